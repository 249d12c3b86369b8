/*
 * Binds a list of alerts to RecyclerView rows. getItemViewType sorts each alert by class into
 * pressure rows (10) or simple message rows (20), and onCreateViewHolder builds the matching
 * holder for that code. onBindViewHolder hands the alert to the holder's bind. The base bind
 * colours the row by severity and highlights the affected tyre or axle on a vehicle thumbnail; the
 * subclasses then fill in the measures text and either a manometer or a message. The shared
 * RuleIndex supplies the pressure converter, the manometer ranges and the context used for string
 * formatting.
 */
package com.brasano.tid_alerts.ui.adapters;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.alerts.AxleTreadDepthAlert;
import com.brasano.tid_alerts.alerts.PressureAlert;
import com.brasano.tid_alerts.alerts.TemperatureAlert;
import com.brasano.tid_alerts.alerts.TreadDepthAlert;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.ui.rows.AlertRow;
import com.brasano.tid_alerts.ui.rows.AlertRowPressure;
import com.brasano.tid_alerts.ui.rows.AlertRowSimpleMessage;
import com.brasano.tid_widgets.StringFormats;
import com.brasano.tid_widgets.measure.ManometerView;
import com.brasano.tid_widgets.vehicle.ThumbnailVehicleView;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.TirePosition;
import com.brasano.unit.MeasureUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link android.support.v7.widget.RecyclerView.Adapter} that can display a collection of
 * {@link Alert} items.
 */
