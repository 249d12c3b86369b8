/*
 * Runs on its own thread and deletes Vehicle and Casing rows whose last_sync column is older than
 * a cutoff date. It reads the current and maximum database size from the shared DatabaseProvider
 * helper. When the database is over its maximum the cutoff is 15 days back, otherwise 30, so a
 * full database is trimmed harder. The chosen date and both removal counts are written into a text
 * summary.
 */
package com.brasano.bib.spotyre.app.persistence.database.async;

import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.DatabaseProvider;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import org.apache.commons.lang3.time.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local database clean.
 * 
 */
public class ClearOutdatedDataThread extends Thread {

	private static final String LOG_TAG = "ClearOutdatedDataThread";
	
	/** Number of days for checking. */
	public static final int DAY_NUMBER_DATABASE_CLEAN = 30;

	/** Number of days when reach max size database. */
	public static final int DAY_NUMBER_DATABASE_MAX_REACH = 15;

	@Override
	public void run() {
		Date dateRemoval;
		StringBuilder log = new StringBuilder();

		long sizeDatabase = DatabaseProvider.getInstance().getDatabaseOpenHelper().getDatabaseSize();
		long maxDatabaseSize = DatabaseProvider.getInstance().getDatabaseOpenHelper().getDatabaseMaxSize();


		// The test is strictly greater, so a database exactly at its maximum size still gets the
		// 30-day cutoff.
		if(sizeDatabase > maxDatabaseSize) {
			// Example: run at noon on the 20th, this gives noon on the 5th as the date passed to
			// deleteLeast.
			dateRemoval = DateUtils.addDays(new Date(), -DAY_NUMBER_DATABASE_MAX_REACH);
			log.append("DB max size reach\nDelete date : ")
					.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).format(dateRemoval));
		}
		else {
			dateRemoval = DateUtils.addDays(new Date(), -DAY_NUMBER_DATABASE_CLEAN);
			log.append("Remove at ").append(DAY_NUMBER_DATABASE_CLEAN).append(" days : ")
					.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).format(dateRemoval));
		}


		// Vehicles without last sync for more of...
		int sizeVehicleRemoved = LocalRepository.deleteLeast(Vehicle.class, "last_sync", dateRemoval);
		// Casings are checked against the same cutoff as vehicles, whatever vehicles were just
		// removed.
		int sizeCasingRemoved = LocalRepository.deleteLeast(Casing.class, "last_sync", dateRemoval);

		log.append("Remove finish :\n")
			.append("Vehicles removed : ").append(sizeVehicleRemoved).append("\n")
			.append("Casings removed : ").append(sizeCasingRemoved);
	}
}
