/*
 * Shows one alert in a popup. The background and toolbar take the alert severity's colours, a
 * vehicle card and an optional tyre card describe what the alert concerns, a text line gives the
 * measured values, and a content frame holds either a manometer for pressure alerts or a plain
 * description. newInstance fills the fields, onCreateView binds the views and calls updateContent,
 * and setAlert reruns updateContent to swap the alert in place. onStart starts vibration and a
 * tone, which onStop cancels and releases.
 */
package com.brasano.tid_alerts.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tid_alerts.ResourceIds;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.alerts.AxleTreadDepthAlert;
import com.brasano.tid_alerts.alerts.PressureAlert;
import com.brasano.tid_alerts.alerts.TemperatureAlert;
import com.brasano.tid_alerts.alerts.TreadDepthAlert;
import com.brasano.tid_alerts.ui.adapters.ManometerRangeAdapter;
import com.brasano.tid_widgets.StringFormats;
import com.brasano.tid_widgets.adapters.TyreInfoAdapter;
import com.brasano.tid_widgets.adapters.VehicleInfoAdapter;
import com.brasano.tid_widgets.items.TyreInfoView;
import com.brasano.tid_widgets.items.VehicleInfoView;
import com.brasano.tid_widgets.measure.ManometerView;
import com.brasano.tid_widgets.vehicle.ThumbnailVehicleView;
import com.brasano.unit.MeasureUnit;

/**
 * Alert detail fragment (used in popup)
 */
public final class AlertDetailFragment extends Fragment {

    /**
     * Callback interface to get alerts acknowledgements actions
     */
    public interface AcknowledgeListener {
        /**
         * Callback triggered when an alert is acknowledged
         *
         * @param alert the acknowledged alert
         */
        void onAcknowledge(Alert alert);
    }

    protected Alert alert;
    protected AcknowledgeListener acknowledgeListener;
    /**
     * Passed as the repeat index to Vibrator.vibrate. At 0 the pattern loops from its start until
     * onStop cancels it. A negative value makes onStart skip both vibration and tone.
     */
    protected int repeatIndex = 0;

    /**
     * Created in onStart and released in onStop, so each start/stop cycle owns its own tone
     * generator.
     */
    protected Vibrator vibrator;
    protected ToneGenerator toneGenerator;

    /**
     * Supplies the context for localized string lookups and the unit converters used for the
     * manometer.
     */
    protected RuleIndex controller;

    protected String title;

    protected RelativeLayout rootLayout;
    protected VehicleInfoView vehicleInfoView;
    protected TyreInfoView tyreInfoView;
    protected FrameLayout contentFrame;
    protected TextView measuresText;


    /**
     * The fields are assigned directly on the new instance, so they exist only on this object and
     * are never written to an arguments bundle.
     */
    public static AlertDetailFragment newInstance(@NonNull String title, @NonNull Alert alert, @NonNull RuleIndex controller, AcknowledgeListener acknowledgeListener) {
        AlertDetailFragment fragment = new AlertDetailFragment();

        fragment.title = title;
        fragment.alert = alert;
        fragment.controller = controller;
        fragment.acknowledgeListener = acknowledgeListener;
        fragment.repeatIndex = 0;

        return fragment;
    }

