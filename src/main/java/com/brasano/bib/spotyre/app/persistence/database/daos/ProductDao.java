package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;

import java.sql.SQLException;

/**
 * DAO for Product rows. Before createIfNotExists or createOrUpdate it calls refreshLocalId on the
 * product and saves its Brand if there is one. When a stored Brand matches the brand's upper-cased
 * name, the brand takes that stored name. This is the same brand step CasingDao performs for a
 * casing's brand.
 */
public class ProductDao extends AbstractBaseDao<Product, Long> {

    public ProductDao(ConnectionSource connectionSource, DatabaseTableConfig<Product> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public ProductDao(ConnectionSource connectionSource, Class<Product> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ProductDao(Class<Product> dataClass) throws SQLException {
        super(dataClass);
    }

    // --------------------------------------------------------------- //
    // Local methods
    // --------------------------------------------------------------- //

    private void setup(Product product) {
        product.refreshLocalId();

        // The cast expects the app Brand class; any other implementation returned here throws
        // ClassCastException.
        Brand brand = (Brand) product.getBrand();
        if (brand != null) {
            // The name is upper-cased before the lookup, e.g. 'Pirelli' is searched as 'PIRELLI';
            // a brand with a null name throws NullPointerException here.
            Brand detailBrand = LocalRepository.getSingle(Brand.class, "name", brand.getName().toUpperCase());
            if (detailBrand != null) {
                brand.setName(detailBrand.getName());
            }
            // The brand is saved even when no stored match was found, and before the product row
            // is written.
            LocalRepository.save(brand);
        }
    }

    // --------------------------------------------------------------- //
    // Override methods
    // --------------------------------------------------------------- //

    @Override
    public Product createIfNotExists(Product data) throws SQLException {
        setup(data);
        return super.createIfNotExists(data);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Product data) throws SQLException {
        setup(data);
        return super.createOrUpdate(data);
    }
}
