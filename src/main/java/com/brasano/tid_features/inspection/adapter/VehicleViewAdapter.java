package com.brasano.tid_features.inspection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brasano.event.PressureReading;
import com.brasano.event.TemperatureReading;
import com.brasano.event.TreadDepthReading;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.unit.PressureUnit;
import com.brasano.unit.TemperatureUnit;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_features.inspection.model.InspectionModel;
import com.brasano.tid_widgets.vehicle.TyreSpotView;
import com.brasano.tid_widgets.vehicle.VehicleView;

import java.util.Locale;

/***
 *    Class de définition de la vue du véhicule d'une inspection
 *
 * @see VehicleView.VehicleAdapter
 *
 *    <p>
 *    Permet de définir un nuage (string de la pression et température) de la vue du véhicule utilisée lors d'une inspection
 *    </p>
 *
 */
public final class VehicleViewAdapter extends VehicleView.VehicleAdapter {

    private Context context;
    private InspectionModel model;

    public VehicleViewAdapter(@NonNull Context context, @NonNull InspectionModel model) {
        this.context = context;
        this.model = model;
    }

    /**
     * Retourne le nombre d'axe d'un véhicule.
     *
     * @return int le nombre d'essieu
     */
    @Override
    public final int getAxleCount() {
        // 0 when there is no model or no axle list.
        return (model != null && model.source.getAxles() != null)
                ? model.source.getAxles().size()
                : 0;
    }

    /**
     * Retourne le nombre de pneumatiques de l'essieu d'index donné, 0 si l'essieu est introuvable.
     */
    @Override
    public final int getAxleConfig(int axle) {

        // The match is on TirePosition.getIndex(), not on list order. The first match gives the
        // capacity, and an unknown axle gives 0.
        int config = 0;

        if(model != null && model.source.getAxles() != null) {
            for (TirePosition axle_desc : model.source.getAxles()) {
                if (axle_desc.getIndex() == axle) {
                    config = axle_desc.getCapacity();
                    break;
                }
            }
        }
        return config;
    }

    /**
     *  Affichage de l'essieu avec la couleur de l'alerte
     */
    @Override
    public final void bindAxle(View view, int axle) {
        if (model != null) {
            // Only the first tread depth alert on the axle colors it. With none, the default axle
            // color is used.
            Alert alert = InspectionModel.findFirstAlert(model.getOrCreateAxle(axle), Alert.MeasureKind.TREAD_DEPTH);
            int bgColor = alert != null ? alert.getSeverity().getDarkColor(context)
                    : ContextCompat.getColor(context, AppResources.color.axle_default_color);
            view.setBackgroundColor(bgColor);
        }
    }

    /**
     * Affecte à chaque pneumatique de la vue du véhicule ses mesures, sa couleur et ses icones d'alerte
     */
    @Override
    public final void bindSpot(TyreSpotView spot) {
        if(model != null){

            // Récupération de la position du pneumatique
            AxlePosition position = spot.getPosition();
            Tyre2 tyre = model.getTyre(position);

            // Récupération des relevés de pression, de température et de profondeur de sculpture
            PressureReading pressureReading = (PressureReading) model.getMeasurement(position, InspectionModel.Mode.SINGLE);
            TemperatureReading temperatureReading = (TemperatureReading) model.getMeasurement(position, InspectionModel.Mode.DOUBLE);
            TreadDepthReading depthReading = (TreadDepthReading) model.getMeasurement(position, InspectionModel.Mode.TRIPLE);

            // Assigne à la jante le marqueur de capteur TPMS absent
            if(model.done && (tyre == null || tyre.getTpms() == null))
                spot.setIconLeft(AppResources.drawable.no_tpms);
            else
                spot.setIconLeft(null);

            // Assigne le sigle du pneumatique recreusé
            if(tyre != null && tyre.isRegrooved())
                spot.setIconLeftBottom(AppResources.drawable.regroove);
            else
                spot.setIconLeftBottom(null);

            // Pressure, with temperature under it, replaces the spot's number. Temperature is never
            // shown alone, and without pressure the spot shows its number again.
            if(pressureReading != null){    // Concaténation de la pression

                PressureUnit Unit = model.primaryCalc;
                StringBuilder sb = new StringBuilder();
                // Two decimals with grouping in the default locale. For example, 8.5 gives "8.50",
                // then a space and the unit code. Temperature follows on a new line with no
                // decimals and the code appended directly.
                sb.append(String.format(Locale.getDefault(), "%,.2f", Unit.fromBase(pressureReading.pressure)));
                sb.append(" ");
                sb.append(Unit.getCode());

                if(temperatureReading != null){ // Concaténation de la température
                    TemperatureUnit tuint = model.secondaryCalc;
                    sb.append("\n");
                    sb.append(String.format(Locale.getDefault(), "%.0f", tuint.fromBase(temperatureReading.temperature)));
                    sb.append(tuint.getCode());
                }

                spot.setText(sb.toString());
            } else {
                // The spot's number, as VehicleView counts its spots: two on a two-tyre axle, four
                // on any other.
                int number = position.getIndexOnAxle();
                for (int axle = 1; axle < position.getAxleIndex(); axle++)
                    number += getAxleConfig(axle) == 2 ? 2 : 4;
                spot.setText(String.valueOf(number));
            }

            // Priority is pressure alert severity, then green when pressure was read, then the
            // default tyre color. Otherwise -1 remains, which is 0xFFFFFFFF as an ARGB color int.
            int color = -1;
            Alert alert = model.getAlert(position, Alert.MeasureKind.PRESSURE);
            if(alert != null) {
                color = alert.getSeverity().getColor(context);

            } else if(pressureReading != null) {
                color = ContextCompat.getColor(context, AppResources.color.default_green_color);
            } else if (tyre != null) {
                color = ContextCompat.getColor(context, AppResources.color.tyre_spot_default_color);
            }

            spot.setColor(color);

            // Assigne l'icone de la température correspondante
            alert = model.getAlert(position, Alert.MeasureKind.TEMPERATURE);
            // This replaces the left icon chosen above, including the missing-TPMS marker.
            if(alert != null)
                spot.setIconLeft(AppResources.drawable.temperature_unacceptable);

            // Assigne l'icone de la résultant du test de la  sculpture
            alert = model.getAlert(position, Alert.MeasureKind.TREAD_DEPTH);
            if(alert != null) {

                int ico = 0;
                // Oblique and collapsing priorities get the depth-difference icon; all others get
                // the plain depth icon. WARNING picks the warning variant, and any other severity
                // picks the unacceptable one.
                switch (alert.getPriority()){
                    case OBLIQUE_DEPTH:
                    case CENTER_COLLAPSING_DEPTH:
                    case INTERIOR_SHOULDER_COLLAPSING_DEPTH:
                    case EXTERIOR_SHOULDER_COLLAPSING_DEPTH:
                    case BOTH_SHOULDERS_COLLAPSING_DEPTH:

                        ico = Alert.Severity.WARNING.equals(alert.getSeverity())
                                ? AppResources.drawable.depth_diff_warning
                                : AppResources.drawable.depth_diff_unacceptable;

                        break;
                    default:
                        ico = Alert.Severity.WARNING.equals(alert.getSeverity())
                                ? AppResources.drawable.depth_warn
                                : AppResources.drawable.depth_unacceptable;
                        break;
                }

                spot.setIconRight(ico);

            } else if(depthReading != null){
                spot.setIconRight(AppResources.drawable.depth_good);
            } else
                spot.setIconRight(null);
        }
    }
}
