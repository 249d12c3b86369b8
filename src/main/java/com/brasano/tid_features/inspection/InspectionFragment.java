/*
 * Runs a tyre inspection screen for one vehicle: it takes pressure, temperature and per-groove
 * tread depth readings from a Bluetooth device or TPMS sensors, stores them per tyre position in
 * an InspectionModel, and checks them against alert rules. Device events arrive through
 * deviceListener, are moved to the UI thread and dispatched by action name to the on...Received
 * handlers. Those handlers use the shared state selectedTyre, mode (TPMS or manual entry),
 * measureMode (pressure or tread depth) and grooveIndex to decide where a reading goes and what
 * comes next. onCreate must run before onCreateView, because the views and adapters read the model
 * it builds. Alerts of severity UNACCEPTABLE are shown one after another as detail fragments, and
 * back presses are routed through isEmpty.
 */
package com.brasano.tid_features.inspection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brasano.model.Reading;
import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.unit.BarUnit;
import com.brasano.unit.CelsiusUnit;
import com.brasano.unit.DepthUnit;
import com.brasano.unit.MillimeterUnit;
import com.brasano.unit.PressureUnit;
import com.brasano.unit.TemperatureUnit;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSample;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.PressureReading;
import com.brasano.event.TemperatureReading;
import com.brasano.event.TreadDepthReading;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.RuleSource;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.alerts.TreadDepthAlert;
import com.brasano.tid_alerts.rules.AxleDiffAlertRule;
import com.brasano.tid_alerts.rules.PressureRule;
import com.brasano.tid_alerts.rules.TemperatureRule;
import com.brasano.tid_alerts.rules.TreadDepthRule;
import com.brasano.tid_alerts.ui.AlertDetailFragment;
import com.brasano.tid_alerts.ui.AlertListFragment;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_features.BluetoothCallbackAdapter;
import com.brasano.tid_features.EmptyCheckable;
import com.brasano.tid_features.R;
import com.brasano.tid_features.inspection.adapter.TreadDepthAdapter;
import com.brasano.tid_features.inspection.adapter.VehicleViewAdapter;
import com.brasano.tid_features.inspection.model.AxleRecord;
import com.brasano.tid_features.inspection.model.InspectionModel;
import com.brasano.tid_features.inspection.model.InspectionParam;
import com.brasano.tid_features.inspection.model.TyreRecord;
import com.brasano.tid_features.position.PositionDataProvider;
import com.brasano.tid_features.position.PositionForm;
import com.brasano.tid_features.position.PositionFragment;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.tid_widgets.StringFormats;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.tid_widgets.StyledDialogBuilder;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.adapters.VehicleInfoAdapter;
import com.brasano.tid_widgets.items.VehicleInfoView;
import com.brasano.tid_widgets.measure.GrooveView;
import com.brasano.tid_widgets.measure.TreadDepthView;
import com.brasano.tid_widgets.vehicle.TyreSpotView;
import com.brasano.tid_widgets.vehicle.VehicleView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host places this fragment in containerId for alert popups and in formContainerId for the
 * tyre form. It also feeds it with results and event listeners, and it must pass its back presses
 * to isEmpty.
 */
