/*
 * Seeds the local database with reference data on a background thread. It stores one Brand per
 * line of a bundled raw text resource, then a default unit preference set of bar, Celsius,
 * millimetres and kilometres. The brand load runs only when a Context was given, since the
 * resource is read through it; the preference set is saved either way.
 */
package com.brasano.bib.spotyre.app.persistence.database.async;

import android.content.Context;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.unit.BarUnit;
import com.brasano.unit.CelsiusUnit;
import com.brasano.unit.KilometerUnit;
import com.brasano.unit.MillimeterUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class InitDbReferentialThread extends Thread {

    private static final String LOG_TAG = "InitDbReferentialThread";

    private final Context mContext;

    public InitDbReferentialThread(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        if (mContext != null) {
            // Intialize Brands referential.
            List<Brand> brands = new ArrayList<>();
            Scanner scan = new Scanner(mContext.getResources().openRawResource(R.raw.tyre_brands_fixtures));
            // hasNext looks for a token while nextLine returns the whole line, so trailing
            // whitespace-only lines end the loop unread, but a blank line followed by more text
            // still becomes a Brand with an empty name.
            while (scan.hasNext()) {
                brands.add(new Brand(scan.nextLine()));
            }

            scan.close();
            // All brands go to the database in one saveAll call, after the resource is fully read
            // and the scanner closed.
            LocalRepository.saveAll(brands);
        }

        // Save predefined default user preference set.
        BarUnit pressureDefaultUnit = new BarUnit();
        CelsiusUnit temperatureDefaultUnit = new CelsiusUnit();
        MillimeterUnit tyreLengthDefaultUnit = new MillimeterUnit();
        KilometerUnit longLengthDefaultUnit = new KilometerUnit();

        // Arguments are in the order pressure, temperature, tyre length, long length.
        UnitPreferenceSet preferences = new UnitPreferenceSet(pressureDefaultUnit, temperatureDefaultUnit,
                tyreLengthDefaultUnit, longLengthDefaultUnit);

        LocalRepository.save(preferences);
    }
}
