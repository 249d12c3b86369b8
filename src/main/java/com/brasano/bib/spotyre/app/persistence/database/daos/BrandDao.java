package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.model.Brand;

import java.sql.SQLException;

/**
 * DAO for Brand rows with a Long key. It calls refreshLocalId on the brand before
 * createIfNotExists or createOrUpdate, then hands the brand to the serializing base DAO. update
 * and the other writes go straight to the base class without that step.
 */
public class BrandDao extends AbstractBaseDao<Brand, Long> {

    public BrandDao(ConnectionSource connectionSource, DatabaseTableConfig<Brand> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public BrandDao(ConnectionSource connectionSource, Class<Brand> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BrandDao(Class<Brand> dataClass) throws SQLException {
        super(dataClass);
    }

    // --------------------------------------------------------------- //
    // Local methods
    // --------------------------------------------------------------- //

    private void setup(Brand brand) {
        // Runs before the base write, so whatever refreshLocalId changes on the brand is part of
        // the stored row.
        brand.refreshLocalId();
    }

    // --------------------------------------------------------------- //
    // Override methods
    // --------------------------------------------------------------- //

    @Override
    public Brand createIfNotExists(Brand data) throws SQLException {
        setup(data);
        return super.createIfNotExists(data);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Brand data) throws SQLException {
        setup(data);
        return super.createOrUpdate(data);
    }
}
