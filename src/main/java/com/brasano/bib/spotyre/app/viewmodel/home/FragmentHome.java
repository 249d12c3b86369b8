/*
 * Home screen fragment that drives a Bluetooth connectivity card through string modes and lets the
 * user choose an RFID target, stored on the host ActivityHome. Bluetooth events arrive on the main
 * thread through EventBus and switch the card between search, connect-in-progress, devices-found
 * and connected modes. Tapping the card restarts discovery, tapping a view tagged with a BtDevice
 * connects to it, and the two action buttons store the current device as favorite or blacklisted
 * in LocalRepository. The fragment is registered on EventBus in onCreateView and unregistered in
 * onDestroyView, so handlers only run while the bound views exist.
 */
package com.brasano.bib.spotyre.app.viewmodel.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.event.BtEvent;
import com.brasano.bib.spotyre.app.model.FavoriteBthDevice;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.viewmodel.adapters.BtDeviceAdapter;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_widgets.StyledDialogBuilder;
import com.brasano.tid_widgets.adapters.ListDataAdapter;
import com.brasano.tid_widgets.connectivity.ConnectivityCard;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen with the Bluetooth connectivity card and the RFID target picker. Each card mode
 * string goes through maskForMode, which updates the card's texts and icons and returns the mask
 * of parts to show.
 */
public class FragmentHome extends Fragment implements View.OnClickListener, ConnectivityCard.ModeMaskResolver {

    //  Bindings
    @BindView(R.id.connectivityCard_fragHome_bth)
    protected ConnectivityCard mBthCard;
    @BindView(R.id.spinner_fragHome_rfidTarget)
    protected MaterialSpinner mSpinnerRfidTarget;


    //  Members
    private BtDeviceAdapter adapter;
    /**
     * Holds the bindings created in onCreateView. They are released in onDestroyView.
     */
    private Unbinder unbinder;


    //region Platform methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //  Analytics
        Analytics.setCustomDimension("Home");

        //  Bindings
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come first: mBthCard and mSpinnerRfidTarget stay null until this call.
        unbinder = ButterKnife.bind(this, view);

        // Spinner positions follow the order of RfidTarget.values(). onRfidTargetChange relies on
        // this to map a position back to a target.
        mSpinnerRfidTarget.setAdapter(new ListDataAdapter(Arrays.asList(ActivityHome.RfidTarget.values())));

        //  Bluetooth card
        View cardActionLayout = mBthCard.getActionLayout();
        // If the card has no action layout, the favorite and blacklist buttons are never wired.
        // When it has one, both buttons share this fragment's onClick, which tells them apart by
        // view id.
        if (cardActionLayout != null) {
            Button actionButton1 = (Button) ButterKnife.findById(cardActionLayout, R.id.btn_bthCardAction_addFavorite);
            Button actionButton2 = (Button) ButterKnife.findById(cardActionLayout, R.id.btn_bthCardAction_addBlacklist);

            actionButton1.setText(R.string.btn_connectivity_card_favorite);
            actionButton1.setOnClickListener(this);

            actionButton2.setText(R.string.btn_connectivity_card_blacklist);
            actionButton2.setOnClickListener(this);
        }

        adapter = new BtDeviceAdapter(this);
        mBthCard.setListAdapter(adapter);
        // The mode listener is registered before the first setMode, so the initial
        // "bthMode_search" is resolved through maskForMode.
        mBthCard.setOnModeChangeListener(this);
        mBthCard.setMode("bthMode_search");

        //  EventBus
        EventBus.getDefault().register(this);

