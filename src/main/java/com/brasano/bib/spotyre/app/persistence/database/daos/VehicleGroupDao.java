package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.model.VehicleGroups;

import java.sql.SQLException;

/**
 * DAO for VehicleGroups rows with a Long key. It calls refreshLocalId on the group before
 * createIfNotExists or createOrUpdate, then relies on the base DAO to serialize and write it.
 * update and the other writes skip that refresh.
 */
public class VehicleGroupDao extends AbstractBaseDao<VehicleGroups, Long> {

    public VehicleGroupDao(ConnectionSource connectionSource, DatabaseTableConfig<VehicleGroups> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    public VehicleGroupDao(ConnectionSource connectionSource, Class<VehicleGroups> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public VehicleGroupDao(Class<VehicleGroups> dataClass) throws SQLException {
        super(dataClass);
    }

    // --------------------------------------------------------------- //
    // Local methods
    // --------------------------------------------------------------- //

    private void setup(VehicleGroups vehicleGroups) {
        // Runs ahead of the base write, so the stored row carries the refreshed values.
        vehicleGroups.refreshLocalId();
    }

    // --------------------------------------------------------------- //
    // Override methods
    // --------------------------------------------------------------- //

    @Override
    public VehicleGroups createIfNotExists(VehicleGroups data) throws SQLException {
        setup(data);
        return super.createIfNotExists(data);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(VehicleGroups data) throws SQLException {
        setup(data);
        return super.createOrUpdate(data);
    }
}
