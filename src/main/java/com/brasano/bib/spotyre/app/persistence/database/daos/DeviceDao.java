package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.model.Device;

import java.sql.SQLException;

/**
 * DAO for Device rows with a Long key. It calls refreshLocalId on the device before
 * createIfNotExists or createOrUpdate, then passes it to the serializing base DAO. update and the
 * other writes reach the base class without this step.
 */
public class DeviceDao extends AbstractBaseDao<Device, Long> {

    public DeviceDao(ConnectionSource connectionSource, DatabaseTableConfig<Device> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public DeviceDao(ConnectionSource connectionSource, Class<Device> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public DeviceDao(Class<Device> dataClass) throws SQLException {
        super(dataClass);
    }

    // --------------------------------------------------------------- //
    // Local methods
    // --------------------------------------------------------------- //

    private void setup(Device device) {
        // Done before the base write, so the refreshed local id values are what gets stored and
        // serialized.
        device.refreshLocalId();
    }

    // --------------------------------------------------------------- //
    // Override methods
    // --------------------------------------------------------------- //

    @Override
    public Device createIfNotExists(Device data) throws SQLException {
        setup(data);
        return super.createIfNotExists(data);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Device data) throws SQLException {
        setup(data);
        return super.createOrUpdate(data);
    }
}
