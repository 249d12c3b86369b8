/*
 * Adds a default ORMLite config resource, a context kept for subclasses and a size query to the
 * ORMLite base. Subclasses supply clearing and a maximum size.
 */
package com.brasano.bib.spotyre.app.persistence.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brasano.bib.spotyre.R;

import java.io.File;

public abstract class DatabaseOpenHelper extends AbstractOrmLiteOpenHelper {

	protected Context mDbContext;

	public DatabaseOpenHelper(Context context, String databaseName, int databaseVersion) {
		this(context, databaseName, databaseVersion, R.raw.ormlite_config);
	}
	
	public DatabaseOpenHelper(Context context, String databaseName, int databaseVersion, int configFileId) {
		super(context, databaseName, databaseVersion, null, configFileId);
		mDbContext = context;
	}

	public abstract void clearDatabase();
	public abstract long getDatabaseMaxSize();
	
	/**
	 * Opening the readable database may run onCreate or onUpgrade first. The file length is
	 * divided by 1024, so a file of 2,097,152 bytes reports 2048 kilobytes.
	 */
	public long getDatabaseSize() {
		final SQLiteDatabase db = getReadableDatabase();
		final File database = new File(db.getPath());
		return database.length()/1024;
	}
}
