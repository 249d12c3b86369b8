/*
 * Sits between the position form's save and FragmentMileage.saveInspection. When the form marks a
 * tyre as regrooved that was not already regrooved, it shows a confirmation dialog on the
 * application's current activity, and the OK button continues through ConfirmClickListener with
 * the same arguments. Any other save goes straight to saveInspection.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.graphics.Color;
import android.support.v7.app.AlertDialog;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tid_features.position.PositionForm;
import com.brasano.tid_features.position.PositionFragment;
import com.brasano.tid_widgets.WidgetUtils;

final class RegrooveCheckCallback implements PositionFragment.SaveListener {
    private final FragmentMileage mileage;

    RegrooveCheckCallback(FragmentMileage intent) {
        mileage = intent;
    }

    @Override
    public final void onSave(Vehicle2 veh2, Tyre2 tyre2, PositionForm form) {
        // check if regroove
        FragmentMileage mlg = mileage;

        // A null tyre counts as not regrooved, so an empty position saved with regrooved set still
        // raises the warning.
        boolean onPos = tyre2 != null && tyre2.isRegrooved();

        // Boolean.TRUE.equals treats a null regrooved value as false, so no warning appears when
        // the form leaves it unset.
        if (!onPos && Boolean.TRUE.equals(form.values.regrooved)) {
            new AlertDialog.Builder(ApplicationSpotyre.getInstance().currentActivity,
                    R.style.Theme_AppCompat_Light_Dialog_Alert).setCancelable(true).setIcon(WidgetUtils
                    .getTintedDrawable(ApplicationSpotyre.getInstance().currentActivity, R
                            .mipmap
                            .ic_regroove, Color.BLACK))
                    .setTitle(R.string.warning).setMessage(R.string
                    .position_form_regroove_warn).setPositiveButton(R.string.default_label_ok,
                    new ConfirmClickListener(mlg, veh2, tyre2, form)).setNegativeButton(R.string.cancel,
                    DismissClickListener.instance).show();
        } else {
            // no regroove warning needed
            mlg.saveInspection(veh2, tyre2, form);
        }
    }
}
