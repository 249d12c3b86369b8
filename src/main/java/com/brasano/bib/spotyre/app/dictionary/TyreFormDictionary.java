/*
 * Resolves tyre-form codes to Android string resources, storing only ids and fetching the text
 * through the application singleton on each format call; unknown codes give null and params are
 * ignored. Most codes reuse dico_posFrag_ names, so the same code can yield different text here
 * than in PositionFormDictionary.
 */
package com.brasano.bib.spotyre.app.dictionary;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.tid_widgets.StringFormatter;

import java.util.HashMap;
import java.util.Map;

public final class TyreFormDictionary implements StringFormatter {

    private Map<String, Integer> resourceIds;

    public TyreFormDictionary() {
        this.resourceIds = new HashMap<>();
        this.resourceIds.put("dico_tyreform_hint_rfid", R.string.patch_hint_rfidScan);
        this.resourceIds.put("dico_posFrag_pdt_label", R.string.product);
        this.resourceIds.put("dico_posFrag_brand_label", R.string.brand);
        this.resourceIds.put("dico_posFrag_hint_brand", R.string.tyreform_hint_brand);
        this.resourceIds.put("dico_posFrag_hint_pattern", R.string.pattern);
        this.resourceIds.put("dico_posFrag_hint_width", R.string.tyreform_hint_width);
        this.resourceIds.put("dico_posFrag_type_new", R.string.new_state);
        this.resourceIds.put("dico_posFrag_type_retreaded", R.string.retreaded_state);
        // This is the same key as seven lines above, and HashMap.put replaces the earlier entry,
        // so dico_posFrag_pdt_label resolves to tyreform_hint_product here while
        // PositionFormDictionary maps it to product.
        this.resourceIds.put("dico_posFrag_pdt_label", R.string.tyreform_hint_product);
        this.resourceIds.put("dico_posFrag_load_label", R.string.load);
        this.resourceIds.put("dico_posFrag_speed_label", R.string.speed);
        this.resourceIds.put("dico_posFrag_description_label", R.string.description);
        this.resourceIds.put("dico_posFrag_serialnum_label", R.string.serial_number);
        this.resourceIds.put("dico_posFrag_tin_label", R.string.tyreform_hint_tin);
        this.resourceIds.put("dico_posFrag_error_searchFieldMandatory",R.string.tyreform_err_missingSearchParam);
        this.resourceIds.put("dico_posFrag_error_pdtMandatory",R.string.tyreform_err_pdtRequired);
    }

    @Override
    public String format(String s, Object... objects) {
        String formatted;
        if (this.resourceIds.containsKey(s)) {
            formatted =  ApplicationSpotyre.getInstance().getString(resourceIds.get(s));

        } else {
            formatted =  null;
        }
        return formatted;
    }
}
