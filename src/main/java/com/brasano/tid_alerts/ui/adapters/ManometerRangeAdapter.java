package com.brasano.tid_alerts.ui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.codes.AxleFunction;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.RuleParameterType;
import com.brasano.tid_widgets.measure.ManometerView;

/**
 * {@link ManometerView.ManometerAdapter} class to manage a {@link ManometerView}, based on
 * a <i>RuleIndex</i> parameter.
 */
public final class ManometerRangeAdapter extends ManometerView.ManometerAdapter {

    //region <Members>

    private RuleIndex settings;
    /**
     * The vehicle function is used as the lookup key for every rule parameter below.
     */
    private AxleFunction vehicle;

    //endregion


    //region <Ctor>

    /**
     * Constructor.
     *
     * @param settings The {@link RuleIndex} for the {@link ManometerView} data
     *                 range values.
     * @param vehicle The {@link AxleFunction} to get the rule parameters
     *                for the vehicle function.
     */
    public ManometerRangeAdapter(@NonNull RuleIndex settings, @NonNull AxleFunction vehicle) {
        super();

        this.vehicle = vehicle;
        this.settings = settings;
    }

    //endregion


    //region <Implementation of ManometerView.ManometerAdapter>

    /**
     * Get the nominal value for pressure, from the vehicle pressure parameter.
     *
     * @return the nominal value for pressure.
     */
    @Nullable
    @Override
    public Float getNominalValue() {
        // Reads the value keyed by the rule name and the parameter name for this vehicle function.
        // Nothing is cached, so each call reflects the current settings.
        Double val = settings.getParameterValue(RuleParameterType.NOMINAL_PRESSURE.rule().name(), RuleParameterType.NOMINAL_PRESSURE.name(), vehicle, true);
        // Null when no value is set; this is allowed by @Nullable.
        return val != null ? val.floatValue() : null;
    }

    /**
     * Get the lower rule value for under inflated tyres. Used as manometer lower limit to. Default
     * value is <i>0</i> if rule is <code>null</code>.
     *
     * @return the lower pressure value for under inflated tyres.
     */
    @Override
    public float getLowerBound() {
        Double val = settings.getParameterValue(RuleParameterType.UNDER_INFLATED_RED_VALUE.rule().name(), RuleParameterType.UNDER_INFLATED_RED_VALUE.name(), vehicle, true);
        // Falls back to 0 because the return type is a primitive float. If both bounds are
        // missing, the range is 0 to 0.
        return val != null ? val.floatValue() : 0;
    }

    /**
     * Get the upper rule value for over inflated tyres. Used as manometer upper limit to. Default
     * value is <i>0</i> if rule is <code>null</code>.
     *
     * @return the highest pressure value for over inflated tyres.
     */
    @Override
    public float getUpperBound() {
        Double val = settings.getParameterValue(RuleParameterType.OVER_INFLATED_RED_VALUE.rule().name(), RuleParameterType.OVER_INFLATED_RED_VALUE.name(), vehicle, true);
        return val != null ? val.floatValue() : 0;
    }

    /**
     * Get the warn rule level for under inflation.
     *
     * @return the warn rule level for under inflation.
     */
    @Nullable
    @Override
    public Float getWarnLevel() {
        // The warn level comes from the orange under-inflation parameter, and the alert level
        // below from the orange over-inflation parameter.
        Double val = settings.getParameterValue(RuleParameterType.UNDER_INFLATED_ORANGE_VALUE.rule().name(), RuleParameterType.UNDER_INFLATED_ORANGE_VALUE.name(), vehicle, true);
        return val != null ? val.floatValue() : null;
    }

    /**
     * Get the alert rule level for over inflation.
     *
     * @return the alert rule level for over inflation.
     */
    @Nullable
    @Override
    public Float getAlertLevel() {
        Double val = settings.getParameterValue(RuleParameterType.OVER_INFLATED_ORANGE_VALUE.rule().name(), RuleParameterType.OVER_INFLATED_ORANGE_VALUE.name(), vehicle, true);
        return val != null ? val.floatValue() : null;
    }

    //endregion

}