public final class AlertAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<Alert> alerts;
    private final RuleIndex settings;
    private final MeasureUnit pressureConverter;

    public AlertAdapter(@NonNull  Context context, List<Alert> alerts, @NonNull RuleIndex settings) {
        // A null list is replaced by an empty one, so getItemCount returns 0 and the list can
        // still be read without null checks.
        this.alerts = (alerts != null ? alerts : new ArrayList<Alert>());
        this.context = context;
        this.settings = settings;
        // The pressure converter is looked up once here and may be null; PressureViewHolder.bind
        // then shows the raw value unconverted.
        pressureConverter = this.settings.getConverter("PRESSURE");
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    @Override
    public int getItemViewType(int position) {

        Alert alert = alerts.get(position);

        // These codes must stay equal to the cases in onCreateViewHolder, which uses them to
        // choose the row class.
        if (alert instanceof PressureAlert)
            return 10;
        else if (alert instanceof TreadDepthAlert || alert instanceof TemperatureAlert || alert instanceof AxleTreadDepthAlert)
            return 20;
        else
            return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because both holder classes built in onCreateViewHolder extend
        // AlertViewHolder.
        AlertViewHolder alertViewHolder = (AlertViewHolder) holder;

        Alert alert = alerts.get(position);
        alertViewHolder.bind(alert);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case 10:
                viewHolder = new PressureViewHolder(new AlertRowPressure(parent.getContext()));
                break;
            case 20:
                viewHolder = new SimpleMessageViewHolder(new AlertRowSimpleMessage(parent.getContext()));
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    //region <Subclasses>

    /**
     * Base {@link android.support.v7.widget.RecyclerView.ViewHolder} class, to display
     * {@link Alert} items.
     */
    protected abstract class AlertViewHolder extends RecyclerView.ViewHolder {


        //region <Members>

        protected AlertRow row;

        //endregion


        //region <Ctor>

        /**
         * Constructor.
         *
         * @param row The {@link AlertRow} to bind with the {@link RecyclerView.ViewHolder}.
         */
        public AlertViewHolder(@NonNull AlertRow row) {
            super(row);
            this.row = row;
        }

        //endregion


        //region <Methods>

        /**
         * Bind the current {@link Alert} to the current {@link AlertRow}.
         *
         * @throws NullPointerException if the {@link Alert} parameter is <code>null</code>.
         */
        public void bind(@NonNull Alert alert) {
            // Without vehicle info the severity colour and thumbnail steps are skipped, and the
            // row keeps whatever they last held.
            if (alert.getVehicleInfo() != null) {

                Alert.Severity sev = alert.getSeverity();
                row.setAlertLevel(sev);

                ThumbnailVehicleView thumbnail = row.getThumbnailVehicle();
                // Each tyre position adds its capacity, and the axle count is the list size. For
                // example, capacities 2, 4, 4 give setAxleConfiguration(3, [2, 4, 4]).
                List<Integer> axlesDesign = new ArrayList<>();
                List<TirePosition> axles = alert.getVehicleInfo().getAxles();
                for(TirePosition tire : axles) {
                    axlesDesign.add(tire.getCapacity());
                }
                thumbnail.setAxleConfiguration(axles.size(), axlesDesign);
                @ColorInt int color = alert.getSeverity().getDarkColor(AlertAdapter.this.context);
                AxlePosition pos = alert.getTyre();
                // A TYRE scope colours one tyre at (axle index, index on axle), and an AXLE scope
                // colours the whole axle. Any other scope leaves the thumbnail uncoloured.
                if (Alert.Scope.TYRE.equals(alert.getScope())) {
                    thumbnail.colorizePosition(pos.getAxleIndex(), pos.getIndexOnAxle(), color);
                } else if (Alert.Scope.AXLE.equals(alert.getScope())) {
                    thumbnail.colorizeAxle(pos.getAxleIndex(), color);
                }
            }
        }

        //endregion

    }

    /**
     * Pressure implementation of {@link android.support.v7.widget.RecyclerView.ViewHolder} with
     * a {@link ManometerView}.
     */
    protected final class PressureViewHolder extends AlertViewHolder {

        //region <Ctor>

        /**
         * Constructor.
         *
         * @param row The {@link AlertRowPressure} to bind with the {@link RecyclerView.ViewHolder}.
         */
        public PressureViewHolder(@NonNull AlertRowPressure row) {
            super(row);
        }

        //endregion


        //region <Methods>

        @Override
        public void bind(@NonNull Alert alert) {
            // The base binding runs first, so the severity background and thumbnail are set before
            // the measures are written.
            super.bind(alert);

            if (alert instanceof PressureAlert) {
                PressureAlert prsAlt = (PressureAlert) alert;
                Double[] prs = prsAlt.limits;

                ManometerView manometer = ((AlertRowPressure) row).getManometer();
                // A new range adapter is made for each bind, so the manometer bounds follow the
                // alert's own measurement.
                manometer.setAdapter(new ManometerRangeAdapter(AlertAdapter.this.settings, alert.getMeasurement()));

                // The first limit is treated as the pressure in base units. When a converter
                // exists it is converted for the manometer needle only, and the text below
                // receives the whole unconverted array.
                double p = prs[0];
                manometer.setPressure(pressureConverter != null ? pressureConverter.fromBase(p).doubleValue() : p);
                row.setMeasures(StringFormats.format(AlertAdapter.this.settings.context,
                        "dico_alertruler_formatPrsMsr_msg", null, prs));
            }
        }

        //endregion

    }

    /**
     * Simple message implementation of {@link android.support.v7.widget.RecyclerView.ViewHolder}
     * with a text view to display the {@link Alert} message.
     */
    protected final class SimpleMessageViewHolder extends AlertViewHolder {

        //region <Ctor>

        /**
         * Constructor.
         *
         * @param row The {@link AlertRowSimpleMessage} to bind with the {@link RecyclerView.ViewHolder}.
         */
        public SimpleMessageViewHolder(@NonNull AlertRowSimpleMessage row) {
            super(row);
        }

        //endregion


        //region <Methods>

        @Override
        public void bind(@NonNull Alert alert) {
            super.bind(alert);

            // This stays null for any other alert class, and setMeasures then hides the measures
            // view.
            String mesrs = null;
            if(alert instanceof TreadDepthAlert) {
                // The depths are wrapped in a one-element array, so the format sees them as a
                // single argument.
                mesrs = StringFormats.format(AlertAdapter.this.settings.context, "dico_alertruler_formatRtdMsr_msg", null, new Object[]{((TreadDepthAlert)alert).depths});
            } else if(alert instanceof TemperatureAlert) {
                mesrs = StringFormats.format(AlertAdapter.this.settings.context, "dico_alertruler_formatTempMsr_msg", null, new Object[]{((TemperatureAlert)alert).temperature});
            } else if(alert instanceof AxleTreadDepthAlert) {
                // The limits array is passed as the arguments array itself, so each limit becomes
                // a separate format argument.
                mesrs = StringFormats.format(AlertAdapter.this.settings.context, "dico_alertruler_formatRtdAxleMsr_msg", null, ((AxleTreadDepthAlert)alert).limits);
            }
            row.setMeasures(mesrs);

            ((AlertRowSimpleMessage) row).setMessage(alert.getDescription());
        }

        //endregion

    }

    //endregion
}
