/*
 * Collects the settings for an InspectionFragment through chained methods, each of which sets one
 * or more fields and returns the same builder. build() creates the fragment with this builder and
 * then packs the scale, the two flags, the units, the mode and the inspection parameters into its
 * argument bundle. The vehicle id, store, device, listeners, theme, alerts and helper fields are
 * not put in the bundle; they reach the fragment through the builder reference passed to its
 * constructor.
 */
package com.brasano.tid_features.inspection;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.R;
import com.brasano.model.entities.Vehicle2;
import com.brasano.unit.DepthUnit;
import com.brasano.unit.PressureUnit;
import com.brasano.unit.TemperatureUnit;
import com.brasano.tid_alerts.RuleSource;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_features.inspection.model.InspectionParam;
import com.brasano.tid_features.position.PositionDataProvider;
import com.brasano.tid_features.position.PositionFragment;
import com.brasano.tid_widgets.StringFormatter;

/**
 * Builder de construction du fragment d'inspection  {@link com.brasano.tid_features.inspection.InspectionFragment}
 */
@SuppressWarnings("unused")
public final class InspectionBuilder {

    /**
     * Stays 0 until withAlerts sets it to R.id.layout_actInspec_container; build does not write it
     * to the bundle.
     */
    protected int containerId;
    protected String vehicleId;
    protected Vehicle2 store;
    /**
     * Boxed so that null means no scale was given, in which case build leaves the scale key out of
     * the bundle instead of writing a default.
     */
    protected Double scale;
    /**
     * Both flags start true and can only be turned off, by withoutCancel and withoutEditing.
     */
    protected boolean cancellable = true;
    protected boolean editable = true;

    //  Paramètres de construction
    protected Device2 bluetoothDevice;
    protected InspectionFragment.ResultsListener listener;
    protected InspectionFragment.EventListener callback;
    protected InspectionParam inspectionParam;

    protected String tag;
    protected PositionDataProvider helper;
    protected PositionFragment.SaveListener helperSettings;
    protected int helperContainerId;

    protected StringFormatter theme;
    protected RuleSource alerts;
    protected PressureUnit pressureUnit;
    protected TemperatureUnit depthUnit;
    protected DepthUnit pressureRange;
    protected PressureUnit secondaryPressureUnit;
    protected TemperatureUnit secondaryDepthUnit;
    protected DepthUnit depthRange;
    /**
     * Written by build under inputDefTreadRibCountKey, starting from 0.
     */
    protected int mode = 0;

    /**
     * The vehicle id and store are the only constructor inputs; any setting whose method is never
     * called keeps its field default.
     */
    public InspectionBuilder(@NonNull String vehicleId, @NonNull Vehicle2 store) {
        this.vehicleId = vehicleId;
        this.store = store;
    }

    public final InspectionBuilder withoutCancel() {
        this.cancellable = false;
        return this;
    }

    /**
     * The double is boxed into the nullable scale field, so any call, even with 0, makes build
     * write the scale key.
     */
    public final InspectionBuilder withScale(double mlg) {
        this.scale = mlg;
        return this;
    }

    public final InspectionBuilder withUnits(PressureUnit pressureUnit, TemperatureUnit depthUnit, DepthUnit pressureRange) {
        this.pressureUnit = pressureUnit;
        this.depthUnit = depthUnit;
        this.pressureRange = pressureRange;
        return this;
    }

    /**
     * Besides storing the rule source, this sets containerId to the same container id that
     * withHelper uses for helperContainerId.
     */
    public final InspectionBuilder withAlerts(RuleSource alerts) {
        this.alerts = alerts;
        this.containerId = R.id.layout_actInspec_container;
        return this;
    }

    public final InspectionBuilder withBluetoothDevice(Device2 bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        return this;
    }

    public final InspectionBuilder withListener(InspectionFragment.ResultsListener listener) {
        this.listener = listener;
        return this;
    }

    public final InspectionBuilder withCallback(InspectionFragment.EventListener callback) {
        this.callback = callback;
        return this;
    }

    public final InspectionBuilder withParam(InspectionParam param) {
        this.inspectionParam = param;
        return this;
    }

    /**
     * Does nothing when methods is null: tag, provider and container id are left as they were, so
     * the helper is only recorded together with its save listener.
     */
    public final InspectionBuilder withHelper(@NonNull String tag, PositionDataProvider provider, PositionFragment.SaveListener methods) {
        if (methods != null) {
            this.tag = tag;
            this.helper = provider;
            this.helperSettings = methods;
            this.helperContainerId = R.id.layout_actInspec_container;
        }
        return this;
    }

    public final InspectionBuilder withTheme(StringFormatter theme) {
        this.theme = theme;
        return this;
    }

    public final InspectionBuilder withoutEditing(){
        this.editable = false;
        return this;
    }

    /**
     * Each call creates a new fragment and a new bundle from the fields' current values.
     */
    public final InspectionFragment build() {
        InspectionFragment inspection = new InspectionFragment(this);

        Bundle args = new Bundle();

        //  Fixation of the scale
        if(scale != null)
            args.putDouble(InspectionFragment.argMlgKey, scale);

        // The cancellable flag is stored under pressureEnabledKey and the editable flag under
        // treadDepthEnabledKey, so the fragment finds them under those keys.
        args.putBoolean(InspectionFragment.pressureEnabledKey, cancellable);
        args.putBoolean(InspectionFragment.treadDepthEnabledKey, editable);

        // fixation of the unit
        args.putSerializable(InspectionFragment.outputPrsUnitKey, pressureUnit);
        // The values from withUnits go in by type: the TemperatureUnit under the Tmp key and the
        // DepthUnit under the Rtd key; units never set are written as null.
        args.putSerializable(InspectionFragment.outputTmpUnitKey, depthUnit);
        args.putSerializable(InspectionFragment.outputRtdUnitKey, pressureRange);

        //  Fixation of the input units
        args.putSerializable(InspectionFragment.inputPrsUnitKey, secondaryPressureUnit);
        args.putSerializable(InspectionFragment.inputTmpUnitKey, secondaryDepthUnit);
        args.putSerializable(InspectionFragment.inputRtdUnitKey, depthRange);
        args.putInt(InspectionFragment.inputDefTreadRibCountKey, mode);

        // fixation of the inspection parameters
        args.putSerializable(InspectionFragment.inspectionParamKey, inspectionParam);
        // The arguments are attached before the fragment is returned, so they are in place before
        // the framework starts its lifecycle.
        inspection.setArguments(args);
        return inspection;
    }
}
