/*
 * Builds the modal dialog shown while the user scans a chip: an AlertDialog with NFC icon, title,
 * a cancel button and a custom layout. The layout's progress wheel, error image and directive text
 * are bound to public fields so the hosting code can switch between progress, error and
 * instructions. Cancel turns off NFC foreground dispatch on the activity before dismissing.
 */
package com.brasano.bib.spotyre.app.viewmodel;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.tid_features.nfc.NfcUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Generic dialog displayed to let the user scan a chip
 */
public class NfcScanDialogFragment extends AppCompatDialogFragment {
    private Unbinder unbinder;

    @BindView(R.id.progressBar_popupNfcScan)
    public ProgressWheel mProgressBar;

    @BindView(R.id.imgvw_popupNfcScan_error)
    public ImageView mImgvwError;

    @BindView(R.id.txtvw_popupNfcScan_content)
    public TextView mTxtvwDirective;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder's setCancelable is not enough on its own because a DialogFragment applies
        // its own cancelable flag to the dialog, hence the setCancelable(false) call further down.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setCancelable(false)
                .setIcon(R.drawable.ic_nfc_24dp)
                .setTitle(R.string.popup_nfc_ckm_title)
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    // Turning dispatch off before dismissing stops the activity from receiving tag
                    // intents once the user has abandoned the scan.
                    NfcUtils.toggleForegroundDispatch(false, getActivity());
                            dialog.dismiss();
                        }
                );

        // The view is inflated with no parent because the AlertDialog supplies the container;
        // binding happens here because the view is created in onCreateDialog rather than
        // onCreateView.
        View dialogView = View.inflate(getActivity(), R.layout.fragment_nfc_scan_dialog, null);
        unbinder = ButterKnife.bind(this, dialogView);
        builder.setView(dialogView);

        setCancelable(false);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Resets the public view fields to null so callers must not use them after the view is
        // destroyed.
        unbinder.unbind();
        super.onDestroyView();
    }
}
