/*
 * Supplies the text a vehicle row shows on top of the shared vehicle info adapter: a last-check
 * line built from the vehicle's timestamp, and a readable type name looked up in a dictionary.
 */
package com.brasano.bib.spotyre.app.views.vehicle;

import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.dictionary.VehicleTypeNameDictionary;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.tid_widgets.adapters.VehicleInfoAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class VehicleItemAdapter extends VehicleInfoAdapter {

    private final VehicleTypeNameDictionary dictionary;

    public VehicleItemAdapter(@NonNull Vehicle value, boolean displayImmat) {
        super(value, displayImmat);
        dictionary = new VehicleTypeNameDictionary();
    }

    @Override
    public String getOtherInfo() {
        // vehicle is the inherited field holding the constructor's value. With no timestamp the
        // method returns null rather than a label with no date.
        Date date = ((Vehicle)vehicle).getLastCheckTimestamp();
        return date != null? String.format("%s %s", ApplicationSpotyre.getInstance().getString(R.string.seen_at), new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(date)) : null;
    }

    @Override
    public String getTypeName() {
        String tmp = vehicle.getType() != null? dictionary.format(vehicle.getType().name()) : null;
        return tmp!=null? tmp : "";
    }
}
