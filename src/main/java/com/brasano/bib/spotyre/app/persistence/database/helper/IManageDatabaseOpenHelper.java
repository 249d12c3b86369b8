/*
 * Opens spotyre.sqlite at schema version 42 with the same ORMLite entity tables plus Location, and
 * starts InitDbReferentialThread after creation. An upgrade from any version drops the entity
 * tables, also removes three legacy tables when coming from below 39, and then rebuilds through
 * the inherited single-argument onCreate. Unlike the icheck helper, a drop failure here is only
 * logged, so creation proceeds on whatever tables remain. clearDatabase runs drop then create at
 * runtime.
 */
package com.brasano.bib.spotyre.app.persistence.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Device;
import com.brasano.bib.spotyre.app.model.FavoriteBthDevice;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.model.RuleSetting;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.model.VehicleGroups;
import com.brasano.bib.spotyre.app.persistence.database.async.InitDbReferentialThread;

import java.sql.SQLException;

public class IManageDatabaseOpenHelper extends DatabaseOpenHelper {

    private static final String DATABASE_NAME = "spotyre.sqlite";
    /**
     * Raising this number triggers onUpgrade, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 42;
    /**
     * In kilobytes, matching getDatabaseSize: 300 * 1024 = 307200.
     */
    private static final long DATABASE_MAX_SIZE = 300 * 1024; // 300M
    /**
     * Logs under DatabaseOpenHelper's name, the same tag the icheck helper uses.
     */
    private static final String LOG_TAG = DatabaseOpenHelper.class.getSimpleName();

    public IManageDatabaseOpenHelper(Context context) {
        this(context, DATABASE_NAME, DATABASE_VERSION, R.raw.ormlite_config);
    }

    public IManageDatabaseOpenHelper(Context context, String databaseName, int databaseVersion, int configFileId) {
        super(context, databaseName, databaseVersion, configFileId);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createDatabase(connectionSource);
    }

    /**
     * Creation order is the exact reverse of dropDatabase, with Location between Product and
     * Vehicle. The referential thread starts only once all ten tables succeed, and a SQLException
     * stops creation and is rethrown unchecked.
     */
    private void createDatabase(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, VehicleGroups.class);
            TableUtils.createTableIfNotExists(connectionSource, Brand.class);
            TableUtils.createTableIfNotExists(connectionSource, Product.class);
            TableUtils.createTableIfNotExists(connectionSource, Location.class);
            TableUtils.createTableIfNotExists(connectionSource, Vehicle.class);
            TableUtils.createTableIfNotExists(connectionSource, Casing.class);
            TableUtils.createTableIfNotExists(connectionSource, FavoriteBthDevice.class);
            TableUtils.createTableIfNotExists(connectionSource, Device.class);
            TableUtils.createTableIfNotExists(connectionSource, RuleSetting.class);
            TableUtils.createTableIfNotExists(connectionSource, UnitPreferenceSet.class);
            new InitDbReferentialThread(mDbContext).start();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Unable to create database tables", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        dropDatabase(connectionSource);

        // Suppression des anciennes tables (versions antérieures à 39)
        if (oldVersion < 39) {
            // These names belong to no entity class, so they are dropped with raw SQL, and errors
            // are swallowed so the rebuild continues. An upgrade from version 38 runs these drops;
            // one from 39 on skips them.
            try {
                db.execSQL("DROP TABLE IF EXISTS 'COMPANY';");
                db.execSQL("DROP TABLE IF EXISTS 'AXLES';");
                db.execSQL("DROP TABLE IF EXISTS 'VEHICLE_GROUPS';");
            } catch (android.database.SQLException e) {
                // Nothing
            }
        }

        // Calls the single-argument onCreate inherited from the ORMLite helper rather than calling
        // the two-argument override directly.
        onCreate(db);
    }

    /**
     * Tables are dropped in the exact reverse of creation order, ending with VehicleGroups.
     * ignoreErrors skips failed drops, and a SQLException that still escapes is only logged, so
     * clearDatabase and onUpgrade continue to creation.
     */
    private void dropDatabase(ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(connectionSource, RuleSetting.class, true);
            TableUtils.dropTable(connectionSource, UnitPreferenceSet.class, true);
            TableUtils.dropTable(connectionSource, Device.class, true);
            TableUtils.dropTable(connectionSource, FavoriteBthDevice.class, true);
            TableUtils.dropTable(connectionSource, Casing.class, true);
            TableUtils.dropTable(connectionSource, Vehicle.class, true);
            TableUtils.dropTable(connectionSource, Location.class, true);
            TableUtils.dropTable(connectionSource, Product.class, true);
            TableUtils.dropTable(connectionSource, Brand.class, true);
            TableUtils.dropTable(connectionSource, VehicleGroups.class, true);
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void clearDatabase() {
        // Uses the helper's own connection source, since no open callback supplies one here.
        final ConnectionSource connectionSource = getConnectionSource();
        // Effacement de bases
        dropDatabase(connectionSource);

        //Création de la base de données
        createDatabase(connectionSource);
    }

    @Override
    public long getDatabaseMaxSize() {
        return DATABASE_MAX_SIZE;
    }
}
