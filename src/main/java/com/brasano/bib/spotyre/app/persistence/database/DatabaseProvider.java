package com.brasano.bib.spotyre.app.persistence.database;

import com.brasano.bib.spotyre.app.persistence.database.helper.DatabaseOpenHelper;

/**
 * Singleton class to give access to the database helper.
 */
public final class DatabaseProvider {
	private DatabaseOpenHelper mDatabaseOpenHelper;

	private DatabaseProvider() {
		// Hidden
	}

	// Create a new singleton
	private static class Holder {
		/**
		 * Created on first use of Holder, and the class loader makes that creation thread-safe.
		 */
		public static DatabaseProvider sInstance = new DatabaseProvider();
	}

	// Getter of database provider.
	public static DatabaseProvider getInstance() {
		return DatabaseProvider.Holder.sInstance;
	}

	public final DatabaseOpenHelper getDatabaseOpenHelper() {
		// Null until setDatabaseOpenHelper is called; every LocalRepository method reads it.
		return mDatabaseOpenHelper;
	}

	public final void setDatabaseOpenHelper(DatabaseOpenHelper pDatabaseOpenHelper) {
		mDatabaseOpenHelper = pDatabaseOpenHelper;
	}
}
