/*
 * Hosts the intervention screen for one vehicle. It reads the vehicle and mileage from the
 * launching intent and places a FragmentIntervention built from them in the content layout. A
 * presenter drives the Bluetooth bottom bar and gets bus events only between onStart and onStop.
 * Back presses go to the fragment before the default handling.
 */
package com.brasano.bib.spotyre.app.viewmodel.intervention;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.viewmodel.BluetoothBottomBarPresenter;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.bib.spotyre.app.views.BluetoothBottomBar;

import org.greenrobot.eventbus.EventBus;

public class ActivityIntervention extends ReconnectableActivity
{
    private BluetoothBottomBarPresenter bottomBarController;
    private FragmentIntervention interventionFragment;

    @Override
    public void onBackPressed()
    {
        // Let the fragment consume the back action first.
        boolean isFragCleared = interventionFragment != null && interventionFragment.isEmpty();
        if (!isFragCleared)
            super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intervention);
        BluetoothBottomBar bottomBar = ButterKnife.findById(this, R.id.bottomBar_actIntervention);
        bottomBarController = new BluetoothBottomBarPresenter(this, bottomBar);

        // Retrieve arguments for the fragment creation
        Bundle args = getIntent().getExtras();
        // Without extras nothing is loaded. With extras a vehicle is mandatory, and creation fails
        // with an explicit exception when it is absent.
        if (args != null) {
            Vehicle vehicle = args.getParcelable("iManage_extraIntervVeh");
            // A missing mileage extra yields -1, which is passed on to the fragment unchanged.
            double mileage = args.getDouble("iManage_extraIntervMlg", -1);

            if (vehicle == null)
                throw new NullPointerException("The vehicle must not be null to do interventions");
            interventionFragment = FragmentIntervention.newInstance(vehicle, mileage);

            // Load the enclosure content and retrieve the fragment.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_actInt_content, interventionFragment)
                    .commit();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // This pairs with the unregister in onStop, so the presenter is on the bus once per
        // started period. Refresh follows registration so the bar starts from current state.
        EventBus.getDefault().register(bottomBarController);
        bottomBarController.refresh();
    }

    @Override
    protected void onStop()
    {
        EventBus.getDefault().unregister(bottomBarController);
        super.onStop();
    }
}
