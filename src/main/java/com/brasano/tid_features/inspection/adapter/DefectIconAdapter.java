/*
 * Supplies a grid with seven prebuilt checkable icons, one per damage type, each tagged with its
 * DamageType and labelled with text looked up from the theme, with a string resource as fallback.
 * The same icon views are returned on every getView call, so their checked state lives in the
 * views themselves. setCheckedDefects copies a set of defects onto them, and toggles by the user
 * reach the listener given to the constructor.
 */
package com.brasano.tid_features.inspection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasano.event.model.DamageType;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_widgets.StringFormats;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.tid_widgets.components.CheckableIcon;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Classe représentant les tuiles de sélection des défauts lors d'une inspection.
 * <p>
 * Cette liste est affectée au bottomSheet de sélection des défauts
 * </p>
 * @see com.brasano.tid_features.inspection.InspectionBottomSheetDialog
 *
 */
public final class DefectIconAdapter extends BaseAdapter {

    /**
     * Keys 0 to 6 match adapter positions, so getItem and getView index it directly; any other
     * position has no entry.
     */
    private Map<Integer, CheckableIcon> icons;

    /**
     * All seven icons are created here, once, with the given context; the listener is attached to
     * each of them only after all are built.
     */
    public DefectIconAdapter(@NonNull Context context, CheckableIcon.OnCheckListener listener, StringFormatter theme){
        icons = new HashMap<>();

        icons.put(0, new CheckableIcon(context).setIconAndText(AppResources.drawable.ic_defect_side_damage_24dp, StringFormats.lookup(theme, "dico_inspection_defectSideWallDamage", context.getString(AppResources.string.default_defect_sidewallDamage))));
        // The tag is what setCheckedDefects compares against and what getItem returns, so each
        // icon's tag must be the DamageType it shows.
        icons.get(0).setTag(DamageType.SIDEWALL_DAMAGE);
        icons.put(1, new CheckableIcon(context).setIconAndText(AppResources.drawable.ic_defect_cut_tread_24dp, StringFormats.lookup(theme, "dico_inspection_defect_cutTread", context.getString(AppResources.string.default_defect_cutToTread))));
        icons.get(1).setTag(DamageType.CUT_TO_TREAD);
        icons.put(2, new CheckableIcon(context).setIconAndText(AppResources.drawable.ic_defect_tread_tearing_24dp, StringFormats.lookup(theme, "dico_inspection_defectTreadTearing", context.getString(AppResources.string.default_defect_treadTearing))));
        icons.get(2).setTag(DamageType.TREAD_TEARING);
        icons.put(3, new CheckableIcon(context).setIconAndText(AppResources.drawable.ic_defect_puncture_24dp, StringFormats.lookup(theme, "dico_inspection_defectPuncture", context.getString(AppResources.string.default_defect_puncture))));
        icons.get(3).setTag(DamageType.PUNCTURE);
        icons.put(4, new CheckableIcon(context).setIconAndText(AppResources.drawable.ic_defect_flat_tire_24dp, StringFormats.lookup(theme, "dico_inspection_defectFlatTyre", context.getString(AppResources.string.default_defect_flatTire))));
        icons.get(4).setTag(DamageType.FLAT_TIRE);
        icons.put(5, new CheckableIcon(context).setIconAndText(AppResources.drawable.ic_defect_valve_problem_24dp, StringFormats.lookup(theme, "dico_inspection_defectValveProb", context.getString(AppResources.string.default_defect_valveProblem))));
        icons.get(5).setTag(DamageType.VALVE_PROBLEM);
        icons.put(6, new CheckableIcon(context).setIconAndText(AppResources.drawable.ic_defect_valvecap_missing_24dp, StringFormats.lookup(theme, "dico_inspection_defect_valveCapMissing", context.getString(AppResources.string.default_defect_valveCapMissing))));
        icons.get(6).setTag(DamageType.VALVE_CAP_MISSING);

        // ajout d'un listener
        for(CheckableIcon icon : icons.values())
            icon.setOnCheckListener(listener);
    }

    /**
     * Checks exactly the icons whose tag is in defects and unchecks the rest; an empty set
     * unchecks all seven.
     */
    public final void setCheckedDefects(Set<DamageType> defects){
        for(CheckableIcon icon : icons.values())
            icon.setChecked(defects.contains(icon.getTag()));
    }

    /**
     * Retourne le nombre de défauts dans la liste.
     */
    @Override
    public final int getCount() {
        // Always seven, the number of entries put in the constructor.
        return icons.size();
    }

    /**
     * Retourne le défaut de la position mandatée.
     */
    @Override
    public final Object getItem(int i) {
        return icons.get(i).getTag();
    }

    @Override
    public final long getItemId(int i) {
        // The position itself serves as the id, which stays stable because the icons never change
        // order.
        return i;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
        // convertView is ignored and the stored icon is returned, so each position shows the same
        // view object and keeps its checked state while scrolling.
        return icons.get(i);
    }
}
