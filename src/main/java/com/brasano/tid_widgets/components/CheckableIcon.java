package com.brasano.tid_widgets.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.tid_widgets.R;

/**
 * Component displaying an icon and a check box.
 */
public class CheckableIcon extends RelativeLayout {

    //region Attributes

    private ImageView icon;
    private TextView description;
    private AppCompatCheckBox checkBox;

    //endregion

    //region Constructors

    public CheckableIcon(Context context) {
        super(context);
        // Child views must be inflated before attributes are applied, or the fields would still be
        // null.
        initViews();
    }

    public CheckableIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates first so the XML src and text attributes have views to land on.
        initViews();

        // Initialize attributes
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.checkableIcon,
                0, 0);

        try {
            Drawable drawable = styledAttributes.getDrawable(R.styleable.checkableIcon_ci_src);
            String    text    = styledAttributes.getString (R.styleable.checkableIcon_ci_text);

            if( drawable != null && this.icon != null )
                this.icon.setImageDrawable(drawable);
            if( text != null && this.description != null )
                this.description.setText(text);
        }
        catch(Exception ex) {
            // Attribute errors are logged rather than rethrown, so a bad attribute leaves the
            // layout defaults instead of failing inflation.
            Log.e(CheckableIcon.class.getSimpleName(), "an error occur during xml attributes parsing", ex);
        }
        finally {
            // The TypedArray is recycled on every path, including after an exception.
            styledAttributes.recycle();
        }
    }

    //endregion

    //region Private methods

    private void initViews() {
        // Attaches the layout to this view. If the layout lacks one of the ids below, that field
        // stays null, which most setters check for.
        inflate(getContext(), R.layout.widmod_icon_checkable, this);

        this.icon = (ImageView) this.findViewById(R.id.imgvw_icon_checkable);
        this.checkBox = (AppCompatCheckBox) this.findViewById(R.id.checkbox_icon_checkable);
        this.description = (TextView) this.findViewById(R.id.txtvw_icon_checkable_desc);
    }

    //endregion

    //region Public methods

    /**
     * Configure the icon and the description.
     *
     * @param drawableOrId
     *     The resource identifier of the icon to be set into the ImageView.
     * @param textOrId
     *     The description to be set to the description <code>TextView</code>.
     *
     * @return the instance of this widget
     */
    public final CheckableIcon setIconAndText(@DrawableRes int drawableOrId, @StringRes String textOrId) {
        final Drawable drawable = ContextCompat.getDrawable(getContext(), drawableOrId);

        if( this.icon != null )
            this.icon.setImageDrawable(drawable);
        if( this.description != null )
            this.description.setText(textOrId);

        if( this.icon != null )
            this.icon.setImageResource(drawableOrId);
        if( this.description != null )
            this.description.setText(textOrId);

        // Returns this so calls can be chained.
        return this;
    }

    /**
     *
     * @param isChecked <code>true</code> to check the check box and <code>false</code> to uncheck it.
     */
    public void setChecked(boolean isChecked) {
        if( this.checkBox != null )
            this.checkBox.setChecked(isChecked);
    }

    /**
     * Unlike the other setters, this dereferences checkBox and icon without null checks, so the
     * layout must contain both.
     */
    public void setOnCheckListener(final OnCheckListener _listener) {

        // A null listener clears only the check box listener. Any icon click handler set earlier
        // remains and still toggles the box.
        if( _listener != null ) {
            // On check listener
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    _listener.onCheckChanged(CheckableIcon.this, isChecked);
                }
            });

            // For icon click event
            this.icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Routes the icon tap through the check box, so the state toggles and the
                    // listener fires exactly as for a direct tap.
                    checkBox.performClick();
                }
            });
        }
        else
            this.checkBox.setOnCheckedChangeListener(null);
    }

    //endregion

    //region Interfaces

    public interface OnCheckListener {

        /**
         * Receives this widget, not the inner check box.
         */
        void onCheckChanged(CheckableIcon view, boolean isChecked);
    }

    //endregion
}
