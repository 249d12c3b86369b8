/*
 * Feeds the public vehicles list into a list view, one vehicle item view per row. A row gets its
 * own VehicleItemAdapter when it is first inflated; recycled rows keep that adapter and only swap
 * the vehicle and refresh.
 */
package com.brasano.bib.spotyre.app.views.vehicle;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.tid_widgets.items.VehicleInfoView;

import java.util.ArrayList;
import java.util.List;

public final class VehicleListAdapter extends BaseAdapter {

    public List<Vehicle> vehicles = new ArrayList<>();

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(final int position) {
        return vehicles.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow list order rather than a particular
        // vehicle.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        VehicleInfoView view;
        final Vehicle item = vehicles.get(position);

        if(convertView == null) {
            convertView = view = (VehicleInfoView) View.inflate(parent.getContext(), R.layout.vehicle_item, null);
            // The display preference is read only here, when the row is inflated, so a reused row
            // keeps the setting it was built with.
            view.setAdapter(new VehicleItemAdapter(vehicles.get(position), SharedPreferenceProvider.getInstance().getPreferences().getDisplayVehicle()));
        }
        else {
            view = (VehicleInfoView) convertView;
            if(view.getAdapter()!=null) {
                ((VehicleItemAdapter)view.getAdapter()).setVehicle(item);
                view.refresh();
            }
        }

        // Unchecked vehicles are highlighted in red.
        convertView.setBackgroundColor(item.isUnchecked() ? Color.argb(175, 255, 0, 0) : Color.WHITE);

        return convertView;
    }
}