    /**
     * Does nothing while alert is null. It needs rootLayout and the other views already bound by
     * onCreateView.
     */
    private void updateContent() {

        if (alert != null) {

            // One severity colour is shared by the root, the vehicle card and the tyre card, so
            // the cards blend into the popup background.
            int color = alert.getSeverity().getColor(getContext());
            rootLayout.setBackgroundColor(color);


            Vehicle2 vehicle = alert.getVehicleInfo();
            AxlePosition tyrePosition = alert.getTyre();
            Object alertValue = alert.getValue();

            // Vehicle display
            if (vehicle != null) {
                vehicleInfoView.setVisibility(View.VISIBLE);
                vehicleInfoView.setAdapter(new VehicleInfoAdapter(vehicle));
                vehicleInfoView.setBackgroundColor(color);
                vehicleInfoView.setTitle(StringFormats.format(controller.context, "dico_alertruler_veh_label", null));

                // The thumbnail marks the affected spot in the darker severity shade. TYRE scope
                // colours a single wheel and AXLE scope colours the whole axle, and both read
                // tyrePosition, which must then be non-null. Other scopes leave the thumbnail
                // uncoloured.
                ThumbnailVehicleView thumb = vehicleInfoView.getThumbnail();
                int darkColor = alert.getSeverity().getDarkColor(getContext());
                if (Alert.Scope.TYRE.equals(alert.getScope()))
                    thumb.colorizePosition(tyrePosition.getAxleIndex(), tyrePosition.getIndexOnAxle(), darkColor);
                else if (Alert.Scope.AXLE.equals(alert.getScope()))
                    thumb.colorizeAxle(tyrePosition.getAxleIndex(), darkColor);
            } else {
                vehicleInfoView.setVisibility(View.GONE);
            }

            // Tyre info display
            boolean tyreInfoVisible = false;

            // The tyre card is shown only when the alert value is a Tyre2 with at least one of
            // brand, description or tread pattern non-null. For example, a tyre with only a brand
            // still gets the card.
            if (alertValue != null && alertValue instanceof Tyre2) {
                Tyre2 tyre = (Tyre2) alertValue;
                TyreInfoAdapter tyreInfoAdapter = new TyreInfoAdapter(tyre);

                final boolean tyreInfoIsEmpty =
                        (tyreInfoAdapter.getBrand() == null) &&
                                (tyreInfoAdapter.getDescription() == null) &&
                                (tyreInfoAdapter.getTreadPattern() == null);

                if (!tyreInfoIsEmpty) {
                    tyreInfoVisible = true;
                    tyreInfoView.setAdapter(tyreInfoAdapter);
                    tyreInfoView.setBackgroundColor(color);
                    tyreInfoView.setTitle(StringFormats.format(controller.context, "dico_alertruler_tyre_label", null));
                }

            }


            // Visibility is set after both branches, so a card left from a previous alert is
            // hidden when the new alert has no tyre details.
            tyreInfoView.setVisibility(tyreInfoVisible ? View.VISIBLE : View.GONE);


            // Update Message
            if (alert instanceof TreadDepthAlert) {
                // The cast passes the depths array as a single format argument instead of letting
                // it spread into the varargs.
                measuresText.setText(StringFormats.format(controller.context, "dico_alertruler_formatRtdMsr_msg", null, (Object) ((TreadDepthAlert) alert).depths));

            } else if (alert instanceof AxleTreadDepthAlert) {
                measuresText.setText(StringFormats.format(controller.context, "dico_alertruler_formatRtdAxleMsr_msg", null, ((AxleTreadDepthAlert) alert).limits));

            }  else if (alert instanceof TemperatureAlert) {
                measuresText.setText(StringFormats.format(controller.context, "dico_alertruler_formatTempMsr_msg", null, (Object) ((TemperatureAlert) alert).temperature));

            }  else if (alert instanceof PressureAlert) {
                measuresText.setText(StringFormats.format(controller.context, "dico_alertruler_formatPrsMsr_msg", null, ((PressureAlert) alert).limits));

            }


            // Alert content
            contentFrame.removeAllViews();

            // The frame was just emptied, so repeated updates replace the content instead of
            // stacking layouts. Pressure alerts get a manometer and the other three known types
            // get a text message.
            if (alert instanceof PressureAlert) {
                FrameLayout alertLayout = (FrameLayout) View.inflate(getContext(), ResourceIds.layout.alertmod_content_alert_prs, null);
                ManometerView manometerView = alertLayout.findViewById(ResourceIds.id.manometervw_alert_pressure);

                manometerView.setAdapter(new ManometerRangeAdapter(controller, alert.getMeasurement()));
                // The first limit is a base-unit value. It is converted with the PRESSURE
                // converter when one exists; with no converter it reaches the manometer unchanged.
                double pressure = ((PressureAlert)alert).limits[0];

                MeasureUnit pressureUnit = controller.getConverter("PRESSURE");

                if (pressureUnit!=null)
                    pressure = pressureUnit.fromBase(Double.valueOf(pressure)).doubleValue();

                manometerView.setPressure(pressure);

                // Full width, height wrapped to content, centred in the frame.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                contentFrame.addView(alertLayout, layoutParams);

            } else if ((alert instanceof TemperatureAlert) || (alert instanceof TreadDepthAlert) || (alert instanceof AxleTreadDepthAlert)) {
                LinearLayout alertLayout = (LinearLayout) View.inflate(getContext(), ResourceIds.layout.alertmod_content_alert_simplemessage, null);
                TextView alertMessage = alertLayout.findViewById(ResourceIds.id.txtvw_popup_alert_simple_message);

                // The plain message shows the alert's description and not the formatted measures.
                alertMessage.setText(alert.getDescription());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                contentFrame.addView(alertLayout, layoutParams);

            }

        }
    }

