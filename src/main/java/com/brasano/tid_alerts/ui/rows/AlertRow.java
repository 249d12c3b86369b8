package com.brasano.tid_alerts.ui.rows;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.ResourceIds;
import com.brasano.tid_widgets.Resource;
import com.brasano.tid_widgets.vehicle.ThumbnailVehicleView;

/**
 * This view is designed to display an {@link Alert} base with a thumbnail
 * and a text for the measures. Subclasses extend it through the {@link #getContentView()}
 * method, which is called during initialization to detect when a content view exists.
 */
public abstract class AlertRow extends RelativeLayout {

    protected ThumbnailVehicleView thumbnailVehicle;
    protected TextView measuresView;


    //region <Ctor>

    /**
     * Constructor.
     *
     * @param context The {@link Context} for the new {@link AlertRow}.
     */
    public AlertRow(Context context) {
        super(context);
        // initViews() calls the subclass getContentView() from this constructor, before any
        // subclass field initialisers run. A subclass field set there must have no initialiser, or
        // it will be reset afterwards.
        initViews();
    }

    /**
     * Constructor.
     *
     * @param context The {@link Context} for the new {@link AlertRow}.
     * @param attrs The {@link AttributeSet} to initialize the {@link AlertRow}.
     */
    public AlertRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    //endregion


    //region <Private methods>

    /**
     * Initialize the {@link AlertRow} UI.
     */
    private void initViews() {

        // The layout is attached to this view. The ids looked up below must exist in it, or the
        // fields stay null.
        inflate(getContext(), ResourceIds.layout.alertmod_layout_alertrow, this);

        this.thumbnailVehicle = (ThumbnailVehicleView) findViewById(ResourceIds.id.thumbnail_vehicle_alert_row);
        this.measuresView = (TextView) findViewById(ResourceIds.id.txtvw_alert_row_measures);

        // Can the content view be decorated?
        View contentView = getContentView();
        // With a null content view the content frame stays empty. A non-null view must not already
        // have a parent.
        if (contentView != null) {
            ((FrameLayout) findViewById(ResourceIds.id.layout_alert_row_content)).addView(contentView);
        }
    }

    //endregion


    //region <Methods>

    // abstract
    /**
     * Get the content {@link View} that is used to extend the {@link AlertRow} base. Can be
     * <code>null</code>.
     *
     * @return the content {@link View} that is used to extend the {@link AlertRow} base.
     */
    @Nullable
    protected abstract View getContentView();


    /**
     * Get the {@link #thumbnailVehicle} of the current {@link AlertRow}.
     *
     * @return the {@link #thumbnailVehicle} of the current {@link AlertRow}.
     */
    public ThumbnailVehicleView getThumbnailVehicle() {
        return thumbnailVehicle;
    }

    /**
     * Set the alert background depending of the alert level.
     *
     * @param level The {@link Alert.Severity} used to make the color.
     */
    public void setAlertLevel(@NonNull Alert.Severity level) {

        // The background colour comes from the severity and is resolved with the application
        // context.
        setBackgroundColor(level.getColor(getContext().getApplicationContext()));

        // Only INFO switches the measures text to dark. Every other level sets the thumbnail
        // default colour to white.
        if (Alert.Severity.INFO.equals(level)) {
            //On light color, a dark text is used.
            if (measuresView != null)
                measuresView.setTextColor(ContextCompat.getColor(getContext(), Resource.ColorRes2.text_dark));
        } else if (thumbnailVehicle != null)
            thumbnailVehicle.defaultColor = Color.WHITE;
    }


    /**
     * Set the text to describe the measures in the alert.
     *
     * @param mesrs The text for the measures.
     */
    public void setMeasures(String mesrs) {

        if (measuresView != null) {

            // Null or empty text hides the view with GONE, so it takes no space.
            int visibility = (mesrs != null && !mesrs.isEmpty() ? VISIBLE : GONE);
            measuresView.setText(mesrs);
            measuresView.setVisibility(visibility);
        }
    }

    //endregion

}
