package com.brasano.tid_alerts.ui.rows;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.ResourceIds;
import com.brasano.tid_widgets.Resource;

/**
 * {@link AlertRow} extension, designed to add a {@link TextView} for a simple message in the
 * {@link AlertRow#getContentView()}.
 */
public class AlertRowSimpleMessage extends AlertRow {

    //region <Members>

    /**
     * The {@link TextView} that describe the simple message of the {@link Alert}.
     */
    protected TextView messageView;

    //endregion


    //region <Ctor>

    /**
     * Constructor.
     *
     * @param context The {@link Context} for the new {@link AlertRowSimpleMessage}.
     */
    public AlertRowSimpleMessage(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context The {@link Context} for the new {@link AlertRowSimpleMessage}.
     * @param attrs   The {@link AttributeSet} to initialize the {@link AlertRowSimpleMessage}.
     */
    public AlertRowSimpleMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //endregion


    //region <AlertRow overriding methods>

    @Nullable
    @Override
    protected View getContentView() {

        // The root of this layout must be a TextView. This runs from the AlertRow constructor, so
        // messageView must keep no initialiser or it would be reset to null.
        this.messageView = (TextView) inflate(getContext(), ResourceIds.layout.alertmod_content_alertrow_simple_message, null);
        return messageView;
    }

    @Override
    public void setAlertLevel(@NonNull Alert.Severity level) {
        // The superclass darkens only the measures text for INFO. The message text is darkened
        // here to match.
        super.setAlertLevel(level);

        if (messageView != null && Alert.Severity.INFO.equals(level))
            messageView.setTextColor(ContextCompat.getColor(getContext(), Resource.ColorRes2.text_dark));
    }

    //endregion


    //region <Methods>

    /**
     * Set the alert's simple message to display in the current {@link AlertRow}.
     *
     * @param message The alert's simple message.
     */
    public void setMessage(String message) {

        if (messageView != null) {

            // Null or empty text hides the message with GONE, so it takes no space.
            int visibility = ((message != null && !message.isEmpty()) ? View.VISIBLE : View.GONE);
            messageView.setText(message);
            messageView.setVisibility(visibility);
        }
    }

    //endregion

}
