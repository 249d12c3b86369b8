/*
 * Hosts an inspection screen for one vehicle. onCreate reads the vehicle, the inspection type and
 * an optional mileage from the intent extras. It starts a background refresh of the vehicle from
 * the local repository and builds an InspectionFragment from unit preferences, the connected
 * Bluetooth device, alert rules and stored display preferences. The activity is the fragment's
 * results and event listener and the position form's save listener. A saved position starts a
 * TyreUpdateThread, a preference event updates shared preferences, and results queue a
 * JobSendInspection before the activity finishes. The Bluetooth bottom bar presenter is registered
 * on the EventBus only between onStart and onStop.
 */
package com.brasano.bib.spotyre.app.viewmodel.inspection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import butterknife.ButterKnife;

import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.unit.DepthUnit;
import com.brasano.unit.PressureUnit;
import com.brasano.unit.TemperatureUnit;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationType;
import com.brasano.event.model.PassageEventType;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.async.JobSendInspection;
import com.brasano.bib.spotyre.app.async.TyreUpdateThread;
import com.brasano.bib.spotyre.app.dictionary.CompositeDictionary;
import com.brasano.bib.spotyre.app.event.BtEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;
import com.brasano.bib.spotyre.app.viewmodel.BluetoothBottomBarPresenter;
import com.brasano.bib.spotyre.app.viewmodel.PositionFormBaseActivity;
import com.brasano.bib.spotyre.app.viewmodel.adapters.NfcTpmsScanPresenter;
import com.brasano.bib.spotyre.app.views.BluetoothBottomBar;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_features.inspection.InspectionFragment;
import com.brasano.tid_features.inspection.InspectionBuilder;
import com.brasano.tid_features.inspection.model.InspectionParam;
import com.brasano.tid_features.position.PositionForm;
import com.brasano.tid_features.position.PositionFragment;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/>
 * Management of the inspection to create during the process
 */
public class ActivityInspection extends PositionFormBaseActivity implements PositionFragment.SaveListener, InspectionFragment.ResultsListener, InspectionFragment.EventListener {
  /**
   * Keys are built in the static block from the class's simple name plus a suffix, for example
   * "iManage_ActivityInspection_extra_veh".
   */
  public static final String EXTRA_VEHICLE;
  public static final String EXTRA_MILEAGE;
  public static final String EXTRA_INSPECTION_TYPE;

  static {
    EXTRA_VEHICLE = String.format("iManage_%s_%s", ActivityInspection.class.getSimpleName(), "extra_veh");
    EXTRA_MILEAGE = String.format("iManage_%s_%s", ActivityInspection.class.getSimpleName(), "extra_mlg");
    EXTRA_INSPECTION_TYPE = String.format("iManage_%s_%s", ActivityInspection.class.getSimpleName(), "extra_inspect");
  }

  /**
   * The inspection fragment to display
   */
  private InspectionFragment inspectionFragment;

  /**
   * The bottom bar controller
   */
  private BluetoothBottomBarPresenter bluetoothBarController;

  /**
   * The vehicle to inspect
   */
  Vehicle vehicle;

  /**
   * Runs the repository refresh on a background thread. It hands the vehicle to the fragment only
   * in onPostExecute, which runs on the main thread after the refresh call has returned.
   */
  @Override
  protected final void onSuccess() {
    new AsyncTask() {
      @Override
      protected final Object doInBackground(Object[] params) {
        LocalRepository.refresh(ActivityInspection.this.vehicle);
        return null;
      }

      @Override
      protected final void onPostExecute(Object result) {
        ActivityInspection.this.inspectionFragment.setVehicle(ActivityInspection.this.vehicle);
      }

    }.execute();
  }

  /**
   * Does nothing when vehicle2 is null. Otherwise it casts to the app's Vehicle and Casing types,
   * which throws if other implementations are passed; a null tyre casts without error. The started
   * thread is not awaited here.
   */
  @Override
  public final void onSave(@Nullable Vehicle2 vehicle2, @Nullable Tyre2 tyre, @NonNull PositionForm position) {
    if (vehicle2 != null) {
      showProgress();
      setBusy(false);
      new TyreUpdateThread(position, (Vehicle) vehicle2, (Casing) tyre).start();
    }
  }

  @Override
  public final void onEvent(String key, Object value) {
    // Only "DIRECTION_CHOICE" is handled and any other key is ignored; its value must be a Boolean
    // or the cast throws.
    switch (key) {
      case "DIRECTION_CHOICE":
        SharedPreferenceProvider.getInstance().getPreferences().setDirectionChoice((Boolean) value);
        break;
    }
  }

  /**
   * Worked cases: an empty or null list, or a list holding one MILEAGE observation, only finishes.
   * A list of two observations whose first is MILEAGE queues a job and sets result 65. get(0) is
   * reached only after isNotEmpty has passed, because && short-circuits.
   */
  @Override
  public final void onResults(List<Observation> observations) {
    // Queues a send only when CollectionUtils.isNotEmpty accepts the list, the list is not a lone MILEAGE observation,
    // and the vehicle has an id; result 65 marks that case, and the activity finishes either way.
    if (CollectionUtils.isNotEmpty(observations) && (observations.size() > 1 || !PassageEventType.MILEAGE.equals(observations.get(0).getType())) && vehicle.getId() != null) {
      // The job is queued in the background, and the activity finishes without waiting for it to
      // send.
      JobManagerProvider.getInstance(getApplicationContext()).jobManager.addJobInBackground(new JobSendInspection(vehicle, observations));
      setResult(65);
    }
    finish();
  }

