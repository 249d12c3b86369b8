/*
 * Maps position-form codes to Android string resources and resolves them through the application
 * singleton when format is called. dico_posFrag_snackbarCkmToRemove is handled separately as a
 * plural resource driven by a count. Every other known code is plain text, and unknown codes give
 * null.
 */
package com.brasano.bib.spotyre.app.dictionary;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.tid_widgets.StringFormatter;

import java.util.HashMap;
import java.util.Map;

public final class PositionFormDictionary implements StringFormatter {

    /**
     * Holds resource ids only; the text is looked up on each format call, so it follows the
     * resources in effect at that moment.
     */
    private Map<String, Integer> resourceIds;

    public PositionFormDictionary() {
        this.resourceIds = new HashMap<>();
        this.resourceIds.put("dico_posFrag_unknown_label", R.string.unknown);
        this.resourceIds.put("dico_posFrag_create_label", R.string.new_create);
        this.resourceIds.put("dico_posFrag_update_label", R.string.update);
        this.resourceIds.put("dico_posFrag_save_label", R.string.save);
        this.resourceIds.put("dico_posFrag_axle_label", R.string.axle);
        this.resourceIds.put("dico_posFrag_vehicle_label", R.string.vehicle);
        this.resourceIds.put("dico_posFrag_ignore_label", R.string.ignore);
        this.resourceIds.put("dico_posFrag_association_label", R.string.association);
        this.resourceIds.put("dico_posFrag_pdt_label", R.string.product);
        this.resourceIds.put("dico_posFrag_brand_label", R.string.brand);
        this.resourceIds.put("dico_posFrag_type_new", R.string.new_state);
        this.resourceIds.put("dico_posFrag_type_retreaded", R.string.retreaded_state);
        this.resourceIds.put("dico_posFrag_load_label", R.string.load);
        this.resourceIds.put("dico_posFrag_speed_label", R.string.speed);
        this.resourceIds.put("dico_posFrag_description_label", R.string.description);
        this.resourceIds.put("dico_posFrag_serialnum_label", R.string.serial_number);
        this.resourceIds.put("dico_posFrag_tin_label", R.string.tyreform_hint_tin);
        this.resourceIds.put("dico_posFrag_cancel_label", R.string.cancel);
        this.resourceIds.put("dico_posFrag_hint_brand", R.string.tyreform_hint_brand);
        this.resourceIds.put("dico_posFrag_hint_pattern", R.string.pattern);
        this.resourceIds.put("dico_posFrag_hint_width", R.string.tyreform_hint_width);
        this.resourceIds.put("dico_posFrag_hint_pdt", R.string.tyreform_hint_product);
        this.resourceIds.put("dico_posFrag_regrooved_label", R.string.regrooved);
        this.resourceIds.put("dico_posFrag_saveOptTitle", R.string.tyreform_save_opt_title);
        this.resourceIds.put("dico_posFrag_duplicateOptTitle", R.string.tyreform_duplicate_opt_title);
        this.resourceIds.put("dico_posFrag_exitConfirmText", R.string.tyreform_exit_confirm);
        this.resourceIds.put("dico_posFrag_snackbarCkmToAdd", R.string.position_form_ckmToAdd);
        this.resourceIds.put("dico_posFrag_error_searchFieldMandatory",R.string.tyreform_err_missingSearchParam);
        this.resourceIds.put("dico_posFrag_error_pdtMandatory",R.string.tyreform_err_pdtRequired);
        this.resourceIds.put("dico_posFrag_snackbarTpmsToAdd", R.string.position_form_tpmsToAdd);
        this.resourceIds.put("dico_posFrag_deleteTpmsConfirm", R.string.position_form_tpmsDeleteConfirm);
        this.resourceIds.put("dico_posFrag_snackbarTpmsToRemove", R.string.position_form_tpmsToRemove);
    }

    @Override
    public String format(String s, Object... objects) {
        String formatted;
        // This check comes before the map lookup because this code is not registered in the map.
        // objects[0] must be an Integer, and a null there throws NullPointerException when
        // unboxed.
        if ("dico_posFrag_snackbarCkmToRemove".equals(s)) {
            int value = (Integer) objects[0];
            // The count is passed twice: once to choose the plural form for the current locale and
            // once as the format argument, so 3 selects the form for three and inserts 3.
            formatted = ApplicationSpotyre.getInstance().getResources().getQuantityString(R.plurals.position_form_ckmToRemove, value, value);
        } else if (this.resourceIds.containsKey(s)) {
            // Codes from the map ignore objects entirely.
            formatted =  ApplicationSpotyre.getInstance().getString(resourceIds.get(s));

        } else {
            // null tells a caller such as CompositeDictionary to try another dictionary.
            formatted =  null;
        }
        return formatted;
    }
}
