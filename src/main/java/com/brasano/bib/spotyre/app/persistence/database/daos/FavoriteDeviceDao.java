package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.model.FavoriteBthDevice;

import java.sql.SQLException;

/**
 * DAO for FavoriteBthDevice rows, keyed by a String rather than a Long. It calls refreshLocalId on
 * the device before createIfNotExists or createOrUpdate, then defers to the serializing base DAO.
 * update goes straight to the base class without that refresh.
 */
public class FavoriteDeviceDao extends AbstractBaseDao<FavoriteBthDevice, String> {

	public FavoriteDeviceDao(ConnectionSource connectionSource, DatabaseTableConfig<FavoriteBthDevice> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	public FavoriteDeviceDao(ConnectionSource connectionSource, Class<FavoriteBthDevice> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public FavoriteDeviceDao(Class<FavoriteBthDevice> dataClass) throws SQLException {
		super(dataClass);
	}

	// --------------------------------------------------------------- //
	// Local methods
	// --------------------------------------------------------------- //

	private void setup(FavoriteBthDevice device) {
		// Runs before the base class serializes and writes, so the refreshed values end up in the
		// stored row.
		device.refreshLocalId();
	}

	// --------------------------------------------------------------- //
	// Override methods
	// --------------------------------------------------------------- //

	@Override
	public FavoriteBthDevice createIfNotExists(FavoriteBthDevice data) throws SQLException {
		setup(data);
		return super.createIfNotExists(data);
	}

	@Override
	public CreateOrUpdateStatus createOrUpdate(FavoriteBthDevice data) throws SQLException {
		setup(data);
		return super.createOrUpdate(data);
	}
}
