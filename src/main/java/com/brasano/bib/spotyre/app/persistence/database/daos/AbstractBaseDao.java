/*
 * Wraps the ORMLite base DAO so each Persistable has its sub data converted on the way into and
 * out of the database. serializeFields runs before createIfNotExists, createOrUpdate and update;
 * deserializeFields runs on each object returned by query, queryForAll, queryForFirst and refresh.
 * The entity DAOs reach these overrides through super, so serialization comes after their own
 * preparation. Other BaseDaoImpl methods, such as create or queryForId, are not overridden here
 * and so do no conversion.
 */
package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;

import java.sql.SQLException;
import java.util.List;

/**
 * Abstract class for DAO, store sub data inside the base class as a serialization.
 * 
 */
public abstract class AbstractBaseDao<DataT extends Persistable, PkT> extends BaseDaoImpl<DataT, PkT> implements
		IOrmLiteDao<DataT, PkT> {

	public AbstractBaseDao(ConnectionSource connectionSource, DatabaseTableConfig<DataT> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	public AbstractBaseDao(ConnectionSource connectionSource, Class<DataT> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * No connection source is given here, so one has to be supplied to the DAO before it is used.
	 */
	protected AbstractBaseDao(Class<DataT> dataClass) throws SQLException {
		super(dataClass);
	}

	// --------------------------------------------------------------- //
	// Override part
	// --------------------------------------------------------------- //

	@Override
	public DataT createIfNotExists(DataT data) throws SQLException {
		// Serializing before the insert makes the stored columns reflect the object's current sub
		// data.
		data.serializeFields();
		return super.createIfNotExists(data);
	}

	@Override
	public CreateOrUpdateStatus createOrUpdate(DataT data) throws SQLException {
		data.serializeFields();
		return super.createOrUpdate(data);
	}

	@Override
	public List<DataT> query(PreparedQuery<DataT> query) throws SQLException {
		// Each returned row is deserialized; an empty result skips the loop and comes back as is.
		List<DataT> datas = super.query(query);
		for (DataT data : datas) {
			data.deserializeFields();
		}
		return datas;
	}

	@Override
	public List<DataT> queryForAll() throws SQLException {
		List<DataT> datas = super.queryForAll();
		for (DataT data : datas) {
			data.deserializeFields();
		}
		return datas;
	}

	@Override
	public DataT queryForFirst(PreparedQuery<DataT> query) throws SQLException {
		DataT data = super.queryForFirst(query);
		// No result gives null
		if (data != null) {
			data.deserializeFields();
		}
		return data;
	}

	@Override
	public int refresh(DataT data) throws SQLException {
		// refresh reloads the columns into the same object, so its sub data is then rebuilt from
		// the freshly read serialized form.
		int refresh = super.refresh(data);
		data.deserializeFields();
		return refresh;
	}

	@Override
	public int update(DataT data) throws SQLException {
		// Same step as in the create methods, so an update never stores stale serialized sub data.
		data.serializeFields();
		return super.update(data);
	}
}
