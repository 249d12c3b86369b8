package com.brasano.tid_widgets.adapters;

import android.support.annotation.NonNull;

import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_widgets.items.VehicleInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter supplying a set of given <code>Vehicle</code> properties to a vehicle info item.
 *
 * @see VehicleInfoView
 */

public class VehicleInfoAdapter extends VehicleInfoView.VehicleInfoAdapter
{
    /**
     * The related vehicle.
     * Property set at adapter creation and can be updated using {@link #setVehicle(Vehicle2)}
     */
    @SuppressWarnings("WeakerAccess")
    protected Vehicle2 vehicle;

    /**
     * Flag to toggle either the vehicle's immat (<code>true</code> value) or
     * custom code (<code>false</code> value) as the main displayed value.
     */
    protected boolean preferImmat;

    /**
     * Constructor taking a vehicle as parameter.
     *
     * @param _vehicle the vehicle used to populate the adapter
     */
    public VehicleInfoAdapter( @NonNull Vehicle2 _vehicle ) {
        this( _vehicle, false );
    }

    /**
     * preferImmat chooses which vehicle field is the main value. The other field is shown as the
     * secondary one.
     */
    public VehicleInfoAdapter( @NonNull Vehicle2 _vehicle, boolean preferImmat ) {
        super();
        vehicle = _vehicle;
        this.preferImmat = preferImmat;
    }

    /**
     * Only swaps the reference. Nothing here asks the item view to redraw.
     */
    public final void setVehicle( @NonNull Vehicle2 _vehicle ) {
        vehicle = _vehicle;
    }

    /* ----------------------------------------------------------------------------------------- */
    /* Values provided to the item's vistas
    /* ----------------------------------------------------------------------------------------- */

    /**
     * @return the name of the vehicle type if available, an empty string otherwise
     */
    @Override
    public String getTypeName() {
        // Empty string, not null, when the vehicle has no type.
        return ( vehicle.getType() != null ) ? vehicle.getType().name() : "";
    }

    /**
     * @return the text displayed by the info item
     */
    @Override
    public final String getRegistrationNumber() {
        // This getter and getCustomCode swap together. With preferImmat false, the custom code is
        // returned here and the immat by getCustomCode.
        return preferImmat ? vehicle.getImmat() : vehicle.getCustomCode();
    }

    @Override
    public final String getCustomCode() {
        return preferImmat ? vehicle.getCustomCode() : vehicle.getImmat();
    }

    @Override
    public final int getThumbnailType() {
        // The axle count serves as the thumbnail type. It is 0 when the axle list is null.
        return vehicle.getAxles() != null ? vehicle.getAxles().size() : 0;
    }

    /**
     * @return the capacity of each axle of the vehicle, in order.
     */
    @Override
    @NonNull
    public final List<Integer> getTyreIndices() {

        List<Integer> tyreList = new ArrayList<>();
        if( vehicle.getAxles() != null ) {
            // One capacity per axle, in axle order. The result is an empty list, never null, when
            // there are no axles.
            for (TirePosition tp : vehicle.getAxles())
                tyreList.add(tp.getCapacity());
        }
        return tyreList;
    }

    /**
     * @return the concatenation of group name the vehicle belongs to, separated by a comma.
     */
    @Override
    public final String getGroupName() {

        String name = "";
        // getGroups is not null-checked and must return a collection. For example, groups "A" and
        // "B" give "A, B", and no groups give "".
        for( VehicleGroup g : vehicle.getGroups() ) {

            if( !name.equals("") )
                name = name.concat(", ");

            name = name.concat(g.getName());
        }

        return name;
    }

    @Override
    public final String getLocation() {
        // Empty string when the vehicle has no location.
        return vehicle.getLocations() != null ? "".concat(vehicle.getLocations().getName()) : "";
    }
}
