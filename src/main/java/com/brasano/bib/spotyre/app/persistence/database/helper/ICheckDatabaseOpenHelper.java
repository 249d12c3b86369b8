/*
 * Opens icheck.sqlite at schema version 18, builds the nine ORMLite entity tables on creation and
 * starts InitDbReferentialThread once they exist. Every version upgrade drops all entity tables,
 * also removes tables of older layouts when coming from below 16, and then rebuilds through
 * onCreate, so stored rows are not carried across versions. clearDatabase runs the same
 * drop-and-create at runtime on the helper's own connection source.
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
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.model.RuleSetting;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.model.VehicleGroups;
import com.brasano.bib.spotyre.app.persistence.database.async.InitDbReferentialThread;

import java.sql.SQLException;

public class ICheckDatabaseOpenHelper extends DatabaseOpenHelper {

	public static final String DATABASE_NAME = "icheck.sqlite";

	/**
	 * Raising this number makes the platform call onUpgrade, which wipes and recreates all tables.
	 */
	private static final int DATABASE_VERSION = 18;
	/**
	 * Kept in kilobytes like getDatabaseSize: 300 * 1024 = 307200 KB, the 300 MB of the note.
	 */
	private static final long DATABASE_MAX_SIZE = 300 * 1024; // 300M
	/**
	 * Uses DatabaseOpenHelper's simple name, so entries from this class appear under that tag.
	 */
	private static final String LOG_TAG = DatabaseOpenHelper.class.getSimpleName();

	public ICheckDatabaseOpenHelper(Context context) {
		this(context, ICheckDatabaseOpenHelper.DATABASE_NAME, DATABASE_VERSION, R.raw.ormlite_config);
	}

	public ICheckDatabaseOpenHelper(Context context, String databaseName, int databaseVersion, int configFileId) {
		super(context, databaseName, databaseVersion, configFileId);
	}

	/**
	 * VehicleGroups is created first, and the referential thread starts only after all nine tables
	 * are in place. A SQLException stops the remaining creations and is rethrown unchecked, which
	 * fails the open.
	 */
	private void createDatabase(ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, VehicleGroups.class);
			TableUtils.createTableIfNotExists(connectionSource, Brand.class);
			TableUtils.createTableIfNotExists(connectionSource, Product.class);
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

	/**
	 * ignoreErrors is true, so failures of the individual drop statements are swallowed and a
	 * partly built schema can still be dropped. A SQLException that still escapes is logged and
	 * rethrown unchecked.
	 */
	private void dropDatabase(ConnectionSource connectionSource) {
		try {
			TableUtils.dropTable(connectionSource, Brand.class, true);
			TableUtils.dropTable(connectionSource, Product.class, true);
			TableUtils.dropTable(connectionSource, Vehicle.class, true);
			TableUtils.dropTable(connectionSource, Casing.class, true);
			TableUtils.dropTable(connectionSource, FavoriteBthDevice.class, true);
			TableUtils.dropTable(connectionSource, Device.class, true);
			TableUtils.dropTable(connectionSource, RuleSetting.class, true);
			TableUtils.dropTable(connectionSource, UnitPreferenceSet.class, true);
			TableUtils.dropTable(connectionSource, VehicleGroups.class, true);
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unable to drop database tables", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		createDatabase(connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		dropDatabase(connectionSource);

		// Suppression des anciennes tables (versions antérieures à 16)
		if (oldVersion < 16) {
			// These legacy names belong to no entity class, so they are dropped with raw SQL, and
			// a failure is ignored so the rebuild still runs. An upgrade from version 15 runs
			// these drops; one from 17 skips them.
			try {
				db.execSQL("DROP TABLE IF EXISTS 'Brands';");
				db.execSQL("DROP TABLE IF EXISTS 'Devices';");
				db.execSQL("DROP TABLE IF EXISTS 'FavoriteDevices';");
				db.execSQL("DROP TABLE IF EXISTS 'Products';");
				db.execSQL("DROP TABLE IF EXISTS 'Rules';");
				db.execSQL("DROP TABLE IF EXISTS 'UnitSets';");
				db.execSQL("DROP TABLE IF EXISTS 'Vehicles';");
				db.execSQL("DROP TABLE IF EXISTS 'Tyres';");
			} catch (android.database.SQLException e) {
				// Nothing
			}
		}
		// Recreation goes through the normal creation path, which also starts the referential
		// thread again.
		onCreate(db, connectionSource);
	}

	@Override
	public void clearDatabase() {
		// Uses the helper's own connection source, because no open callback is in progress to
		// supply one.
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
