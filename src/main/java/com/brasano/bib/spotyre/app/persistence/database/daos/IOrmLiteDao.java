package com.brasano.bib.spotyre.app.persistence.database.daos;

import com.j256.ormlite.dao.Dao;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;

/**
 * ORMLite DAO for persistable data.
 * 
 */
public interface IOrmLiteDao<DataT extends Persistable, PkT> extends Dao<DataT, PkT> {
}
