package com.brasano.bib.spotyre.app.persistence.database;

/**
 * Basic interface for each object we want to be persisted with ORMLite.
 */
public interface Persistable {
	/**
	 * Method invoked when setting object from database.
	 */
	void deserializeFields();

	/**
	 * Method invoked to refresh local data from database.
	 */
	void refreshLocalId();

	/**
	 * Method invoked before persisting object.
	 */
	void serializeFields();
}