@SuppressWarnings("unused")
public class InspectionFragment extends Fragment implements Toolbar.OnMenuItemClickListener,
	View.OnClickListener, EmptyCheckable {
	
	/**
	 * The class name prefix keeps these argument keys apart from others in the same Bundle, e.g.
	 * "com.brasano.tid_features.inspection.InspectionFragment_pressureEnabled".
	 */
	protected static final String pressureEnabledKey = String.format("%s_%s", InspectionFragment.class.getName(), "pressureEnabled");
	/**
	 * Vehicle mileage argument; a missing or negative value is read as "unknown" and passed to the
	 * model as null.
	 */
	protected static final String argMlgKey = String.format("%s_%s", InspectionFragment.class.getName(), "argMlg");
	protected static final String treadDepthEnabledKey = String.format("%s_%s", InspectionFragment.class.getName(), "treadDepthEnabled");
	protected static final String outputPrsUnitKey = String.format("%s_%s", InspectionFragment.class.getName(), "outputPrsUnit");
	protected static final String outputRtdUnitKey = String.format("%s_%s", InspectionFragment.class.getName(), "outputRtdUnit");
	protected static final String outputTmpUnitKey = String.format("%s_%s", InspectionFragment.class.getName(), "outputTmpUnit");
	protected static final String inputPrsUnitKey = String.format("%s_%s", InspectionFragment.class.getName(), "inputPrsUnit");
	protected static final String inputRtdUnitKey = String.format("%s_%s", InspectionFragment.class.getName(), "inputRtdUnit");
	protected static final String inputTmpUnitKey = String.format("%s_%s", InspectionFragment.class.getName(), "inputTmpUnit");
	/**
	 * Default number of tread ribs; zero, negative or missing values fall back to 4 in onCreate.
	 */
	protected static final String inputDefTreadRibCountKey = String.format("%s_%s", InspectionFragment.class.getName(), "inputDefTreadRibCount");
	/**
	 * Serialized InspectionParam holding the direction flag, the active flag and the minimum
	 * number of groove readings.
	 */
	protected static final String inspectionParamKey = String.format("%s_%s", InspectionFragment.class.getName(), "inspectionParam");
	
	protected String title;
	protected Vehicle2 vehicle;
	protected StringFormatter dictionary;
	/**
	 * Rule lookup built only when the builder supplies a RuleSource; while it is null no alert
	 * rules are attached and the alerts menu item is hidden.
	 */
	protected RuleIndex alertsManager;
	protected int containerId;
	/**
	 * Receives the collected measurements when the validate button is pressed in pressure mode;
	 * without it the button exits the screen.
	 */
	@Nullable protected ResultsListener resultsListener;
	@Nullable protected EventListener eventListener;
	
	@Nullable protected String formTag;
	@Nullable protected PositionDataProvider formConfig;
	@Nullable protected PositionFragment.SaveListener formListener;
	protected int formContainerId;
	
	@Nullable protected Device2 bluetoothService;
	/**
	 * Device temperatures are converted with toBase before they are stored, so the model always
	 * holds base-unit values.
	 */
	@Nullable protected TemperatureUnit temperatureConverter;
	@Nullable protected TreadDepthAdapter treadDepthAdapter;
	@Nullable protected PositionFragment tyreFormFragment;

	
	/**
	 * Device pressures are converted with toBase before they are stored; the default is BarUnit.
	 */
	@Nullable protected PressureUnit pressureConverter;
	/**
	 * Converts device tread depths with toBase; the default is MillimeterUnit.
	 */
	@Nullable protected DepthUnit treadDepthConverter;
	@Nullable protected InspectionModel inspection;
	/**
	 * Stays null until setupPressureMethod or setMode picks a method, and is never set when
	 * pressure is disabled or no device is attached.
	 */
	@Nullable protected MethodType mode;
	@Nullable protected AlertDetailFragment alertFragment;
	@Nullable protected Vibrator vibrator;
	@Nullable protected ToneGenerator toneGenerator;
	/**
	 * Tyre that pressure and tread depth readings are written to; null means nothing is selected,
	 * and pressure readings are then refused.
	 */
	@Nullable protected AxlePosition selectedTyre;
	
	// Inspection UI components
	@Nullable protected Toolbar toolbar;
	@Nullable protected ActionMenuItemView showAlertsItem;
	@Nullable protected ActionMenuItemView wayItem;
	@Nullable protected VehicleInfoView vehicleInfoView;
	@Nullable protected NestedScrollView scrollView;
	@Nullable protected ViewSwitcher viewSwitcher;
	@Nullable protected LinearLayout prsMethodLayout;
	@Nullable protected SwitchCompat prsMethodSwitch;
	@Nullable protected VehicleView vehicleView;
	@Nullable protected TreadDepthView treadDepthView;
	@Nullable protected TextView rtdUnitText;
	@Nullable protected FloatingActionButton validateButton;
	/**
	 * One-based index of the groove that receives the next tread depth reading, set only by the
	 * groove-selected listener; null while in pressure mode, so stray readings are dropped.
	 */
	@Nullable protected Integer grooveIndex;
	
	protected boolean pressureEnabled = true;
	protected boolean treadDepthEnabled = true;
	/**
	 * Set by exit so that the back press it triggers passes through isEmpty without opening the
	 * exit dialog again.
	 */
	protected boolean exiting = false;
	/**
	 * Current measuring screen; it decides which view the switcher shows and how device readings
	 * and button events are handled.
	 */
	protected MeasureMode measureMode = MeasureMode.PRESSURE;
	
	protected enum MethodType {
		TPMS, MANUAL
	}
	
	protected enum MeasureMode {
		PRESSURE,
		TREAD_DEPTH
	}
	
	public InspectionFragment() {
	}
	
	@SuppressWarnings("unused")
	@SuppressLint("ValidFragment")
	protected InspectionFragment(@NonNull final InspectionBuilder builder) {
		// The builder's vehicleId becomes the toolbar title shown in onCreateView.
		this.title = builder.vehicleId;
		this.vehicle = builder.store;
		this.dictionary = builder.theme;
		
		RuleSource alerts = builder.alerts;
		if (alerts != null) {
			alertsManager = new RuleIndex(alerts, dictionary);
		}
		
		containerId = builder.containerId;
		resultsListener = builder.listener;
		eventListener = builder.callback;
		
		formTag = builder.tag;
		formConfig = builder.helper;
		
		if (builder.helperSettings != null) {
			// Wraps the caller's save listener so that TPMS sensor links changed in the tyre form
			// reach the inspection model first. Dissociation runs before association, so saving
			// the same sensor id in both fields drops it and then maps it to the form's position.
			formListener = new PositionFragment.SaveListener() {
				
				@Override
				public void onSave(@Nullable final Vehicle2 vehicle, @Nullable final Tyre2 product, @NonNull final PositionForm form) {
					
					PositionForm.Values values = form.values;
					
					if (org.apache.commons.lang3.StringUtils.isNotEmpty(values.tpmsToDissociate)) {
						InspectionModel model = inspection;
						String tpmsId = values.tpmsToDissociate;
						
						if (org.apache.commons.lang3.StringUtils.isNotEmpty(tpmsId)) {
							// Removing the id from both the map and the pending set stops the
							// sensor from being matched to a position or scanned for again.
							model.tpmsToPosition.remove(tpmsId);
							model.tpmsIds.remove(tpmsId);
						}
					}
					
					if (org.apache.commons.lang3.StringUtils.isNotEmpty(values.tpmsToAssociate)) {
						InspectionModel model = inspection;
						AxlePosition position = form.position;
						String tpmsId = values.tpmsToAssociate;
						
						if (org.apache.commons.lang3.StringUtils.isNotEmpty(tpmsId)) {
							// The sensor id is mapped to the form's position and marked pending,
							// so the next TPMS reading from it is written to that tyre.
							model.tpmsToPosition.put(tpmsId, position);
							model.tpmsIds.add(tpmsId);
						}
					}
					
					builder.helperSettings.onSave(vehicle, product, form);
				}
			};
		}
		
		formContainerId = builder.helperContainerId;
		bluetoothService = builder.bluetoothDevice;
	}
	
	/**
	 * Needs inspection from onCreate. A vehicle is accepted only when its axle count matches the
	 * current source; each of its mounted tyres is then copied into the tyre record of its
	 * position. Any open tyre form is closed because it may show stale data.
	 */
	public final void setVehicle(final Vehicle2 vehicle) {
		InspectionModel model = inspection;
		
		// Only accept a vehicle with the same axle layout
		if (vehicle != null && vehicle.getAxles() != null && vehicle.getAxles().size() == model.source.getAxles().size()) {
			model.source = vehicle;
			Map<AxlePosition, Tyre2> tyres = model.source.getTyres();
			
			if (tyres != null) {
				for (AxlePosition position : tyres.keySet()) {
					model.getOrCreateTyre(position).tyre = tyres.get(position);
				}
			}
		}
		
		if (tyreFormFragment != null && tyreFormFragment.isVisible()) {
			getActivity().getSupportFragmentManager().popBackStackImmediate();
		}
	}
	
	public final void setBluetoothService(final Device2 service) {
		// Moves the event handler from the old device to the new one so that only one device feeds
		// the screen.
		if (bluetoothService != null) {
			bluetoothService.removeEventHandler(deviceListener);
		}
		
		bluetoothService = service;
		
		if (bluetoothService != null) {
			bluetoothService.addEventHandler(deviceListener);
			
			// Before onCreate the model does not exist yet; onCreateView runs the pressure method
			// setup later.
			if (inspection != null) {
				setupPressureMethod();
			}
		}
	}
	
	@SuppressLint("VisibleForTests")
	private void selectTyre(@NonNull final AxlePosition tyre) {
		
		final InspectionModel destInspection = inspection;
		// Mode.SINGLE looks up the pressure reading, as hasMeasurement does elsewhere.
		final Observation m = destInspection.getMeasurement(tyre, InspectionModel.Mode.SINGLE);
		final boolean inputTrigger = MethodType.MANUAL.equals(mode);
		final boolean singleMode = pressureEnabled && !treadDepthEnabled;
		final boolean exclusiveTreadDepth = !pressureEnabled && treadDepthEnabled;
		
		// Updates the measuring order from the tapped tyre, with the second argument false here
		// and true when the direction is toggled.
		destInspection.updateSequence(tyre, false);
		
		// Select the current position to be able to write onto the vehicle representation
		if (inputTrigger || m != null || exclusiveTreadDepth) {
			setSelectedTyre(
					tyre,
					// blink only in manual mode, and for an already measured tyre only in single measuring mode
					inputTrigger && (m == null || singleMode)
			);
		}
		
		if (treadDepthEnabled && (!pressureEnabled || m != null)) {
			setMeasureMode(MeasureMode.TREAD_DEPTH, false);
		}
	}
	
	/**
	 * Moves the selection: it stops the old spot blinking, then, when pos is non-null, blinks the
	 * new one if asked, points the alert rules at it and tells the tread depth adapter which tyre
	 * and side to draw. Passing null only clears the selection.
	 */
	private void setSelectedTyre(final AxlePosition pos, final boolean blinking) {
		
		if (selectedTyre != null) {
			vehicleView.setBlinking(false, new AxlePosition[]{selectedTyre});
		}
		
		if (pos == null) {
			selectedTyre = null;
			return;
		}
		
		if (pressureEnabled && blinking) {
			vehicleView.setBlinking(true, new AxlePosition[]{pos});
		}
		
		selectedTyre = pos;
		// Alert evaluation that follows works on the tyre given here, so this must run whenever
		// the selection changes.
		inspection.notifyAlerts(selectedTyre);
		
		if (treadDepthEnabled) {
			TreadDepthAdapter adapter = treadDepthAdapter;
			adapter.position = pos;
			List<TirePosition> axles = adapter.model.source.getAxles();
			
			if (axles != null) {
				for (int i = 0; i < axles.size(); i++) {
					TirePosition axle = axles.get(i);
					
					if (adapter.position.getAxleIndex() == axle.getIndex()) {
						// Right side for the second tyre of a two-tyre axle and for every position beyond the second
						adapter.depthInfo = axle.getCapacity() == 2 && pos.getIndexOnAxle() == 2 || pos.getIndexOnAxle() > 2
								? TreadDepthView.Side.RIGHT : TreadDepthView.Side.LEFT;
						break;
					}
				}
			}
			
			// No axle in the list matched the position, so the side defaults to LEFT instead of
			// staying unset.
			if (adapter.depthInfo == null) {
				adapter.depthInfo = TreadDepthView.Side.LEFT;
			}
			
			treadDepthView.refresh();
		}
	}
	
	@SuppressWarnings("WeakerAccess")
	protected final void onPressureReceived(@NonNull final DeviceResponse e) {
		
		if (!pressureEnabled) {
			return;
		}
		
		// A pressure reading arriving during tread depth mode forces the screen back to pressure
		// before it is stored.
		if (!MeasureMode.PRESSURE.equals(measureMode)) {
			setMeasureMode(MeasureMode.PRESSURE, true);
		}
		
		if (selectedTyre == null) {
			SnackbarUtils.show(
					getActivity(),
					StringFormats.get(dictionary, "dico_inspection_selectTireForMeasure", getString(R.string.default_inspection_noSelectedPosition)),
					0
			);
			
			// The longer double pulse tells the user the reading was refused.
			vibrate(0, 100, 50, 100);
			return;
		}
		
		final InspectionModel model = inspection;
		final AxlePosition tyre = selectedTyre;
		Double pressure = pressureConverter.toBase(e.pressure);
		Double temperature;
		
		if (e.temperature != null) {
			temperature = temperatureConverter.toBase(e.temperature.doubleValue());
		} else {
			temperature = null;
		}
		
		// The same sample key and timestamp are shared by the pressure and temperature readings of
		// one measurement.
		ObservationSample sample = model.buildKey(tyre);
		TyreRecord record = model.getOrCreateTyre(tyre);
		Date date = new Date();
		record.pressure = new PressureReading(sample, IdentifierKind.CASING_POSITION, date, pressure.doubleValue());
		// Removing the tyre from the pending positions and from the sequence marks it as measured
		// for firstPosition and the way toggle.
		model.allPositions.remove(tyre);
		
		if (model.sequence != null) {
			model.sequence.remove(tyre);
		}
		
		if (temperature != null) {
			record.temperature = new TemperatureReading(sample, IdentifierKind.CASING_POSITION, date, temperature.doubleValue());
		}
		
		List<Alert> alerts = new ArrayList<>();
		
		if (model.tyreAlertHandler != null) {
			List<Alert> pressureAlerts = model.tyreAlertHandler.evaluate(pressure, temperature);
			
			if (pressureAlerts != null) {
				alerts.addAll(pressureAlerts);
				model.setAlerts(tyre, Alert.MeasureKind.PRESSURE, pressureAlerts);
			}
			
			if (model.axleAlertHandler != null && temperature != null) {
				// Checks the new temperature alone; the second slot is null because no average is
				// compared here.
				List<Alert> temperatureAlerts = model.axleAlertHandler.evaluate(new Object[]{temperature, null});
				
				if (temperatureAlerts != null) {
					alerts.addAll(temperatureAlerts);
					model.setAlerts(tyre, Alert.MeasureKind.TEMPERATURE, temperatureAlerts);
				}
				
				// Mode.DOUBLE selects temperature readings, which are cast to TemperatureReading
				// below.
				List<Observation> temperatures = model.getMeasurements(InspectionModel.Mode.DOUBLE, null);
				
				// Compare each temperature with the average of the other ones
				if (temperatures.size() > 1) {
					double sum = 0.0;
					
					for (Observation observation : temperatures) {
						sum += ((TemperatureReading) observation).temperature;
					}
					
					for (AxlePosition position : model.getPositions()) {
						TemperatureReading reading = (TemperatureReading) model.getMeasurement(position, InspectionModel.Mode.DOUBLE);
						
						if (reading != null) {
							// Each tyre is compared with the mean of the other tyres. With
							// readings of 30, 40 and 50 the sum is 120, so the tyre at 30 is
							// compared with (120 - 30) / 2 = 45.
							double average = (sum - reading.temperature) / (temperatures.size() - 1);
							// Points the rules at this position so its average alerts are stored
							// against the right tyre.
							model.notifyAlerts(position);
							List<Alert> averageAlerts = model.axleAlertHandler.evaluate(reading.temperature, Double.valueOf(average));
							
							if (averageAlerts != null) {
								for (Alert alert : averageAlerts) {
									// Only above-average alerts from other tyres go to the popup
									// list, but all of them are saved against their positions.
									if (Alert.Priority.HIGH_TEMPERATURE_AVG.equals(alert.getPriority())) {
										alerts.add(alert);
									}
								}
								
								model.setAlerts(position, Alert.MeasureKind.TEMPERATURE, averageAlerts);
							}
						}
					}
					
					// The rules go back to the measured tyre, which later readings are checked for.
					model.notifyAlerts(tyre);
				}
			}
		}
		
		// An empty list becomes null so that showAlerts returns at once.
		List<Alert> propositions = !alerts.isEmpty() ? alerts : null;
		
		vibrate(0, 100);
		showAlerts(propositions);
		
		vehicleView.setBlinking(false, new AxlePosition[]{selectedTyre});
		vehicleView.refresh();
		
		// Launch next phase (choosing to go to tread depth alternate mode)
		if (treadDepthEnabled && !hasMeasurement(selectedTyre, InspectionModel.Mode.TRIPLE)) {
			setMeasureMode(MeasureMode.TREAD_DEPTH, false);
		} else if (MethodType.MANUAL.equals(mode)) {
			// Launch next phase (pressure alternate mode without proposition)
			AxlePosition newTyre = inspection.firstPosition();
			setSelectedTyre(newTyre, true);
		}
	}
	
	@SuppressWarnings("WeakerAccess")
	@SuppressLint({"VisibleForTests", "AndroidLintVisibleForTests"})
	protected final void onTreadDepthReceived(@NonNull final DeviceResponse e) {
		
		// With both measures enabled in manual mode, a depth reading switches the screen to tread
		// depth on its own.
		if (pressureEnabled && treadDepthEnabled && !MeasureMode.TREAD_DEPTH.equals(measureMode) && MethodType.MANUAL.equals(mode)) {
			setMeasureMode(MeasureMode.TREAD_DEPTH, true);
		}
		
		if (!MeasureMode.TREAD_DEPTH.equals(measureMode)) {
			// In tread-depth-only mode the user is asked to select a tyre; in other cases the
			// reading is dropped silently.
			if (treadDepthEnabled && !pressureEnabled) {
				SnackbarUtils.show(
						getActivity(),
						StringFormats.get(dictionary, "dico_inspection_selectTireForMeasure", getString(R.string.default_inspection_noSelectedPosition)),
						0
				);
				
				vibrate(0, 100, 50, 100);
			}
			
			return;
		}
		
		if (grooveIndex == null) {
			return;
		}
		
		final InspectionModel model = inspection;
		final Reading current = new Reading(grooveIndex, treadDepthConverter.toBase(e.treadDepth));
		final AxlePosition tyre = selectedTyre;
		// The cache is keyed by groove index, so measuring a groove again replaces its earlier
		// cached value.
		model.cache.put(current.index, current);
		Tyre2 mounted = model.getTyre(tyre);
		TreadDepthAlert a = null;
		Reading previous = mounted != null ? mounted.getLastTreadDepth(current.index) : null;
		Double newTreadDepth = mounted != null && mounted.getProduct() != null ? mounted.getProduct().getTreadDepth() : null;
		
		if (model.inspectionAlertHandler != null) {
			a = model.inspectionAlertHandler.checkConsistency(current, newTreadDepth, previous);
		}
		
		vibrate(0, 100);
		
		if (a != null) {
			SnackbarUtils.showOkWarning(getActivity(), a.getDescription());
		}
		
		treadDepthView.bindAllGrooves();
		
		// Go to next groove, wrapping from last to first
		GrooveView next = treadDepthView.selectedGroove.getIndex().equals(treadDepthView.grooves.getLast().getIndex()) ?
				treadDepthView.grooves.getFirst() :
				treadDepthView.grooves.get(treadDepthView.selectedGroove.getIndex());
		
		// Skip disabled grooves
		while (!next.isEnabled()) {
			// This loop moves on in the same way until it finds an enabled groove.
			next = next.getIndex().equals(treadDepthView.grooves.getLast().getIndex()) ?
					treadDepthView.grooves.getFirst() :
					treadDepthView.grooves.get(next.getIndex());
		}
		
		treadDepthView.selectGroove(next);
	}
	
	/**
	 * A single device-button press re-selects the current tyre in pressure mode and validates the
	 * grooves in tread depth mode.
	 */
	protected final void onButtonClicked() {
		
		switch (measureMode) {
		
			case PRESSURE:
				
				if (selectedTyre != null) {
					selectTyre(selectedTyre);
				}
				break;
			
			case TREAD_DEPTH:
				onClick(validateButton);
				break;
		}
	}
	
	protected final void onTpmsReceived(@NonNull final DeviceResponse e) {
		// TPMS readings count only in pressure mode with the TPMS method chosen, so manual or
		// tread depth work is never interrupted.
		if (!pressureEnabled || !MethodType.TPMS.equals(mode) || !MeasureMode.PRESSURE.equals(measureMode)) {
			return;
		}
		
		// The sensor id must still be pending and mapped to a position; unknown sensors and
		// sensors already measured are ignored.
		AxlePosition tyre = inspection.tpmsToPosition.get(e.id);
		
		if (!inspection.tpmsIds.contains(e.id) || tyre == null) {
			return;
		}
		
		if (vehicleView != null && vehicleView.isShown()) {
			WidgetUtils.scrollToView(scrollView, vehicleView.getSpotView(tyre));
		}
		
		// Selecting without blinking comes first because onPressureReceived writes to
		// selectedTyre.
		setSelectedTyre(tyre, false);
		onPressureReceived(e);
		
		// Remove the sensor so that it is not measured twice
		inspection.tpmsIds.remove(e.id);
	}
	
	/**
	 * Restarting on each stop keeps the scan running until startTpmsScan finds no pending sensors.
	 */
	protected final void onTpmsStopped() {
		startTpmsScan();
	}
	
	protected final void onButtonDoubleClicked() {
		
		if (MeasureMode.TREAD_DEPTH.equals(measureMode)) {
			// Go to previous groove, wrapping from first to last
			GrooveView previousGroove = treadDepthView.selectedGroove.getIndex().equals(treadDepthView.grooves.getFirst().getIndex()) ?
					treadDepthView.grooves.getLast() :
					treadDepthView.grooves.get(treadDepthView.selectedGroove.getIndex() - 2);
			
			treadDepthView.selectGroove(previousGroove);
		}
	}
	
	protected final void onTyreSpotClick(TyreSpotView spot) {
		selectTyre(spot.getPosition());
	}
	
	/**
	 * Opens the tyre form for the long-pressed position in formContainerId when a form config and
	 * save listener exist. A mounted tyre is preloaded, and its product locked when it has an
	 * RFID. An empty position is offered the distinct products already mounted on the same axle.
	 * Returns true in every case, so the long press is always consumed.
	 */
	public final boolean onTyreSpotLongClick(TyreSpotView view) {
		
		AxlePosition position = view.getPosition();
		
		if (formConfig != null && formListener != null) {
			PositionFragment.Builder builder = new PositionFragment.Builder(position, formConfig);
			builder.vehicle = inspection.source;
			builder.title = formTag;
			builder.dictionary = dictionary;
			
			PositionFragment.Builder formBuilder = builder.setCkms(inspection.source.getDevices(position));
			// Option changes in the form are not used by this screen, so a no-op listener is
			// given.
			formBuilder.optionStore = new PositionDataProvider.ValueListener() {
				
				@Override
				public void onValueChanged(final String key, final Object newValue) {
				}
			};
			formBuilder.saveListener = formListener;
			
			Tyre2 product = inspection.getTyre(position);
			
			if (product != null) {
				formBuilder.setPosition(product);
				
				if (product.getRfid() != null) {
					formBuilder.productLocked = true;
				}
				
			} else {
				Set<Tyre> products = new HashSet<>();
				
				for (Tyre2 sibling : inspection.getTyresOnAxle(position.getAxleIndex())) {
					
					if (sibling.getProduct() != null) {
						products.add(sibling.getProduct());
					}
				}
				
				if (!products.isEmpty()) {
					formBuilder.setProducts(products);
				}
			}
			
			tyreFormFragment = formBuilder.build();
			
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(
							android.R.anim.slide_in_left, android.R.anim.slide_out_right,
							R.anim.slide_in_right, R.anim.slide_out_left
					)
					.replace(formContainerId, tyreFormFragment)
					.addToBackStack("TyreForm")
					.commit();
		}
		
		return true;
	}
	
	@Override
	public final boolean isEmpty() {
		
		if (tyreFormFragment != null && tyreFormFragment.isVisible()) {
			return tyreFormFragment.isEmpty();
		}
		
		if (exiting) {
			// No pending feedback, exiting in progress
			return false;
		}
		
		if (!isVisible()) {
			// Not visible, let the back press through
			return false;
		}
		
		// Alternate mode back handling
		if (MeasureMode.TREAD_DEPTH.equals(measureMode)) {
			setMeasureMode(MeasureMode.PRESSURE, false);
			return true;
		}
		
		// Empty measurements, back press exits
		List<Observation> positions = inspection.collectMeasurements();
		
		if (positions.isEmpty()) {
			exit();
			return true;
		}
		
		StyledDialogBuilder dialogBuilder = new StyledDialogBuilder();
		dialogBuilder.cancelable = true;
		dialogBuilder.showOnBuild = true;
		
		StyledDialogBuilder styledBuilder = dialogBuilder
				.setHeaderDrawable(R.drawable.material_blue_background)
				.setIcon(R.drawable.ic_run_white_96dp, null, true);
		
		styledBuilder.description = StringFormats.get(
				dictionary,
				"dico_inspection_exit",
				getString(R.string.default_inspection_exit)
		);
		
		styledBuilder
				.setPositive(
						getString(R.string.default_label_ok),
						new MaterialDialog.SingleButtonCallback() {
							
							@Override
							public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
								InspectionFragment.this.exit();
							}
						}
				)
				.setNegative(
						StringFormats.get(
								dictionary,
								"dico_inspection_labelCancel",
								getString(R.string.default_label_cancel)
						),
						null
				)
				.build(getActivity());
		
		return true;
	}
	
	public final void exit() {
		// The flag must be set before onBackPressed. That back press comes back through isEmpty,
		// and without the flag it would open the exit dialog again instead of letting the fragment
		// close.
		exiting = true;
		getActivity().onBackPressed();
	}
	
	@Override
	public void onClick(final View v) {
		
		if (v.getId() != validateButton.getId()) {
			return;
		}
		
		switch (measureMode) {
		
			case PRESSURE:
				
				if (resultsListener != null) {
					resultsListener.onResults(inspection.collectMeasurements());
				} else {
					// No listener was defined, exit process
					exit();
				}
				break;
			
			case TREAD_DEPTH:
				
				try {
					final InspectionModel model = inspection;
					final AxlePosition tyre = selectedTyre;
					List<Alert> alerts;
					
					if (tyre != null && !model.cache.isEmpty()) {
						TyreRecord record = model.getOrCreateTyre(tyre);
						TreadDepthReading reading = record.treadDepth;
						// Minimum number of groove readings required, taken from the inspection
						// parameters.
						Integer minReadings = model.param.order;
						Tyre2 mounted = record.tyre;
						// Rib count of the mounted product, or 4 when it is unknown or 1 or less.
						Integer ribCount = mounted != null && mounted.getProduct() != null
								&& mounted.getProduct().getTreadRibNumber() != null
								&& mounted.getProduct().getTreadRibNumber().intValue() > 1
								? record.tyre.getProduct().getTreadRibNumber().intValue() : 4;
						TreadDepthReading existing = record.treadDepth;
						boolean noReadings = model.cache.size() == 0 && existing == null;
						// Enough readings means the cache, or an earlier reading of this tyre,
						// holds at least minReadings grooves.
						boolean enoughReadings = !(model.cache.size() < minReadings.intValue()
								&& (existing == null || existing.treadDepths.size() < minReadings.intValue()));
						// The minimum can be lowered to ribCount - 1 for products with a known rib
						// count. With minReadings 4 and a 4-rib product, 3 cached grooves are
						// accepted because 4 > 3 and the cache size equals 3.
						boolean allRibsMeasured = record.tyre != null && record.tyre.getProduct() != null
								&& record.tyre.getProduct().getTreadRibNumber() != null
								&& minReadings.intValue() > ribCount.intValue() - 1
								&& (ribCount.intValue() - 1 == model.cache.size()
								|| ribCount.intValue() - 1 == model.cache.size());
						
						if (!noReadings && !enoughReadings && !allRibsMeasured) {
							throw new InspectionModel.InspectionException();
						}
						
						// The first validation for a tyre creates its tread depth reading and
						// marks the tyre as measured; later validations add their grooves to the
						// same reading.
						if (reading == null) {
							reading = new TreadDepthReading(model.buildKey(tyre), IdentifierKind.CASING_POSITION);
							record.treadDepth = reading;
							model.allPositions.remove(tyre);
							
							if (model.sequence != null) {
								model.sequence.remove(tyre);
							}
						}
						
						for (Reading grooveReading : model.cache.values()) {
							reading.addEntry(grooveReading);
						}
						
						alerts = new ArrayList<>();
						
						if (model.inspectionAlertHandler != null) {
							List<Alert> treadDepthAlerts = model.inspectionAlertHandler.evaluate(reading.treadDepths.values().toArray());
							
							if (treadDepthAlerts != null) {
								alerts.addAll(treadDepthAlerts);
							}
							
							// Stored even when the rules return null, replacing earlier tread
							// depth alerts of this tyre.
							model.setAlerts(tyre, Alert.MeasureKind.TREAD_DEPTH, treadDepthAlerts);
						}
						
						if (model.summaryAlertHandler != null) {
							int axleIndex = tyre.getAxleIndex();
							List<Observation> axleReadings = model.getMeasurements(InspectionModel.Mode.TRIPLE,
									Integer.valueOf(axleIndex));
							
							// Compare the lowest groove of each tyre on the axle
							if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(axleReadings) && axleReadings.size() > 1) {
								List<Reading> minimums = new ArrayList<>();
								
								for (Observation observation : axleReadings) {
									Collection<Reading> grooves = ((TreadDepthReading) observation).treadDepths.values();
									
									if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(grooves)) {
										minimums.add(Collections.min(grooves, new Comparator<Reading>() {
											
											@Override
											public int compare(final Reading first, final Reading second) {
												return Double.compare(first.value, second.value);
											}
										}));
									}
								}
								
								List<Alert> axleAlerts = model.summaryAlertHandler.createAlerts(minimums.toArray());
								
								if (axleAlerts != null) {
									alerts.addAll(axleAlerts);
								}
								
								// Axle-level alerts are stored on the axle record, not the tyre,
								// and the alerts menu also reads them from there.
								InspectionModel.setAlerts(model.getOrCreateAxle(tyre.getAxleIndex()),
										Alert.MeasureKind.TREAD_DEPTH, axleAlerts);
							}
						}
						
						// Cleared so the next tyre starts with an empty groove set.
						model.clearCache();
						
						if (alerts.isEmpty()) {
							alerts = null;
						}
					} else {
						alerts = null;
					}
					
					showAlerts(alerts);
					
					// In tread-depth-only mode the flow moves straight on to the next position and
					// highlights it on the thumbnail after 100 ms; otherwise it returns to
					// pressure.
					if (!pressureEnabled) {
						AxlePosition position = inspection.firstPosition();
						
						if (position != null) {
							vehicleInfoView.getThumbnail().resetColors();
							setSelectedTyre(inspection.firstPosition(), true);
							
							vehicleInfoView.postDelayed(
									new Runnable() {
										
										@Override
										public void run() {
											vehicleInfoView.getThumbnail().colorizePosition(
													selectedTyre.getAxleIndex(),
													selectedTyre.getIndexOnAxle(),
													WidgetUtils.getThemeColor(
															getActivity(),
															R.attr.colorAccent,
															ContextCompat.getColor(getActivity(), R.color.default_progress_bar_color)
													)
											);
										}
									},
									100
							);
						}
						
						// Start again from the first groove
						grooveIndex = 1;
						
						// No position left means every tyre is done, so the screen falls back to
						// pressure mode.
						if (inspection.firstPosition() == null) {
							// End of process
							setMeasureMode(MeasureMode.PRESSURE, false);
						}
						
					} else {
						setMeasureMode(MeasureMode.PRESSURE, false);
					}
					
				} catch (InspectionModel.InspectionException e) {
					
					// The reading-count rules were not met: nothing is stored, the cache is kept
					// and an error dialog explains the constraint.
					StyledDialogBuilder dialogBuilder = new StyledDialogBuilder();
					dialogBuilder.cancelable = true;
					dialogBuilder.showOnBuild = true;
					
					StyledDialogBuilder styledBuilder = dialogBuilder
							.setHeaderDrawable(R.drawable.material_red_background)
							.setIcon(R.drawable.ic_forbidden_black_24dp, Color.WHITE, true);
					
					styledBuilder.description = StringFormats.get(
							dictionary,
							"dico_inspection_rtdConstraints",
							getString(R.string.default_inspection_rtdConstraint)
					);
					
					styledBuilder.setPositive(getString(R.string.default_label_ok), null).build(getActivity());
				}
				
				break;
		}
	}
	
	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		Bundle args = getArguments();
		Double arg = null;
		PressureUnit prs = null;
		TemperatureUnit tmp = null;
		DepthUnit rtd = null;
		int defTreadRibCount = -1;
		Set<AxleFunction> axleTypes = null;
		InspectionParam param = new InspectionParam();
		
		if (args != null) {
			arg = args.getDouble(argMlgKey, -1);
			
			if (arg < 0) {
				arg = null;
			}
			
			pressureEnabled = args.getBoolean(pressureEnabledKey, true);
			treadDepthEnabled = args.getBoolean(treadDepthEnabledKey, true);
			defTreadRibCount = args.getInt(inputDefTreadRibCountKey, -1);
			param = (InspectionParam) args.getSerializable(inspectionParamKey);
			
			prs = (PressureUnit) args.getSerializable(inputPrsUnitKey);
			tmp = (TemperatureUnit) args.getSerializable(inputTmpUnitKey);
			rtd = (DepthUnit) args.getSerializable(inputRtdUnitKey);
			
		}
		
		pressureConverter = prs == null ? new BarUnit() : prs;
		temperatureConverter = tmp == null ? new CelsiusUnit() : tmp;
		treadDepthConverter = rtd == null ? new MillimeterUnit() : rtd;
		
		inspection = new InspectionModel(vehicle, arg);
		inspection.wheelsPerAxle = defTreadRibCount <= 0 ? 4 : defTreadRibCount;
		inspection.param = param;
		
		if (alertsManager != null) {
			InspectionModel model = inspection;
			RuleIndex rules = alertsManager;
			
			if (rules != null) {
				if (model.source.getAxles() != null) {
					axleTypes = new HashSet<>();
					
					for (TirePosition axle : model.source.getAxles()) {
						if (axle.getType() != null) {
							axleTypes.add(axle.getType());
						}
					}
				}
				
				// Rules are filtered to the vehicle's groups and axle types before the evaluators
				// are built from them.
				rules.matchRules(model.source.getGroups(), axleTypes);
				model.tyreAlertHandler = new PressureRule(rules, model.source);
				model.axleAlertHandler = new TemperatureRule(rules, model.source);
				model.inspectionAlertHandler = new TreadDepthRule(rules, model.source);
				model.summaryAlertHandler = new AxleDiffAlertRule(rules, model.source);
			} else {
				model.tyreAlertHandler = null;
				model.axleAlertHandler = null;
				model.inspectionAlertHandler = null;
				model.summaryAlertHandler = null;
			}
		}
		
		/* Output units, kept only when given in the arguments */
		
		if (args != null) {
			
			PressureUnit primary;
			TemperatureUnit secondary;
			DepthUnit tertiary;
			
			primary = (PressureUnit) args.getSerializable(outputPrsUnitKey);
			secondary = (TemperatureUnit) args.getSerializable(outputTmpUnitKey);
			tertiary = (DepthUnit) args.getSerializable(outputRtdUnitKey);
			
			if (primary != null) {
				inspection.primaryCalc = primary;
			}
			
			if (secondary != null) {
				inspection.secondaryCalc = secondary;
			}
			
			if (tertiary != null) {
				inspection.tertiaryCalc = tertiary;
			}
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.featmod_fragment_inspection, container, false);
		
		toolbar = (Toolbar) root.findViewById(R.id.toolbar_inspection);
		vehicleInfoView = (VehicleInfoView) root.findViewById(R.id.vehinfovw_inspection);
		scrollView = (NestedScrollView) root.findViewById(R.id.scrollvw_inspection);
		viewSwitcher = (ViewSwitcher) root.findViewById(R.id.viewswitcher_inspection);
		prsMethodLayout = (LinearLayout) root.findViewById(R.id.layout_inspection_prsMethod);
		prsMethodSwitch = (SwitchCompat) root.findViewById(R.id.switch_inspection_prsMethod);
		vehicleView = (VehicleView) root.findViewById(R.id.vehvw_inspection);
		treadDepthView = (TreadDepthView) root.findViewById(R.id.rtdvw_inspection);
		
		rtdUnitText = (TextView) root.findViewById(R.id.txtvw_inspection_rtdUnit);
		validateButton = (FloatingActionButton) root.findViewById(R.id.fab_inspection_validate);
		
		ImageView tpmsView = (ImageView) root.findViewById(R.id.imgvw_inspection_tpms);
		tpmsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Tapping the TPMS icon acts like tapping the method switch.
				prsMethodSwitch.performClick();
			}
		});
		
		toolbar.inflateMenu(R.menu.inspection_menu);
		toolbar.setTitle(title);
		toolbar.setOnMenuItemClickListener(this);
		
		showAlertsItem = (ActionMenuItemView) toolbar.findViewById(R.id.menuitem_inspection_showAlerts);
		wayItem = (ActionMenuItemView) toolbar.findViewById(R.id.menuitem_inspection_way);
		
		if (inspection.param.reversed) {
			wayItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_autorenew_white_24px));
		} else {
			wayItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_loop_white_24px));
		}
		
		if (alertsManager == null) {
			showAlertsItem.setVisibility(View.GONE);
		}
		
		if (bluetoothService != null) {
			bluetoothService.addEventHandler(deviceListener);
		}
		
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// The tone generator is released in onDestroyView and recreated here on each view
		// creation.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
		
		vehicleInfoView.setTitle(
				StringFormats.get(
						dictionary, "dico_inspection_labelVehicle",
						getString(R.string.default_label_vehicle)
				)
		);
		
		vehicleInfoView.setAdapter(new VehicleInfoAdapter(vehicle, inspection.param.active));
		
		vehicleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				onTyreSpotClick((TyreSpotView) view);
			}
		});
		
		vehicleView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(final View view) {
				return onTyreSpotLongClick((TyreSpotView) view);
			}
		});
		
		vehicleView.setAdapter(new VehicleViewAdapter(getActivity(), inspection));
		
		treadDepthAdapter = new TreadDepthAdapter(getActivity(), inspection);
		treadDepthView.setAdapter(treadDepthAdapter);
		treadDepthView.setOnGrooveSelectedListener(
				new TreadDepthView.OnGrooveSelectedListener() {
					
					@Override
					public void onGrooveSelected(final int index) {
						// This listener is the only place grooveIndex gets a number;
						// onTreadDepthReceived reads it.
						grooveIndex = index;
					}
				}
		);
		
		String unit = inspection.tertiaryCalc.getCode();
		
		rtdUnitText.setText(
				StringFormats.get(
						dictionary,
						"dico_inspection_rtdUnit",
						getString(R.string.default_inspection_rtdUnit, unit),
						unit
				)
		);
		
		validateButton.setOnClickListener(this);
		
		setupPressureMethod();
		
		// In manual pressure mode, a selected tyre that already has pressure is replaced by the
		// next position to measure.
		if (MeasureMode.PRESSURE.equals(measureMode) && MethodType.MANUAL.equals(mode)) {
			// Launch next phase (pressure alternate mode without proposition)
			AxlePosition position = selectedTyre;
			
			if (hasMeasurement(position, InspectionModel.Mode.SINGLE)) {
				position = inspection.firstPosition();
			}
			
			setSelectedTyre(position, true);
			
		} else if (MeasureMode.TREAD_DEPTH.equals(measureMode)) {
			setSelectedTyre(selectedTyre, false);
			// Forcing the mode makes the freshly inflated switcher and thumbnail match the
			// restored tread depth mode.
			setMeasureMode(measureMode, true);
		}
		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		
		// Unregistering matches the addEventHandler in onCreateView, so a destroyed view gets no
		// device events.
		if (bluetoothService != null) {
			bluetoothService.removeEventHandler(deviceListener);
		}
		
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		
		super.onDestroyView();
	}
	
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		
		if (item.getItemId() == R.id.menuitem_inspection_showAlerts) {
			String title = StringFormats.get(
					dictionary,
					"dico_inspection_labelAlerts",
					getString(R.string.default_label_alerts)
			);
			
			String emptyText = StringFormats.get(
					dictionary,
					"dico_inspection_emptyAlerts",
					null
			);
			
			List<Alert> alerts = new ArrayList<>();
			
			// Tyre and axle alerts are merged into one list for the alert list fragment.
			for (TyreRecord record : inspection.tyreStates.values()) {
				alerts.addAll(record.getAllAlerts());
			}
			
			for (AxleRecord record : inspection.axleStates.values()) {
				alerts.addAll(record.getAllAlerts());
			}
			
			AlertListFragment alertFragment = new AlertListFragment();
			alertFragment.title = title;
			alertFragment.emptyText = emptyText;
			alertFragment.alerts = alerts;
			alertFragment.controller = alertsManager;
			
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(
							R.anim.slide_in_top,
							R.anim.slide_out_top,
							R.anim.slide_in_top,
							R.anim.slide_out_top
					)
					.replace(containerId, alertFragment)
					.addToBackStack("Alert list")
					.commit();
			
			return true;
			
		} else if (item.getItemId() == R.id.menuitem_inspection_showVisualDefects) {
			new InspectionBottomSheetDialog(inspection, dictionary, selectedTyre)
					.show(
							getFragmentManager(), "inspection_bottomSheet"
					);
			
			return true;
		} else if (item.getItemId() == R.id.menuitem_inspection_way) {
			
			// The direction can only change before a second tyre is measured
			if (inspection.collectMeasurements().size() <= 1) {
				// Reversing the direction reorders the measuring sequence from the selected tyre
				// and reports the new Boolean to eventListener as "DIRECTION_CHOICE".
				inspection.param.reversed = !inspection.param.reversed;
				
				if (eventListener != null) {
					eventListener.onEvent("DIRECTION_CHOICE", inspection.param.reversed);
				}
				
				item.setIcon(ContextCompat.getDrawable(
						getContext(),
						inspection.param.reversed ? R.drawable.ic_autorenew_white_24px : R.drawable.ic_loop_white_24px)
				
				);
				
				inspection.updateSequence(selectedTyre, true);
				
				SnackbarUtils.show(
						getActivity(), getString(R.string.default_inspection_change_way), 2000
				);
			
			} else {
				SnackbarUtils.show(
						getActivity(), getString(R.string.default_inspection_no_change_way), 2000
				);
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		startTpmsScan();
	}
	
	@Override
	public void onStop() {
		// Leaving the screen stops the sensor scan; it is restarted in onStart, setMode or
		// setMeasureMode.
		stopTpmsScan();
		super.onStop();
	}
	
	/**
	 * Removes every alert that is not UNACCEPTABLE from the given list in place, then shows the
	 * rest one by one in a detail fragment. Each acknowledgement shows the next alert, and the
	 * last one pops the fragment off the back stack.
	 */
	private void showAlerts(@Nullable final List<Alert> alerts) {
		
		if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(alerts)) {
			
			// Only unacceptable alerts are shown in a popup
			for (Iterator<Alert> it = alerts.iterator(); it.hasNext(); ) {
				Alert a = it.next();
				
				if (!Alert.Severity.UNACCEPTABLE.equals(a.getSeverity())) {
					it.remove();
				}
			}
			
		}
		
		if (alerts == null || alerts.isEmpty()) {
			// No alerts, nothing to show
			return;
		}
		
		AlertDetailFragment.AcknowledgeListener navigator = new AlertDetailFragment.AcknowledgeListener() {
			
			@Override
			public void onAcknowledge(@NonNull final Alert acknowledged) {
				// Found by equals within the filtered list; an alert not found closes the popup
				// like the last one.
				int index = alerts.indexOf(acknowledged);
				
				// Got next alert in sequence, show it
				if (index >= 0 && index + 1 < alerts.size()) {
					alertFragment.setAlert(alerts.get(index + 1));
					return;
				}
				
				// No next alert, exit
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				alertFragment = null;
			}
		};
		
		alertFragment = AlertDetailFragment.newInstance(title, alerts.get(0), alertsManager, navigator);
		
		getActivity().getSupportFragmentManager()
				.beginTransaction()
				.addToBackStack("alert_pop")
				.replace(containerId, alertFragment)
				.commit();
	}
	
	@SuppressWarnings("SameParameterValue")
	private void vibrate(long... durations) {
		
		if (vibrator != null) {
			vibrator.vibrate(durations, -1);
		}
		
		if (toneGenerator != null) {
			toneGenerator.startTone(90, 1000);
		}
	}
	
	/**
	 * m is one of the InspectionModel.Mode constants: SINGLE for pressure, DOUBLE for temperature,
	 * TRIPLE for tread depth.
	 */
	private boolean hasMeasurement(final AxlePosition tyre, final int m) {
		return inspection.getMeasurement(tyre, m) != null;
	}
	
	@SuppressLint("VisibleForTests")
	private void setMode(@NonNull final MethodType method) {
		
		switch (method) {
		
			case MANUAL:
				
				AxlePosition newTyre;
				
				// The sequence is rebuilt from the selected tyre unless both measures are enabled
				// and positions remain.
				if (!pressureEnabled || !(treadDepthEnabled && inspection.firstPosition() != null)) {
					inspection.updateSequence(selectedTyre, false);
				}
				
				inspection.done = false;
				stopTpmsScan();
				mode = method;
				
				newTyre = selectedTyre;
				
				// A new position is picked when pressure-only mode has no tread depth step, the
				// selected tyre's tread depth is done, or nothing is selected.
				if ((MeasureMode.PRESSURE.equals(measureMode) && !treadDepthEnabled)
						|| (treadDepthEnabled && hasMeasurement(selectedTyre, InspectionModel.Mode.TRIPLE))
						|| newTyre == null) {
					newTyre = inspection.firstPosition();
				}
				
				
				setSelectedTyre(newTyre, true);
				
				break;
			
			case TPMS:
				
				mode = method;
				inspection.done = true;
				
				if (MeasureMode.PRESSURE.equals(measureMode)) {
					// In TPMS mode the sensor reading chooses the tyre, so the manual selection is
					// cleared.
					setSelectedTyre(null, false);
					startTpmsScan();
				}
				
				break;
		}
		
		if (MeasureMode.PRESSURE.equals(measureMode)) {
			vehicleView.refresh();
		}
	}
	
	/**
	 * Changes the measuring screen, always clearing the groove cache first, even when it then
	 * returns because the mode is unchanged and force is false. showNext flips the switcher to its
	 * other child, so each real change must call it exactly once.
	 */
	private void setMeasureMode(@NonNull final MeasureMode m, boolean force) {
		
		inspection.clearCache();
		
		switch (m) {
			
			case PRESSURE:
				
				if (MeasureMode.PRESSURE.equals(measureMode) && !force) {
					return;
				}
				
				showAlertsItem.setVisibility(View.VISIBLE);
				wayItem.setVisibility(View.VISIBLE);
				vehicleInfoView.getThumbnail().resetColors();
				vehicleView.refresh();
				// Clearing the groove index makes onTreadDepthReceived drop readings until a
				// groove is selected again.
				grooveIndex = null;
				viewSwitcher.showNext();
				measureMode = m;
				
				if (pressureEnabled) {
					
					switch (mode) {
						
						case MANUAL:
							
							// Launch next phase (pressure alternate mode without proposition)
							if (hasMeasurement(selectedTyre, InspectionModel.Mode.SINGLE)) {
								setSelectedTyre(inspection.firstPosition(), true);
								return;
							}
							
							setSelectedTyre(selectedTyre, true);
							break;
						
						case TPMS:
							startTpmsScan();
							return;
						
						default:
							return;
					}
				}
				
				break;
			
			case TREAD_DEPTH:
				
				if (MeasureMode.TREAD_DEPTH.equals(measureMode) && !force) {
					return;
				}
				
				showAlertsItem.setVisibility(View.GONE);
				wayItem.setVisibility(View.GONE);
				viewSwitcher.showNext();
				measureMode = m;
				
				// The first groove is selected when any exist, and the view is scrolled to it.
				if (1 <= treadDepthView.grooves.size()) {
					treadDepthView.selectGroove(treadDepthView.grooves.get(0));
				}
				
				treadDepthView.scrollToFirstGroove();
				
				// The thumbnail is highlighted after 100 ms; the runnable checks selectedTyre
				// again because it may be cleared by then.
				vehicleInfoView.postDelayed(
						new Runnable() {
							
							@Override
							public void run() {
								if (selectedTyre == null) {
									return;
								}
								
								vehicleInfoView.getThumbnail().colorizePosition(
										selectedTyre.getAxleIndex(),
										selectedTyre.getIndexOnAxle(),
										WidgetUtils.getThemeColor(
												getActivity(),
												R.attr.colorAccent,
												ContextCompat.getColor(getActivity(), R.color.default_progress_bar_color)
										)
								);
							}
						},
						100
				);
				
				// TPMS readings are ignored during tread depth, so the scan is paused; returning
				// to pressure restarts it.
				if (MethodType.TPMS.equals(mode)) {
					stopTpmsScan();
				}
				
				break;
		}
	}
	
	@SuppressLint("VisibleForTests")
	private void setupPressureMethod() {
		
		if (!pressureEnabled || bluetoothService == null) {
			return;
		}
		
		boolean useTpms = bluetoothService.supports(MeasurementType.TPMS);
		
		if (useTpms && bluetoothService.supports(MeasurementType.MANUAL_PRESSURE)) {
			prsMethodLayout.setVisibility(View.VISIBLE);
			
			prsMethodSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					setMode(isChecked ? MethodType.TPMS : MethodType.MANUAL);
				}
			});
			
			if (mode == null || MethodType.TPMS.equals(mode)) {
				// Checking the switch runs its listener, which calls setMode, when the checked
				// state actually changes.
				prsMethodSwitch.setChecked(true);
				return;
			}
			
			useTpms = false;
		
		} else {
			prsMethodLayout.setVisibility(View.GONE);
		}
		
		setMode(useTpms ? MethodType.TPMS : MethodType.MANUAL);
	}
	
	private void startTpmsScan() {
		
		// Scan only while TPMS sensors are left to measure and the receiver supports TPMS
		if (MeasureMode.PRESSURE.equals(measureMode) && MethodType.TPMS.equals(mode) && !inspection.tpmsIds.isEmpty()
				&& bluetoothService != null && bluetoothService.supports(MeasurementType.TPMS)) {
			bluetoothService.sendCommand("SCAN_TPMS");
		}
	}
	
	private void stopTpmsScan() {
		
		if (MethodType.TPMS.equals(mode) && bluetoothService != null && bluetoothService.supports(MeasurementType.TPMS)) {
			bluetoothService.sendCommand("STOP_TPMS");
		}
	}
	
	/**
	 * Device callbacks are posted to the UI thread because the handlers touch views. Unknown
	 * actions are ignored.
	 */
	protected BluetoothCallbackAdapter deviceListener = new BluetoothCallbackAdapter() {
		
		@Override
		public final void onResponse(final DeviceResponse response) {
			
			if (response != null) {
				
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						switch (response.action) {
							
							case "PRESSURE_MANUAL":
								onPressureReceived(response);
								break;
							
							case "TREAD_DEPTH":
								onTreadDepthReceived(response);
								break;
							
							case "TPMS":
								onTpmsReceived(response);
								break;
							
							case "TPMS_STOPPED":
								onTpmsStopped();
								break;
							
							case "BUTTON_CLICKED":
								onButtonClicked();
								break;
							
							case "BUTTON_DOUBLE_CLICKED":
								onButtonDoubleClicked();
								break;
							
							default:
								break;
						}
					}
				});
			}
		}
	};
	
	/**
	 * Receives every collected observation when pressure measuring is validated.
	 */
	public interface ResultsListener {
		
		void onResults(List<Observation> results);
	}
	
	/**
	 * Receives named events from the screen; the only one sent here is "DIRECTION_CHOICE" with the
	 * new reversed flag.
	 */
	public interface EventListener {
		
		void onEvent(final String name, final Object param);
	}
}