        return view;
    }


    @Override
    public void onStart() {

        super.onStart();

        // The header is looked up again on every onStart and reads the first name from stored
        // preferences, so a changed name shows on the next start. The null check skips layouts
        // that lack the header view.
        TextView txtView = ButterKnife.findById(getView(), R.id.txtvw_fragHome_header);
        if (txtView != null)
            txtView.setText(
                    getString(R.string.home_welcome_title,
                            SharedPreferenceProvider.getInstance().getPreferences().getUserFirstname()));
    }


    @Override
    public void onDestroyView() {
        // Unregistering happens before unbinding, so no event handler can run against the view
        // fields that unbind clears.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
    //endregion


    //region Spinner events
    @OnItemSelected(value = R.id.spinner_fragHome_rfidTarget, callback = OnItemSelected.Callback.ITEM_SELECTED)
    public void onRfidTargetChange(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored and leave the activity's current target unchanged.
        if (position >= 0)
            ((ActivityHome) getActivity()).rfidTarget = ActivityHome.RfidTarget.values()[position];
    }
    //endregion


    //region Bluetooth card events
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBthFavoriteStateChange(BtEvent.Idle idleEvent) {
        // An idle event only moves the card to connected when the manager reports STATE_CONNECTED.
        // Otherwise the mode is left as it was.
        if (ConnectionState.STATE_CONNECTED.equals(BluetoothManager.getInstance().getState()))
            mBthCard.setMode("bthMode_connected");
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBthDeviceConnectionChange(BtEvent.Enabled enabledEvent) {
        // true shows the connected card. false returns the card to search mode.
        mBthCard.setMode(enabledEvent.enabled ? "bthMode_connected" : "bthMode_search");
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectBthDevice(BtEvent.DeviceFound devicesListed) {
        // The subtitle is set before the mode because the connectInProgress branch of maskForMode
        // does not overwrite it. The "<device name> <found text>" line therefore stays on screen.
        mBthCard.setSubtitle(String.format(
                "%s %s",
                devicesListed.device.name,
                getString(R.string.home_bluetooth_card_one_found)));
        mBthCard.setMode("bthMode_connectInProgress");
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectBthDeviceFailed(BtEvent.Stopped devicesListed) {
        // This only resets the card. Discovery is not restarted here.
        mBthCard.setMode("bthMode_search");
    }

    @OnClick(R.id.connectivityCard_fragHome_bth)
    public void onBthCardClick(View view) {
        // Not allowed to start a discovery while connecting.
        ConnectionState state = BluetoothManager.getInstance().getState();
        // A tap while the manager is connecting is ignored. Any other state stops the manager and
        // starts a fresh discovery.
        if (!ConnectionState.STATE_CONNECTING.equals(state)) {
            startBthSearch();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBthDeviceFound(BtEvent.DevicesListed event) {
        // The devices are set before the mode so that maskForMode counts the new list. For
        // example, 3 devices produce "3 <multiple devices text>".
        adapter.setDevices(event.devices);
        mBthCard.setMode("bthMode_devicesFound");
    }

    private void startBthSearch() {
        // Stopping first means discovery always starts from a stopped manager. The card then shows
        // search progress.
        BluetoothManager.getInstance().stop();
        BluetoothManager.getInstance().startDiscovery();
        mBthCard.setMode("bthMode_search");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bthCardAction_addFavorite:
            case R.id.btn_bthCardAction_addBlacklist:
                // Both buttons act on the manager's current device, not on the clicked view. A
                // null device makes the click do nothing.
                final BtDevice device = BluetoothManager.getInstance().device;
                boolean favorite = v.getId() == R.id.btn_bthCardAction_addFavorite;
                if (device != null) {
                    // The in-memory flag is set before any dialog, and is false for the blacklist
                    // button. maskForMode reads it to choose between the star icon and the action
                    // buttons.
                    device.favorite = favorite;

                    // The third argument is !favorite, so it is true for the blacklist button.
                    // saveFavorite reads this back through isBlacklisted().
                    final FavoriteBthDevice favDevice = new FavoriteBthDevice(device.name,
                            device.address,
                            !favorite);
                    if (favorite) {
                        saveFavorite(favDevice);
                    } else {
                        // Blacklisting asks for confirmation. OK saves the record and restarts
                        // discovery, while cancel saves nothing.
                        StyledDialogBuilder builder = new StyledDialogBuilder()
                                .setHeaderColor(R.color.colorPrimary)
                                .setIcon(R.drawable.ic_alert_white_24dp, null, false);
                        builder.description = getString(R.string.home_dialog_blacklist_message);
                        StyledDialogBuilder dialogBuilder = builder
                                .setNegative(getString(R.string.cancel), null)
                                .setPositive("OK", (dialog, which) -> {
                                    saveFavorite(favDevice);
                                    startBthSearch();
                                });
                        dialogBuilder.cancelable = true;
                        dialogBuilder.showOnBuild = true;
                        dialogBuilder.build(getActivity());
                    }
                }
                break;
            default:
                Object tag;
                // Any other clicked view whose tag is a BtDevice starts a connection to that
                // device. Views with any other tag, or none, are ignored.
                if ((tag = v.getTag()) instanceof BtDevice) {
                    // If device clicked, pair it.
                    BluetoothManager.getInstance().connect((BtDevice) tag);
                }
                break;
        }
    }

    private void saveFavorite(FavoriteBthDevice favDevice) {
        LocalRepository.save(favDevice);
        // A blacklisted record returns the card to search. A favorite shows connected, where
        // maskForMode displays the star because device.favorite is now true.
        mBthCard.setMode(favDevice.isBlacklisted() ? "bthMode_search" : "bthMode_connected");
    }
    //endregion


    //region OnModeChangeListener
    @Override
    public final int maskForMode(String mode) {
        // Unknown modes return 0, a mask with no part bits set, and leave the card's texts and
        // icons unchanged.
        int result = 0;

        switch (mode) {
            case "bthMode_connected":

                // The two sources are read separately and either may be null; the card parts that
                // depend on a null one are skipped.
                Device2 connectedDev = BluetoothManager.getInstance().connectedDevice;
                BtDevice btDevice = BluetoothManager.getInstance().device;

                mBthCard.setTitle(getString(R.string.home_bluetooth_card_paired));

                // With no connected device, the title changes but the subtitle and primary icon
                // keep their previous values.
                if (connectedDev != null) {
                    String strConnected = connectedDev.getName() + "\n" + getString(R.string.home_bluetooth_card_disconnect);
                    mBthCard.setSubtitle(strConnected);
                    mBthCard.setPrimaryIcon(connectedDev.getType(), null, false);
                }

                // A favorite device shows only the star icon, and a non-favorite shows the action
                // buttons. With no device, the result stays 0.
                if (btDevice != null) {
                    if (btDevice.favorite) {
                        result = ConnectivityCard.CardPart.ICON_SECONDARY.mask;
                        mBthCard.setSecondaryIcon(R.drawable.ic_star_36dp, Color.BLACK, false);
                    } else {
                        result = ConnectivityCard.CardPart.ACTIONS.mask;
                    }
                }
                break;

            case "bthMode_search":
                mBthCard.setPrimaryIcon(R.drawable.ic_bluetooth_search_48dp, Color.BLACK, false);
                mBthCard.setTitle(getString(R.string.home_bluetooth_card_pairing));
                mBthCard.setSubtitle(getString(R.string.home_bluetooth_card_searching_devices));
                // Search and connect-in-progress both show progress. Only search replaces the
                // subtitle.
                result = ConnectivityCard.CardPart.PROGRESS.mask;
                break;

            case "bthMode_connectInProgress":
                mBthCard.setPrimaryIcon(R.drawable.ic_bluetooth_search_48dp, Color.BLACK, false);
                mBthCard.setTitle(getString(R.string.home_bluetooth_card_pairing));
                result = ConnectivityCard.CardPart.PROGRESS.mask;
                break;

            case "bthMode_devicesFound":
                mBthCard.setPrimaryIcon(R.drawable.ic_bluetooth_search_48dp, Color.BLACK, false);
                mBthCard.setTitle(getString(R.string.home_bluetooth_card_pairing));
                // Locale.getDefault() formats the %d device count for the user's locale.
                String strMultDev = String.format(Locale.getDefault(),
                        "%d %s",
                        adapter.getItemCount(),
                        getString(R.string.home_bluetooth_card_multiple_devices));
                String strSelectDev = getString(R.string.home_bluetooth_card_select_devices);
                mBthCard.setSubtitle(strMultDev + "\n" + strSelectDev);
                result = ConnectivityCard.CardPart.LIST.mask;
                break;

            default:
                break;
        }

        return result;
    }
    //endregion
}
