package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.model.Location;

import java.sql.SQLException;

/**
 * DAO for Location rows with a Long key. It calls refreshLocalId before createIfNotExists or
 * createOrUpdate and then uses the serializing base DAO. VehicleDao stores vehicle locations
 * through LocalRepository rather than calling this class directly.
 */
public class LocationDao extends AbstractBaseDao<Location, Long> {

    public LocationDao(ConnectionSource connectionSource, DatabaseTableConfig<Location> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    public LocationDao(ConnectionSource connectionSource, Class<Location> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public LocationDao(Class<Location> dataClass) throws SQLException {
        super(dataClass);
    }

    // --------------------------------------------------------------- //
    // Local methods
    // --------------------------------------------------------------- //

    private void setup(Location location) {
        // Called first in both create methods, so the row is written with the refreshed values.
        location.refreshLocalId();
    }

    // --------------------------------------------------------------- //
    // Override methods
    // --------------------------------------------------------------- //

    @Override
    public Location createIfNotExists(Location data) throws SQLException {
        setup(data);
        return super.createIfNotExists(data);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Location data) throws SQLException {
        setup(data);
        return super.createOrUpdate(data);
    }
}
