package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;

import java.sql.SQLException;

/**
 * DAO for Casing rows. Before createIfNotExists or createOrUpdate it calls refreshLocalId on the
 * casing and on its Product if there is one, and saves its Brand. When a stored Brand matches the
 * brand's upper-cased name, the brand takes that stored name, so the referential spelling replaces
 * the incoming one.
 */
public class CasingDao extends AbstractBaseDao<Casing, Long> {

    public CasingDao(ConnectionSource connectionSource, DatabaseTableConfig<Casing> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public CasingDao(ConnectionSource connectionSource, Class<Casing> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CasingDao(Class<Casing> dataClass) throws SQLException {
        super(dataClass);
    }

    // --------------------------------------------------------------- //
    // Local methods
    // --------------------------------------------------------------- //

    private void setup(Casing casing) {
        casing.refreshLocalId();

        // Both casts expect the app model classes; another implementation returned here would
        // throw ClassCastException.
        Product product = (Product) casing.getProduct();
        if (product != null) {
            // Only the product's id is refreshed here; the product itself is not saved by this
            // method.
            product.refreshLocalId();
        }

        Brand brand = (Brand) casing.getBrand();
        if (brand != null) {
            // The lookup uses the upper-cased name, e.g. 'michelin' is searched as 'MICHELIN'; a
            // brand with a null name throws NullPointerException here.
            Brand detailBrand = LocalRepository.getSingle(Brand.class, "name", brand.getName().toUpperCase());
            if (detailBrand != null) {
                brand.setName(detailBrand.getName());
            }
            // The brand is saved whether or not a match was found, and before the casing row
            // itself is written.
            LocalRepository.save(brand);
        }
    }

    // --------------------------------------------------------------- //
    // Override methods
    // --------------------------------------------------------------- //

    @Override
    public Casing createIfNotExists(Casing data) throws SQLException {
        setup(data);
        return super.createIfNotExists(data);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Casing data) throws SQLException {
        setup(data);
        return super.createOrUpdate(data);
    }
}
