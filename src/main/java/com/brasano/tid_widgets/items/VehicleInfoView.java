package com.brasano.tid_widgets.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.brasano.tid_widgets.R;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.vehicle.ThumbnailVehicleView;

import java.util.List;

/**
 * View used to display informations of
 * a vehicle.
 * Use a {@link VehicleInfoAdapter} to set
 * necessary data to display.
 *
 * Some attributes can be configured via xml:
 * <ul>
 *     <li>vhi_title</li>
 *     <li>vhi_backgroundColor</li>
 * </ul>
 *
 * <br>
 *  Everything related to thumbnail can be parametrized through
 *  {@link #getThumbnail()} to get it and then {@link ThumbnailVehicleView} to set it.
 *
 */
public class VehicleInfoView extends InfoView {

    private TextView registrationNumberView;
    private TextView customCodeView;
    private TextView typeView;
    private TextView locationView;
    private TextView otherView;

    private ThumbnailVehicleView thumbnailView;

    private VehicleInfoAdapter adapter;

    public VehicleInfoView(Context context) {
        super(context);
        refresh();
    }

    public VehicleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    /**
     * Resolves the child views from the layout returned by getLayout. An id missing from that
     * layout leaves its field null.
     */
    @Override
    protected final void findViews() {
        registrationNumberView = (TextView)findViewById(R.id.txtvw_vehicle_info_registration_number);
        typeView = (TextView)findViewById(R.id.txtvw_vehicle_info_type);
        customCodeView = (TextView)findViewById(R.id.txtvw_vehicle_info_custom_code);
        locationView = (TextView)findViewById(R.id.txtvw_vehicle_info_group_location);
        otherView = (TextView)findViewById(R.id.txtvw_vehicle_info_other);
        thumbnailView = (ThumbnailVehicleView)findViewById(R.id.thumbnail_vehicle_vehicle_info);
    }

    /**
     * Only the thumbnail and these three text views are required. locationView and otherView may
     * be absent from the layout.
     */
    @Override
    protected final boolean isViewsMissing() {
        return thumbnailView == null ||
                registrationNumberView == null ||
                customCodeView == null ||
                typeView == null;
    }

    @Override
    protected final void parseAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in the finally block, so it is released even when reading an
        // attribute throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.vehicle_info, 0, 0);

        try{
            title = attributes.getString(R.styleable.vehicle_info_vhi_title);
            // Without vhi_backgroundColor the background defaults to white.
            backgroundColor = attributes.getColor(R.styleable.vehicle_info_vhi_backgroundColor,Color.WHITE);
        } catch (Exception e){
            Log.e(VehicleInfoView.class.getSimpleName(), "An error occur during xml attributes parsing",e);

        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected final void applyColor(int  primaryColor) {
        applyTextColor(registrationNumberView,primaryColor);
        applyTextColor(typeView,primaryColor);
        applyTextColor(customCodeView,primaryColor);
        applyTextColor(locationView,primaryColor);
        applyTextColor(otherView,primaryColor);
        if(thumbnailView != null) {
            // A black primary color is not used for the tyre spots; the thumbnail falls back to
            // the default tyre color instead.
            if(primaryColor == WidgetUtils.BLACK){
                thumbnailView.defaultColor = ContextCompat.getColor(getContext(),R.color.tyre_spot_default_color);
            } else {
                thumbnailView.defaultColor = primaryColor;
            }
            // defaultColor is a plain field, so the tyres must be rebuilt before the new color
            // shows.
            thumbnailView.rebuildTyres();
        }
    }

    @Override
    protected final void bindData() {
        // Without an adapter nothing is bound and the views keep their current content.
        if(adapter != null) {
            setTextOrHide(registrationNumberView, adapter.getRegistrationNumber());
            setTextOrHide(typeView, adapter.getTypeName());
            setTextOrHide(customCodeView, adapter.getCustomCode());
            // Both parts non-empty gives "Loc - Group". Otherwise the two are joined by one space,
            // so an empty location yields " Group". getGroupName and getLocation must not return
            // null, since equals is called on them.
            setTextOrHide(locationView, String.format(!adapter.getGroupName().equals("") && !adapter.getLocation().equals("") ? "%s - %s" : "%s %s", adapter.getLocation(), adapter.getGroupName()));
            setTextOrHide(otherView, adapter.getOtherInfo());
            if(thumbnailView != null) {
                thumbnailView.setAxleConfiguration(adapter.getThumbnailType(), adapter.getTyreIndices());
            }
        }
    }

    /**
     * @return Adapter associated with this view
     */
    public VehicleInfoAdapter getAdapter(){
        return adapter;
    }

    @Override
    protected int getLayout(){
        return R.layout.widmod_vehicle_info;
    }

    /**
     * Allow to configure the thumbnail.
     * @return thumbnailVehicleView
     */
    public ThumbnailVehicleView getThumbnail(){
        return thumbnailView;
    }

    /**
     * Set the adapter providing data and rebuild the view.
     * @param adapter adapter to use
     */
    public void setAdapter(VehicleInfoAdapter adapter){
        // The view is rebuilt after every adapter change so the new data is shown.
        this.adapter = adapter;
        refresh();
    }

    /**
     * Abstract class to build custom adapter.
     */
    public static abstract class VehicleInfoAdapter {
        /**
         * @return Registration number
         */
        public abstract String getRegistrationNumber();

        /**
         * @return vehicle type name
         */
        public abstract String getTypeName();

        /**
         * @return type of vehicle for thumbnail
         * @see #getTyreIndices()
         * @see ThumbnailVehicleView
         */
        public abstract int getThumbnailType();

        /**
         * @return groupName
         */
        public abstract String getGroupName();

        /**
         * @return location
         */
        public abstract String getLocation();

        /**
         * @return custom code
         */
        public abstract String getCustomCode();

        /**
         * Return a list of positions of
         * tyres for this vehicle.
         * @return tyreIndices
         */
        public abstract List<Integer> getTyreIndices();

        /**
         * @return other information to display, or null
         */
        public String getOtherInfo(){
            // Subclasses override this to supply extra text; by default there is none.
            return null;
        }
    }
}
