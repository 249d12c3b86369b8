package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Location2;
import com.brasano.model.entities.Tyre2;
import com.brasano.tid_api_rest_interface.a.g.LocationType;

import java.sql.SQLException;
import java.util.Map;

/**
 * DAO for Vehicle rows whose createOrUpdate writes the vehicle first and then saves what hangs off
 * it. Each tyre in the vehicle's axle map is cast to Casing, linked back to the vehicle and saved.
 * The vehicle's location is copied into a Location, filled from a stored Location with the same
 * remote id, and saved. createIfNotExists and update keep the base behaviour without this step.
 */
public class VehicleDao extends AbstractBaseDao<Vehicle, Long> {

    public VehicleDao(ConnectionSource connectionSource, DatabaseTableConfig<Vehicle> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    public VehicleDao(ConnectionSource connectionSource, Class<Vehicle> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public VehicleDao(Class<Vehicle> dataClass) throws SQLException {
        super(dataClass);
    }

    // --------------------------------------------------------------- //
    // Local methods
    // --------------------------------------------------------------- //

    private void setup(Vehicle vehicle) {
        Map<AxlePosition, Tyre2> tyres = vehicle.getTyres();
        vehicle.getGroups();
        Location2 location = vehicle.getLocations();
        // isNotEmpty treats a null map like an empty one, so a vehicle without tyres skips the
        // loop.
        if(org.apache.commons.collections4.MapUtils.isNotEmpty(tyres)) {
            for (Tyre2 tyre2 : tyres.values()) {
                // Each tyre must be the app Casing class, otherwise the cast throws
                // ClassCastException.
                Casing casing = (Casing) tyre2;
                casing.refreshLocalId();
                // The vehicle row is already written by then, so each casing refers to a stored
                // vehicle.
                casing.setVehicle(vehicle);
                LocalRepository.save(casing);
            }
        }
        if (location != null) {
            Location locationTemp = new Location(location);

            // Matched on remote_id; when a stored Location exists, its name and activity replace
            // those copied from the vehicle.
            Location locationFind = LocalRepository.getSingle(Location.class, "remote_id", locationTemp.getRemoteId());
            if (locationFind != null) {
                locationTemp.setName(locationFind.getName());
                locationTemp.setActivity(locationFind.getActivity());
            }
            else {
                // With no stored match the location's activity is set to UNIDENTIFIED.
                locationTemp.setActivity(LocationType.UNIDENTIFIED.name());
            }
            // Refreshed after name and activity are settled, just before the save.
            locationTemp.refreshLocalId();
            LocalRepository.save(locationTemp);
        }
    }

    // --------------------------------------------------------------- //
    // Override methods
    // --------------------------------------------------------------- //

    @Override
    public CreateOrUpdateStatus createOrUpdate(Vehicle vehicle) throws SQLException {
        // The vehicle row is written before setup, so the linked casings and location come after
        // it; if the write throws, setup is skipped.
        vehicle.refreshLocalId();
        CreateOrUpdateStatus result = super.createOrUpdate(vehicle);
        // Anything setup saves is left out of the returned status, which only reports the vehicle
        // row itself.
        setup(vehicle);
        return result;
    }
}
