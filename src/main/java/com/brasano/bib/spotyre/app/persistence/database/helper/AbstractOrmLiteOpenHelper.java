/*
 * Base ORMLite open helper that hands out typed DAOs for Persistable entities and turns on SQLite
 * foreign-key enforcement when a writable connection opens. T is the identifier type shared by
 * every DAO it returns.
 */
package com.brasano.bib.spotyre.app.persistence.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;

import java.sql.SQLException;

public abstract class AbstractOrmLiteOpenHelper<T> extends OrmLiteSqliteOpenHelper {

	private static final String LOG_TAG = AbstractOrmLiteOpenHelper.class.getSimpleName();

	public AbstractOrmLiteOpenHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
	}

	public AbstractOrmLiteOpenHelper(Context context, String databaseName, int databaseVersion, SQLiteDatabase.CursorFactory factory, int configFileId) {
		super(context, databaseName, factory, databaseVersion, configFileId);
	}

	/**
	 * The cast to the caller's DAO type is unchecked, so a wrong TypeDao only fails where the
	 * result is assigned. A SQLException is logged and null is returned, so callers must
	 * null-check the result.
	 */
	@SuppressWarnings("unchecked")
	public <TypeData extends Persistable, TypeDao extends Dao<TypeData, T>> TypeDao getEntityDao(Class<TypeData> entityClass) {
		try {
			return (TypeDao) getDao(entityClass);
		} catch (SQLException e) {
			Log.e(LOG_TAG, String.format("Fail to get the %s dao", entityClass.getSimpleName()), e);
		}
		return null;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			// Activation des foreign keys
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}
}
