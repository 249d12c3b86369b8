/*
 * Adapts a Vehicle model to VehicleView. It reports the axle count and each axle's capacity,
 * colours each tyre spot by whether a tyre is mounted, and marks spots whose tyre has an RFID.
 * Swap and move gestures from the view are applied to the same Vehicle. Each gesture then posts an
 * InterventionChangedEvent on the default EventBus.
 */
package com.brasano.bib.spotyre.app.viewmodel.intervention;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.event.Event;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.tid_widgets.vehicle.TyreSpotView;
import com.brasano.tid_widgets.vehicle.VehicleView;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.AxlePosition;

import org.greenrobot.eventbus.EventBus;

public final class InterventionVehicleAdapter extends VehicleView.VehicleAdapter
{
    /**
     * The reference passed in is stored as is, so swaps and moves made here change the caller's
     * vehicle.
     */
    private Vehicle vehicle;


    public InterventionVehicleAdapter(@NonNull Vehicle vehicle)
    {
        this.vehicle = vehicle;
    }


    /**
     * Carries no data; subscribers must read the vehicle again to learn what changed.
     */
    public static final class InterventionChangedEvent extends Event {}


    @Override
    public final int getAxleCount()
    {
        return vehicle.countAxles();
    }

    @Override
    public final int getAxleConfig(int position)
    {
        // Axle positions are 1-based here: position 1 reads index 0 of getAxles().
        TirePosition axle = vehicle.getAxles().get(position - 1);
        return axle.getCapacity();
    }

    @Override
    public final void bindAxle(View axleView, int position)
    {
        // Nothing to bind on the axle views.
    }

    @Override
    public final void onSpotSwapped(AxlePosition position1, AxlePosition position2)
    {
        vehicle.swapTyres(position1, position2);
        // The event is posted after the vehicle changes, so a subscriber reading the vehicle sees
        // the new layout.
        EventBus.getDefault().post(new InterventionChangedEvent());
    }

    @Override
    public final void onSpotMoved(AxlePosition fromPosition, AxlePosition toPosition)
    {
        vehicle.moveTyre(fromPosition, toPosition);
        EventBus.getDefault().post(new InterventionChangedEvent());
    }

    @Override
    public final void bindSpot(TyreSpotView spotView)
    {
        // An empty position looks up null and is drawn white with no icon. An occupied spot gets
        // the default colour, and gets the RFID icon only when the tyre's RFID is non-null and
        // non-empty.
        Tyre2 currentTyre = vehicle.getTyres().get(spotView.getPosition());

        if (currentTyre != null) {
            spotView.setColor(ContextCompat.getColor(ApplicationSpotyre.getInstance(), R.color.tyre_spot_default_color));
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(currentTyre.getRfid()))
                spotView.setIconLeft(R.drawable.ic_rfid_round);
            else
                spotView.setIconLeft(null);
        } else {
            spotView.setColor(Color.WHITE);
            spotView.setIconLeft(null);
        }
    }
}