  @Override
  public void onBackPressed() {
    // Back is consumed without effect while isEmpty() reports true.
    if (!inspectionFragment.isEmpty()) {
      super.onBackPressed();
    }
  }

  /**
   * Delivered on the main thread. Only an enabled event pushes the connected device; a disabled
   * event leaves the fragment's device as it was.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBthDeviceConnectionChange(BtEvent.Enabled enabledEvent) {
    if (enabledEvent.enabled) {
      inspectionFragment.setBluetoothService(BluetoothManager.getInstance().connectedDevice);
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setContentView(R.layout.activity_inspection);

    // Initializes bottom bar controller
    final BluetoothBottomBar bar = ButterKnife.findById(this, R.id.bottomBar_actInspect);
    // The presenter is created here but subscribes to the EventBus only in onStart.
    bluetoothBarController = new BluetoothBottomBarPresenter(this, bar);

    // Check parameters
    final Bundle extras = getIntent().getExtras();
    // Both a missing extras bundle and a missing vehicle below fail with the same exception.
    if (extras == null) {
      throw new IllegalArgumentException("The inspection activity needs at least 2 extras non null : the vehicle and the inspection type");
    }

    final Vehicle vehicleExtra = extras.getParcelable(EXTRA_VEHICLE);
    // valueOf throws NullPointerException if the extra is absent and IllegalArgumentException if
    // it names no constant, so a bad type fails here.
    final InspectionType type = InspectionType.valueOf(extras.getString(EXTRA_INSPECTION_TYPE));
    // -1 marks "no mileage given". The check below applies the scale only for values >= 0, so a
    // mileage of 0 is still applied.
    final double mileage = extras.getDouble(EXTRA_MILEAGE, -1);

    if (vehicleExtra == null || type == null) {
      throw new IllegalArgumentException("The inspection activity needs at least 2 extras non null : the vehicle and the inspection type");
    }

    final UnitPreferenceSet set = ApplicationSpotyre.getInstance().getPreferenceSet();

    // The field and vehicleExtra are the same object. The refresh below is not awaited, so the
    // builder may receive the vehicle before the refresh finishes.
    vehicle = vehicleExtra;
    new AsyncTask() {
      @Override
      protected final Object doInBackground(Object[] params) {
        LocalRepository.refresh(ActivityInspection.this.vehicle);
        return null;
      }
    }.execute();

    // Stores a default of true on first use so that the InspectionParam below always receives a
    // non-null direction choice.
    if (SharedPreferenceProvider.getInstance().getPreferences().getDirectionChoice() == null) {
      SharedPreferenceProvider.getInstance().getPreferences().setDirectionChoice(true);
    }

    // Units are looked up by the keys "PRESSURE", "TEMPERATURE" and "DEPTH" and cast to their
    // specific types. The explicit listener casts select the builder overload for each interface,
    // since this activity implements both.
    final InspectionBuilder builder = new InspectionBuilder(getString(type.titleResId), vehicleExtra)
        .withTheme(new CompositeDictionary()).withUnits((PressureUnit) set.get("PRESSURE"), (TemperatureUnit) set.get("TEMPERATURE"), (DepthUnit) set.get("DEPTH"))
        .withBluetoothDevice(BluetoothManager.getInstance().connectedDevice).withAlerts(new RuleSettingProvider())
        .withHelper(getString(R.string.tyreform_title), new NfcTpmsScanPresenter(this), this).withListener((InspectionFragment.ResultsListener) this)
        .withCallback((InspectionFragment.EventListener) this).withParam(new InspectionParam(SharedPreferenceProvider.getInstance().getPreferences().getDirectionChoice(),
            SharedPreferenceProvider.getInstance().getPreferences().getNbSillons(), SharedPreferenceProvider.getInstance().getPreferences().getDisplayVehicle()));

    if (mileage >= 0) {
      builder.withScale(mileage);
    }

    // PRESSURE disables editing and TREAD_DEPTH disables cancelling; FULL keeps both.
    switch (type) {
      case PRESSURE:
        builder.withoutEditing();
        break;

      case TREAD_DEPTH:
        builder.withoutCancel();
        break;
    }

    inspectionFragment = builder.build();
    // Replaces whatever the container already holds. The commit is applied asynchronously by the
    // fragment manager.
    getSupportFragmentManager().beginTransaction().replace(R.id.layout_actInspec_container, inspectionFragment).commit();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registers here and unregisters in onStop, so the bar receives events only while visible.
    // refresh syncs the bar with the current state right after registering.
    EventBus.getDefault().register(bluetoothBarController);
    bluetoothBarController.refresh();
  }

  @Override
  protected void onStop() {
    // Unregisters before super.onStop to mirror the order used in onStart.
    EventBus.getDefault().unregister(bluetoothBarController);
    super.onStop();
  }

  /**
   * The different kinds of inspection
   */
  public enum InspectionType {
    /**
     * Pressures.
     */
    PRESSURE(R.string.action_pressures),
    /**
     * Tread depth.
     */
    TREAD_DEPTH(R.string.action_tread_depth),
    /**
     * Full.
     */
    FULL(R.string.action_complete_inspection);

    /**
     * Resolved with getString in onCreate to give the inspection its title.
     */
    @StringRes
    final int titleResId;

    /**
     * Set the ressource id of the title
     * @param titleResId the ressource id of the title to display
     */
    InspectionType(@StringRes int titleResId) {
      this.titleResId = titleResId;
    }
  }
}
