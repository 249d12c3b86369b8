package com.brasano.tid_alerts.ui.rows;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brasano.tid_alerts.ResourceIds;
import com.brasano.tid_widgets.measure.ManometerView;

/**
 * {@link AlertRow} extension, designed to add a {@link ManometerView} in the
 * {@link AlertRow#getContentView()}.
 */
public class AlertRowPressure extends AlertRow {

    //region <Members>

    /**
     * The {@link ManometerView} that describe the pressure level of the alert.
     */
    protected ManometerView manometer;

    //endregion


    //region <Ctor>

    /**
     * Constructor.
     *
     * @param context The {@link Context} for the new {@link AlertRowPressure}.
     */
    public AlertRowPressure(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context The {@link Context} for the new {@link AlertRowPressure}.
     * @param attrs   The {@link AttributeSet} to initialize the {@link AlertRowPressure}.
     */
    public AlertRowPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //endregion


    //region <AlertRow overriding methods>

    @Nullable
    @Override
    protected View getContentView() {
        // Runs from the AlertRow constructor. The null root keeps the view detached, because
        // AlertRow adds it to its content frame.
        FrameLayout view = (FrameLayout) inflate(getContext(), ResourceIds.layout.alertmod_content_alert_prs, null);
        // Set before this class's constructor body runs. The field has no initialiser, so this
        // value survives.
        this.manometer = (ManometerView) view.findViewById(ResourceIds.id.manometervw_alert_pressure);
        return view;
    }

    //endregion


    //region <Methods>

    /**
     * Get the current {@link #manometer} UI element.
     *
     * @return the current {@link #manometer} UI element.
     */
    public ManometerView getManometer() {
        // Null if the inflated layout lacks the manometer id.
        return manometer;
    }

    //endregion

    
}
