/*
 * Shows the progress of creating a tyre whose RFID was patched, as a small state machine over
 * Step. The arguments carry the tyre and its stock location, and onCreate normalises the tyre's
 * RFID. onCreateView registers on the EventBus and advances from NONE to TYRE_CREATION, which
 * posts the tyre with an IN_STOCK reading at that location. A successful post records the RFID in
 * shared preferences and advances to FINISH, which pops the fragment. Failures, including error
 * results from the Bluetooth reader, show Retry and Cancel; Retry reruns the current step. Bus
 * registration lasts from onCreateView to onDestroyView, matching the bound views.
 */
package com.brasano.bib.spotyre.app.viewmodel.patch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.persistence.preferences.AppSharedPreferences;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostTyre;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.epc.EpcCode.Radix;
import com.brasano.epc.coding.Sgtin96Code;
import com.brasano.observation.Observation;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.event.TyreStatusReading;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.reader.result.ErrorCode;
import com.brasano.tid_widgets.SnackbarUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPatchLoading extends Fragment
{
    /**
     * Steps are ordered by mOrder. NONE is 0, so the first advance from the initial state lands on
     * TYRE_CREATION.
     */
    private enum Step
    {
        TYRE_CREATION(1),
        FINISH(2),
        NONE(0);

        private int mOrder;

        Step(int mOrder)
        {
            this.mOrder = mOrder;
        }

        /**
         * A linear search over the constants; any order with no step, such as 3, maps to NONE.
         */
        public static Step getStep(int order)
        {
            for (Step step : Step.values())
                if (step.getStepOrder() == order)
                    return step;
            return NONE;
        }

        public static Step nextFrom(Step from)
        {
            // Example: NONE(0) gives 1, which is TYRE_CREATION. TYRE_CREATION(1) gives FINISH.
            // FINISH(2) gives 3, which has no step and returns NONE.
            return getStep(from.getStepOrder() + 1);
        }

        public final int getStepOrder()
        {
            return mOrder;
        }
    }

    private static final String ARG_TYRE = "iManage_patch_argTyre";
    private static final String ARG_LOCATION = "iManage_patch_argLocation";


    @BindView(R.id.btn_fragPatch_retry)
    protected Button mBtnRetry;
    @BindView(R.id.btn_fragPatch_cancel)
    protected Button mBtnCancel;
    @BindView(R.id.txtvw_fragPatch_infos)
    protected TextView mTxtvwInfos;
    @BindView(R.id.txtvw_fragPatch_infosAddon)
    protected TextView mTxtvwInfosAddon;
    @BindView(R.id.progressBar_fragPatch)
    protected ProgressWheel mProgressBar;
    @BindView(R.id.checkbox_fragPatch_dbgLock)
    protected CheckBox mCheckBoxLock;
    @BindView(R.id.imgvw_fragPatch_error)
    protected ImageView mImgvwError;

    private Casing tyre;
    /**
     * Starts at NONE and changes only through advanceStep; Retry reruns it without moving it.
     */
    private Step step = Step.NONE;
    private Unbinder unbinder;
    private Location location;


    /**
     * The new step always runs at once, even NONE, which only resets the controls.
     */
    private void advanceStep()
    {
        step = Step.nextFrom(step);
        runStep();
    }

    public static FragmentPatchLoading newInstance(@NonNull Casing toPatch, @NonNull Location location)
    {
        FragmentPatchLoading fragment = new FragmentPatchLoading();

        Bundle args = new Bundle();
        args.putParcelable(ARG_TYRE, toPatch);
        args.putParcelable(ARG_LOCATION, location);
        fragment.setArguments(args);

        return fragment;
    }

    private void runStep()
    {
        switch (step) {
            case TYRE_CREATION:
                //noinspection ConstantConditions
                TyreStatusReading obs = new TyreStatusReading(ObservationAction.IN_STOCK, tyre.getRfid(), IdentifierKind.RFID, location.getRemoteId(), IdentifierKind.ID);
                ArrayList<Observation> observations = new ArrayList<>();
                observations.add(obs);
                QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryPostTyre(tyre, null, observations, false));

                mTxtvwInfos.setText(getString(R.string.patch_tyreCreation));
                break;

            case FINISH:
                // Reaching FINISH removes this fragment from the back stack and confirms success;
                // the control reset below still runs afterwards.
                getFragmentManager().popBackStack();
                SnackbarUtils.show(getActivity(), getString(R.string.patch_success));
                break;

            case NONE:
                break;
        }

        // After every step, including retries, the progress wheel is shown. The error icon, both
        // buttons, the add-on text and the lock checkbox are hidden until a result arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mImgvwError.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.INVISIBLE);
        mBtnRetry.setVisibility(View.INVISIBLE);
        mTxtvwInfosAddon.setVisibility(View.INVISIBLE);
        mCheckBoxLock.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothEvent(DeviceResponse response)
    {
        // Only RESULT_SUCCESS advances the step. Every other action, listed or not, shows the
        // error controls.
        switch (response.action) {
            case "RESULT_SUCCESS":
                advanceStep();
                break;

            case "RESULT_ERROR":
            default:
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnRetry.setVisibility(View.VISIBLE);
                mImgvwError.setVisibility(View.VISIBLE);
                mTxtvwInfosAddon.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.GONE);

                // Only RESULT_ERROR replaces the message, picking the already-locked text when the
                // reader reports MEMORY_LOCKED. Other actions keep the current text.
                switch (response.action) {
                    case "RESULT_ERROR":
                        String message = getString(ErrorCode.MEMORY_LOCKED.equals(response.errorType)
                            ? R.string.patch_err_already_locked
                            : R.string.patch_err_writeFailed);
                        mTxtvwInfos.setText(message);
                        break;
                }
                break;
        }
    }

    @OnClick({R.id.btn_fragPatch_cancel, R.id.btn_fragPatch_retry})
    public void onButtonClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_fragPatch_cancel:
                getFragmentManager().popBackStack();
                break;

            // Retry reruns the current step without advancing, so during TYRE_CREATION it posts
            // the tyre again.
            case R.id.btn_fragPatch_retry:
                runStep();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            tyre = args.getParcelable(ARG_TYRE);
            location = args.getParcelable(ARG_LOCATION);

            // A tyre with an RFID is required. Its RFID is re-encoded from hexadecimal to
            // hexadecimal through Sgtin96Code and written back; a null result fails with
            // IllegalArgumentException. Without arguments both fields stay null.
            if (tyre != null && org.apache.commons.lang3.StringUtils.isNotEmpty(tyre.getRfid())) {
                String formatedRfid = new Sgtin96Code(tyre.getRfid(), Radix.HEXA).valueIn(Radix.HEXA);
                if (formatedRfid != null)
                    tyre.setRfid(formatedRfid);
                else
                    throw new IllegalArgumentException("Patch RFID : the rfid patch prefix cannot be added. Bad RFID format ?");
            } else {
                throw new NullPointerException("Patch RFID : the tyre to create must have a RFID set");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Analytics.setCustomDimension("loading Patch RFID");
        View root = inflater.inflate(R.layout.fragment_patch_loading, container, false);
        unbinder = ButterKnife.bind(this, root);
        EventBus.getDefault().register(this);
        // The handlers are subscribed before the first step starts its request.
        advanceStep();
        return root;
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding and unregistering together stop bus handlers from reaching views that no
        // longer exist.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTyreCreationFinish(QueryPostTyre.TyreEvent event)
    {
        if (ReconnectableActivity.isUnauthorized(event))
            return;

        // On success, a non-empty RFID in the returned tyre is added to the stored set of patched
        // RFIDs, which is created when absent. A repeated RFID leaves the set unchanged. The set
        // is saved before advancing to FINISH.
        if (event.success) {
            // The tyre has been created with success, check for the patch information
            String patchedRfid = event.query.getResult().getRfid();
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(patchedRfid)) {
                // The RFID was patched, so we store the information about it in SharedPrefs
                AppSharedPreferences prefs = SharedPreferenceProvider.getInstance().getPreferences();
                Set<String> patchedRfids = prefs.getRfidPatched();

                if (patchedRfids == null)
                    patchedRfids = new HashSet<>();
                patchedRfids.add(patchedRfid);

                prefs.setRfidPatched(patchedRfids);
            }

            // Continue the process
            advanceStep();
        } else {
            // On failure, step stays at TYRE_CREATION, so Retry posts the tyre again.
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnRetry.setVisibility(View.VISIBLE);
            mImgvwError.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            String errMsg;

            // With a callback that passes the isNotEmpty check, a unique-RFID API error becomes the
            // "already exists" message, and any other error shows its first entry. Otherwise
            // ErrorMessages builds the text.
            if (event.error != null && org.apache.commons.collections4.CollectionUtils.isNotEmpty(event.error.messages))
                if (event.error.messages.contains(getString(R.string.api_error_tyre_rfid_unique)))
                    errMsg = getString(R.string.patch_err_tyreCreationFailed, getString(R.string.alreadyExist));
                else
                    errMsg = event.error.messages.get(0);
            else
                errMsg = ErrorMessages.getErrorMessage(getActivity(), event.error);

            mTxtvwInfos.setText(errMsg);
        }
    }
}
