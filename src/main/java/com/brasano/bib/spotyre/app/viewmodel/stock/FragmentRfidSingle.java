/*
 * Shows one scanned tyre casing, looked up by its rfid in the local repository, with its vehicle
 * position, tyre info, details, last sync time and an add-event button. loadCasing runs an
 * AsyncTask that reads the casing, resolves tyreState and builds actionEvents off the UI thread,
 * then onPostExecute fills the bound views. A load is started from onViewCreated, from reload and
 * from the two EventBus subscribers. The add-event dialog reads actionEvents and tyreState through
 * AddEventClickListener, so these fields are shared between the background task, the UI thread and
 * that listener. EventBus registration in onCreateView is paired with unregistration in
 * onDestroyView.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.event.BtEvent;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.util.TyreStateResolver;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.ObservationHistory;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.model.TyreState;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;
import com.brasano.bib.spotyre.app.rest.client.RetrofitClient;
import com.brasano.bib.spotyre.app.rest.queries.QueryPutTyre;
import com.brasano.bib.spotyre.app.viewmodel.adapters.ActionEventAdapter;
import com.brasano.bib.spotyre.app.views.TyreDetailView;
import com.brasano.bib.spotyre.app.views.vehicle.VehicleItemAdapter;
import com.brasano.epc.EpcCode;
import com.brasano.epc.coding.Sgtin96Code;
import com.brasano.model.entities.AxlePosition;
import com.brasano.tid_api_rest_interface.dto.product.TyreProduct;
import com.brasano.tid_api_rest_interface.rest.interfaces.ProductService;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_widgets.adapters.TyreInfoAdapter;
import com.brasano.tid_widgets.items.TyreInfoView;
import com.brasano.tid_widgets.items.VehicleInfoView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * This fragment displays a casing informations form a single tag
 */
public class FragmentRfidSingle extends Fragment implements ObservationListener, RfidSelectionListener {
    /**
     * Key for the casing lookup in loadCasing, and decoded as an SGTIN in checkProductExists;
     * onRfidsSelected replaces it without reloading.
     */
    String rfid;

    /**
     * Written on the background thread by loadCasing and read in onPostExecute and by
     * AddEventClickListener; it keeps its last value when no casing is found.
     */
    TyreState tyreState;

    /**
     * Menu for the add-event dialog, whose item index maps straight into this list; a null or
     * empty list hides the add-event button.
     */
    List<ActionEvent> actionEvents;

    @BindView(R.id.vehinfovw_rfidSingleFrag)
    VehicleInfoView mVehicleInfo;

    @BindView(R.id.tyreinfovw_rfidSingleFrag)
    TyreInfoView mTyreInfo;

    @BindView(R.id.tyreDetailvw_rfidSingleFrag)
    TyreDetailView mTyreDetail;

    @BindView(R.id.layout_rfidSingleFrag_content)
    RelativeLayout mLayoutContent;

    @BindView(R.id.progressBar_rfidSingle)
    ProgressWheel mProgress;

    @BindView(R.id.txtvw_rfidSingleFrag_lastSync)
    TextView mTxtvwLastUpdate;

    @BindView(R.id.btn_rfidSingleFrag_addEvent)
    Button mButton;

    /**
     * Kept so a still-running load can be cancelled before a new one starts or when the view is
     * destroyed.
     */
    private AsyncTask<Void, Void, Casing> loadTask;

    private Unbinder unbinder;