    /**
     * Call this only after onCreateView has run, because updateContent writes to the bound views.
     */
    public final void setAlert(@NonNull Alert alert) {
        this.alert = alert;
        updateContent();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(ResourceIds.layout.alertmod_fragment_alert, container, false);

        Toolbar toolbar = view.findViewById(ResourceIds.id.toolbar_popup_alert);
        // The toolbar is optional in the layout. setSupportActionBar casts the host, so the host
        // must be an AppCompatActivity.
        if (toolbar != null) {
            toolbar.setTitle(title);
            if (alert != null)
                toolbar.setBackgroundColor(alert.getSeverity().getDarkColor(getContext()));
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }


        // These lookups must come before the updateContent call below, which writes to all five
        // views.
        rootLayout = view.findViewById(ResourceIds.id.layout_popup_alert_root);
        vehicleInfoView = view.findViewById(ResourceIds.id.vehinfovw_popup_alert);
        tyreInfoView = view.findViewById(ResourceIds.id.tyreinfovw_popup_alert);
        contentFrame = view.findViewById(ResourceIds.id.layout_popup_alert_content);
        measuresText = view.findViewById(ResourceIds.id.txtvw_popup_alert_measures);

        Button acknowledgeButton = view.findViewById(ResourceIds.id.btn_popup_alert_acknowledge);
        acknowledgeButton.setTextColor(ContextCompat.getColor(getContext(), ResourceIds.color.text_dark));
        acknowledgeButton.setBackgroundColor(Color.WHITE);
        acknowledgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, the listener decides what happens to the popup. Without one,
                // the fragment removes itself by popping the back stack.
                if (acknowledgeListener != null)
                    acknowledgeListener.onAcknowledge(alert);
                else {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });

        // The localized label is used only when a controller exists and the lookup returns text.
        // Otherwise the button keeps its label from the layout.
        String acknowledgeLabel = (controller != null) ? StringFormats.format(controller.context, "dico_alertruler_acknowledge_label", null) : null;
        if (acknowledgeLabel != null)
            acknowledgeButton.setText(acknowledgeLabel);

        updateContent();

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The vibration pattern alternates off and on durations in milliseconds. With every off
        // time at 0, it gives 200, 200 and 400 ms pulses with no gap, looped from index 0. The
        // tone is played at volume 100 on the notification stream for 5000 ms.
        if (repeatIndex >= 0) {
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            if (vibrator != null && vibrator.hasVibrator()) {
                long pattern[] = {0, 200, 0, 200, 0, 400};
                vibrator.vibrate(pattern, repeatIndex);
            }

            if (toneGenerator != null) {
                toneGenerator.startTone(90, 5000);
            }
        }
    }


    /**
     * Both feedbacks are stopped before super.onStop, so nothing keeps buzzing or sounding once
     * the popup is no longer visible.
     */
    @Override
    public final void onStop() {
        if (vibrator != null && vibrator.hasVibrator())
            vibrator.cancel();

        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }

        super.onStop();

    }

}
