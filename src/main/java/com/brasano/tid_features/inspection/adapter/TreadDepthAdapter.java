/*
 * Feeds a TreadDepthView with the groove count, groove values and colours for the tyre at the
 * public position field of an InspectionModel. The count comes from the tyre's tread rib count,
 * else from its product's rib number, else from the model's wheelsPerAxle, minus one in each case.
 * Each groove's value is taken from the model cache first, then from the tread depth reading
 * stored for the position; it is converted with tertiaryCalc and coloured through the model's
 * alert handler. position and depthInfo are assigned from outside and read at bind time.
 */
package com.brasano.tid_features.inspection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.brasano.event.TreadDepthReading;
import com.brasano.model.Reading;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre;
import com.brasano.model.entities.Tread2;
import com.brasano.model.entities.Tyre2;
import com.brasano.tid_alerts.alerts.TreadDepthAlert;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_features.inspection.model.InspectionModel;
import com.brasano.tid_widgets.measure.GrooveView;
import com.brasano.tid_widgets.measure.TreadDepthView;

import java.util.Locale;

/**
 * Représente les valeurs de sculpture
 */
public final class TreadDepthAdapter extends TreadDepthView.Adapter {

    private Context context;
    public TreadDepthView.Side depthInfo;
    public InspectionModel model;
    public AxlePosition position;

    public TreadDepthAdapter(@NonNull Context context, @NonNull InspectionModel model){
        this.context  = context;
        this.model = model;
    }

    @Override
    public final int getGrooveCount() {
        // Vérifie si le modèle a été instancié
        Integer grooveValue = null;
        if (model != null) {
            Tyre2 tyre = model.getTyre(position);
            if(tyre != null) {
                Tread2 tread = tyre.getTread();
                // Vérifie si tag de sculture est nul
                if (tread != null) {
                    //Définition du nombre de sillons
                    if (tread.getRibCount() != null) {
                        // The count minus one: a rib count of 4 gives 3 grooves.
                        grooveValue = tread.getRibCount() - 1;
                    }
                // Vérifie si le produit correspondant est nul
                } else {
                    // The product is consulted only when the tyre has no tread; a tread without a
                    // rib count falls through to the wheelsPerAxle default.
                    Tyre product = tyre.getProduct();
                    if(product != null && product.getTreadRibNumber() != null){
                        grooveValue = product.getTreadRibNumber() - 1;
                    }
                }
            }
            /* Le nombre de sillon n'existe pas */
            if (grooveValue == null) {
                // Used when the tyre is unknown or no rib count was found: with wheelsPerAxle 4
                // the view gets 3 grooves.
                grooveValue = model.wheelsPerAxle - 1;
            }
        }
        // 3 is returned only when model is null.
        return grooveValue != null ? grooveValue : 3;
    }

    @Override
    protected final void bindGroove(GrooveView groove) {
        if(model != null){
            int index = groove.getIndex();
            // Fetched for every groove but used only when the cache has no value for this groove
            // index.
            TreadDepthReading reading = (TreadDepthReading) model.getMeasurement(position, InspectionModel.Mode.TRIPLE);
            Reading measure = null;
            // Cache entries keyed by groove index take precedence, so a cached value hides the
            // reading's value for the same groove.
            if(model.cache.containsKey(index))
                measure = model.cache.get(index);
            else if(reading != null && reading.treadDepths.containsKey(index))
                measure = (Reading) reading.treadDepths.get(index);

            // With no value for this groove, neither text nor colour is set, so the groove keeps
            // whatever it showed before.
            if(measure != null){
                if(measure != null)
                    groove.setMeasure(String.format(Locale.getDefault(), "%.2f",
                            model.tertiaryCalc.fromBase((double) measure.value)));
                if(measure != null) {
                    int color;
                    TreadDepthAlert tda;
                    // The handler checks this single reading; with no handler or no alert the
                    // groove is green, otherwise it takes the colour of the alert's severity.
                    if(model.inspectionAlertHandler != null
                            && (tda = model.inspectionAlertHandler.checkDepth(new Reading[]{measure})) != null)
                        color = tda.getSeverity().getColor(context);
                    else
                        color = ContextCompat.getColor(context, AppResources.color.default_green_color);
                    groove.setColor(color);
                }
            }
        }
    }

    @Override
    public final int getPattern() {
        // Read from the model's param on every call.
        return model.param.order;
    }

    @Override
    public final TreadDepthView.Side getSide() {
        // Returns whatever was last assigned to depthInfo, null until then.
        return depthInfo;
    }
}