    /**
     * Load tyre casing from localRepository
     */
    private void loadCasing() {
        //Cancel any task if exists
        if (loadTask != null && AsyncTask.Status.RUNNING.equals(loadTask.getStatus()))
            loadTask.cancel(true);

        //Disable loading bar if not comming from the server
        if (!((ActivityRfid) getActivity()).refreshPending)
            mTyreDetail.setLoadingBarVisibility(View.GONE);

        // load datas in background
        loadTask = new AsyncTask<Void, Void, Casing>() {
            // Runs off the UI thread, so it may touch the repository, Bluetooth state and, through
            // checkProductExists, the network; it only writes fields and leaves the views to
            // onPostExecute.
            @Override
            protected Casing doInBackground(Void... voids) {
                // get casing
                final Casing r = LocalRepository.getSingle(Casing.class, "rfid", rfid);

                if (r != null) {
                    tyreState = TyreStateResolver.resolveTyreState(r);

                    // isConnected becomes true only when a connected reader supports TPMS
                    // measurement.
                    boolean isConnected = false;
                    final Device2 device2 = BluetoothManager.getInstance().connectedDevice;
                    if (device2 != null && device2.supports(MeasurementType.TPMS))
                        isConnected = true;

                    // Network status 0 means no network
                    boolean isTpmsInfoUnavailable = false;
                    // When there is no network, TPMS-dependent events are withheld and the product
                    // check for new tyres is skipped.
                    if (JobManagerProvider.getInstance(getActivity().getApplicationContext()).networkUtil.getNetworkStatus(getActivity().getApplicationContext()) == 0)
                        isTpmsInfoUnavailable = true;

                    // The flag is true only if a TPMS reader is connected, the casing has no TPMS
                    // yet (null or empty) and the network is up; for example, a connected reader
                    // with a casing that already has a TPMS gives false.
                    actionEvents = tyreState.getActionEvent(isConnected && org.apache.commons.lang3.StringUtils.isEmpty(r.getTpms()) && !isTpmsInfoUnavailable);

                    // Check if product is known for New tyre
                    if (TyreState.NEW.equals(tyreState) && !isTpmsInfoUnavailable) {
                        // For a NEW tyre whose product can't be confirmed, the menu is cut down to
                        // PATCH_RFID alone, unless this rfid is already in the patched set stored
                        // in preferences; a null set counts as empty.
                        if (!checkProductExists()) {
                            final Set<String> rfidPatched = SharedPreferenceProvider.getInstance().getPreferences().getRfidPatched();
                            if (rfidPatched == null || !rfidPatched.contains(rfid)) {
                                actionEvents = Arrays.asList(ActionEvent.PATCH_RFID);
                            }
                        }
                    }
                }
                // A null result means no casing with this rfid is stored yet.
                return r;
            }

            // AsyncTask calls this only for a task that was not cancelled, so a superseded load
            // never overwrites the views.
            @Override
            protected void onPostExecute(Casing r) {
                if (r != null) {
                    mLayoutContent.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);

                    if (r.getVehicle() != null) {
                        // The adapter is built once; later loads only hand it the new vehicle and
                        // refresh, so the view keeps the same adapter across reloads.
                        if (mVehicleInfo.getAdapter() == null) {
                            mVehicleInfo.setAdapter(new VehicleItemAdapter(r.getVehicle(), SharedPreferenceProvider.getInstance().getPreferences().getDisplayVehicle()));
                        } else {
                            ((VehicleItemAdapter) mVehicleInfo.getAdapter()).setVehicle(r.getVehicle());
                            mVehicleInfo.refresh();
                        }
                        AxlePosition pos = r.getPosition();

                        //Highlight the casing position (axle and index on axle) on the vehicle thumbnail
                        mVehicleInfo
                                .getThumbnail()
                                .colorizePosition(pos.getAxleIndex(), pos.getIndexOnAxle(), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                        mVehicleInfo.setVisibility(View.VISIBLE);
                    } else
                        mVehicleInfo.setVisibility(View.GONE);

                    //Display tyre info
                    if (mTyreInfo.getAdapter() == null)
                        mTyreInfo.setAdapter(new TyreInfoAdapter(r));
                    else {
                        ((TyreInfoAdapter) mTyreInfo.getAdapter()).tyre = r;
                        mTyreInfo.refresh();
                    }

                    mTyreDetail.setCasing(r);

                    // The button appears only when at least one event is available for the current
                    // state.
                    mButton.setVisibility(CollectionUtils.isNotEmpty(actionEvents) ? View.VISIBLE : View.GONE);

                    //Last update info
                    if (r.getLastSync() != null && !TyreState.NEW.equals(tyreState) && !TyreState.NEW_NOT_MANAGEABLE.equals(tyreState)) {
                        // Last sync stays hidden for NEW and NEW_NOT_MANAGEABLE tyres even when a
                        // sync time exists; otherwise it is shown as day, abbreviated month, year
                        // and 24-hour time in the device locale.
                        SimpleDateFormat hourDateformat = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault());
                        mTxtvwLastUpdate.setVisibility(View.VISIBLE);
                        mTxtvwLastUpdate.setText(getString(R.string.last_sync, hourDateformat.format(r.getLastSync())));
                    } else
                        mTxtvwLastUpdate.setVisibility(View.GONE);
                } else {
                    // With no casing, the content stays hidden behind the progress wheel until a
                    // later load finds it, for example when onCasingUpdated or reload runs again.
                    mLayoutContent.setVisibility(View.GONE);
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.execute();
    }

    /**
     * Check if the cai is unknow from local db and if with api key can't insert it.
     *
     * @return true if the product already exists.
     */
    private boolean checkProductExists() {
        // Decodes rfid as a hexadecimal SGTIN-96 and zero-pads field 19 to six digits, for example
        // 4521 becomes "004521"; a missing field leaves cai null.
        final Sgtin96Code sgtinCode = new Sgtin96Code(rfid, EpcCode.Radix.HEXA);
        Integer caiInt = (Integer) sgtinCode.valueAt(19);
        String cai = null;
        if (caiInt != null) {
            cai = String.format("%06d", caiInt);
        }
        //This cai is never considered as known
        if ("010046".equals(cai))
            return false;

        final Product product = LocalRepository.getSingle(Product.class, "cai", cai);
        // A local hit answers at once, with no network call.
        if (product != null) {
            return true;
        } else {
            //Cai isn't know from local DB. Call api with synchronous fashion and insert if founded
            try {
                Map<String, String> searchCriteria = new HashMap<>();
                searchCriteria.put("searchFields", "internationalproductcode");
                searchCriteria.put("searchValues", cai);
                // This is a blocking Retrofit call, which works here only because the method is
                // reached from doInBackground; on the UI thread Android would throw
                // NetworkOnMainThreadException.
                Response<List<TyreProduct>> response = RetrofitClient.Holder.INSTANCE.getService(ProductService.class).getProducts(searchCriteria).execute();
                // An unsuccessful HTTP response has a null body, which counts as empty and reports
                // the product as unknown.
                boolean result = CollectionUtils.isNotEmpty(response.body());
                // Only the first match is cached, so the next load finds the product locally.
                if (result)
                    LocalRepository.save((Product) new Product().fromDto(response.body().get(0)));
                return result;
            } catch (IOException exception) {
                Log.e(FragmentRfidSingle.class.getSimpleName(), "Fail to check rfid cai existance", exception);
            }
            // A network failure is treated as a known product, so the menu is not cut down to
            // PATCH_RFID when the server can't be reached.
            return true;
        }
    }

    @Override
    public void reload() {
        loadCasing();
    }

    @Override
    public void showObservation(ObservationHistory o) {
        FragmentObsHistory f = new FragmentObsHistory();
        f.observation = o;
        // addToBackStack lets Back return here; this fragment's view is then recreated and
        // reloaded through onViewCreated.
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.layout_actRfid_content, f).commit();
    }

    @Override
    public void onRfidsSelected(TreeSet<String> rfids) {
        // TreeSet order makes this the smallest rfid, for example {"3A","1F"} gives "1F"; an empty
        // set throws NoSuchElementException. The casing is not reloaded here.
        rfid = rfids.first();
    }

    @OnClick(R.id.btn_rfidSingleFrag_addEvent)
    public void addEventClicked() {
        // The dialog lists items in actionEvents order, which AddEventClickListener relies on when
        // it indexes by position.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(R.string.rfid_addEvent).setCancelable(true).setNegativeButton(R.string.cancel, null);
        builder.setAdapter(new ActionEventAdapter(actionEvents), new AddEventClickListener(this)).show();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBthDeviceConnectionChange(final BtEvent.Enabled x) {
        // Bluetooth state feeds isConnected, so the event menu is rebuilt when it changes.
        loadCasing();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCasingUpdated(final QueryPutTyre.Event event) {
        // Reloads from the local repository after a casing update so the views and the event menu
        // match the stored casing.
        loadCasing();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.setCustomDimension("Rfid single");
        View v = inflater.inflate(R.layout.fragment_rfid_single, container, false);
        // Binding must happen before any view field is used below.
        unbinder = ButterKnife.bind(this, v);
        getActivity().setTitle(R.string.rfid);
        mTyreDetail.setObservationCallback(this);
        mTyreInfo.setBackgroundColor(Color.WHITE);
        // The loading bar starts visible; loadCasing hides it unless ActivityRfid has
        // refreshPending set.
        mTyreDetail.setLoadingBarVisibility(View.VISIBLE);

        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        //Cancel any task if exists
        if (loadTask != null && AsyncTask.Status.RUNNING.equals(loadTask.getStatus()))
            loadTask.cancel(true);
        // Unbinding comes after the cancel, so no pending onPostExecute touches the nulled view
        // fields.
        unbinder.unbind();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Notifies the hosting ActivityRfid on every resume; the cast assumes that activity hosts
        // this fragment.
        super.onResume();
        ((ActivityRfid) getActivity()).onFragmentResumed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the view and its bindings exist.
        loadCasing();
    }
}
