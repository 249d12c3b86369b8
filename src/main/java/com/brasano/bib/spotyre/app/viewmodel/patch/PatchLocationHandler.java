/*
 * Receives the location picked in the locations dialog and builds a Casing from the tyre data
 * given at construction. It then opens the patch loading fragment for that casing and location in
 * the patch activity's content area. A null selection does nothing.
 */
package com.brasano.bib.spotyre.app.viewmodel.patch;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.viewmodel.FragmentDialogLocations;
import com.brasano.epc.EpcCode;
import com.brasano.model.entities.Tyre2;

import org.apache.commons.lang3.StringUtils;

/**
 * @see FragmentDialogLocations.OnLocationSelectedListener
 */
final class PatchLocationHandler implements FragmentDialogLocations.OnLocationSelectedListener {

    private final ActivityPatchRfid activity;
    private final Tyre2 casingInfo;

    PatchLocationHandler(ActivityPatchRfid activity, Tyre2 casingInfo) {
        this.activity = activity;
        this.casingInfo = casingInfo;
    }

    @Override
    final public void onLocationSelected(Location selectedLoc) {
        if (selectedLoc != null) {
            final Casing casing = new Casing(casingInfo);
            // Only a casing that already has an RFID gets it replaced by the activity formatter's
            // hexadecimal value. An empty RFID stays empty.
            if (StringUtils.isNotEmpty(casing.getRfid())) {
                casing.setRfid(activity.rfidFormatter.valueIn(EpcCode.Radix.HEXA));
            }

            final FragmentPatchLoading apply = FragmentPatchLoading.newInstance(casing, selectedLoc);
            // The fragment is added to the back stack under "patch_loading", so Back returns to
            // the previous content.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_actPatch_content, apply)
                    .addToBackStack("patch_loading")
                    .commit();
        }
    }
}
