/*
 * Bottom bar built from a start icon, a text label and an end action button, each set through
 * chainable setters that first store their arguments in fields. Because the values are kept even
 * when the child views don't exist yet, initViews can inflate the layout and then replay every
 * stored setting. It runs from each constructor and again after a state restore. SavedState
 * carries the stored values through a Parcel, and onRestoreInstanceState copies them back before
 * rebuilding. setBackgroundColor also derives a contrasting colour for the label and the end icon.
 */
package com.brasano.bib.spotyre.app.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.tid_widgets.WidgetUtils;

import org.apache.commons.lang3.StringUtils;

public final class BluetoothBottomBar extends RelativeLayout {
    private ImageView iconView;
    private TextView labelView;
    private ImageButton actionButton;
    /**
     * Stored settings, where null means never set; they outlive view rebuilds and are what
     * onSaveInstanceState copies into SavedState.
     */
    private Integer backgroundColor;
    private Integer startIconRes;
    private Integer startTint;
    private Integer endIconRes;
    private Integer endTint;
    private String labelText;
    private OnClickListener clickListener;

    /**
     * Parcelable snapshot of the stored settings, chained to the superclass state so
     * RelativeLayout's own saved state is kept as well.
     */
    protected static class SavedState extends BaseSavedState {
        /**
         * The Parcelable contract needs this CREATOR to rebuild SavedState from a Parcel; newArray
         * returns an empty array of the requested length.
         */
        public static final Creator<SavedState> CREATOR = new Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final Object[] newArray(int i) {
                return new SavedState[i];
            }
        };
        private Integer backgroundColor;
        private Integer startIconRes;
        private Integer startTint;
        private Integer endIconRes;
        private Integer endTint;
        private String labelText;

        /**
         * Used when saving: wraps the superclass state, and onSaveInstanceState fills the fields
         * afterwards.
         */
        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Reads must follow the write order in writeToParcel: background, start icon, start tint,
         * end icon, end tint, label. A -1 icon stays -1 here, and onRestoreInstanceState maps it
         * to null. Colours are read as nullable values.
         */
        public SavedState(Parcel parcel) {
            super(parcel);
            this.backgroundColor = (Integer) parcel.readValue(Integer.class.getClassLoader());
            // readInt autoboxes, so after reading from a parcel the icon fields are never null,
            // which lets onRestoreInstanceState call intValue on them directly.
            this.startIconRes = parcel.readInt();
            this.startTint = (Integer) parcel.readValue(Integer.class.getClassLoader());
            this.endIconRes = parcel.readInt();
            this.endTint = (Integer) parcel.readValue(Integer.class.getClassLoader());
            this.labelText = parcel.readString();
        }

        // Unset icons are written as -1 (or an empty string for the label) and turned back into
        // null on restore. Colours are written as nullable values.
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeValue(this.backgroundColor);
            parcel.writeInt(this.startIconRes == null ? -1 : this.startIconRes);
            parcel.writeValue(this.startTint);
            parcel.writeInt(this.endIconRes == null ? -1 : this.endIconRes);
            parcel.writeValue(this.endTint);
            parcel.writeString(this.labelText == null ? "" : this.labelText);
        }
    }

    public BluetoothBottomBar(Context context) {
        super(context);
        initViews();
    }

    public BluetoothBottomBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public BluetoothBottomBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews();
    }

    /**
     * All children are removed first so that a second call, from onRestoreInstanceState, replaces
     * the inflated layout instead of adding a copy.
     */
    private void initViews() {
        removeAllViews();
        inflate(getContext(), R.layout.bluetooth_bottombar, this);
        // The three children are looked up in the freshly inflated layout; the setters check these
        // references for null before touching them.
        this.iconView = (ImageView) ButterKnife.findById(this, R.id.imgvw_bthBottomBar);
        this.labelView = (TextView) ButterKnife.findById(this, R.id.txtvw_bthBottomBar);
        this.actionButton = (ImageButton) ButterKnife.findById(this, R.id.btn_bthBottomBar);
        // Replays the stored values: right after construction they are all null, so nothing is
        // drawn, and after a restore they redraw the saved state.
        setStartIcon(this.startIconRes, this.startTint);
        setEndIcon(this.endIconRes, this.endTint, this.clickListener);
        setLabel(this.labelText);
        // The background is applied last, so its contrasting colour replaces any end tint just
        // drawn; for example a saved end tint is overridden by the colour derived from a saved
        // background.
        if (this.backgroundColor != null) {
            setBackgroundColor(this.backgroundColor.intValue());
        }
    }

    /**
     * Stores the arguments before any drawing, so a call made before inflation still takes effect
     * later. A null icon leaves the current image as it is rather than clearing it.
     */
    public final BluetoothBottomBar setStartIcon(@DrawableRes Integer iconRes, @ColorInt @Nullable Integer tint) {
        this.startIconRes = iconRes;
        this.startTint = tint;
        if (!(this.iconView == null || this.startIconRes == null)) {
            if (tint != null) {
                // mutate() gives this drawable its own state, so the colour filter doesn't tint
                // other users of the same resource.
                Drawable d = ContextCompat.getDrawable(getContext(), iconRes.intValue()).mutate();
                d.setColorFilter(tint.intValue(), PorterDuff.Mode.SRC_IN);
                this.iconView.setImageDrawable(d);
            } else {
                this.iconView.setImageResource(iconRes.intValue());
            }
        }
        return this;
    }

    /**
     * Same pattern as setStartIcon. The click listener is stored in every case but attached only
     * when an icon is also given, so a null icon keeps whatever listener the button already had.
     */
    public final BluetoothBottomBar setEndIcon(@DrawableRes Integer iconRes, @ColorInt @Nullable Integer tint, OnClickListener clickListener) {
        this.endIconRes = iconRes;
        this.endTint = tint;
        this.clickListener = clickListener;
        if (!(this.actionButton == null || this.endIconRes == null)) {
            if (tint != null) {
                Drawable d = ContextCompat.getDrawable(getContext(), iconRes.intValue()).mutate();
                d.setColorFilter(tint.intValue(), PorterDuff.Mode.SRC_IN);
                this.actionButton.setImageDrawable(d);
            } else {
                this.actionButton.setImageResource(iconRes.intValue());
            }
            this.actionButton.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * Stores the label and shows it once the text view exists; a null label shows empty text.
     */
    public final BluetoothBottomBar setLabel(String label) {
        this.labelText = label;
        if (this.labelView != null) {
            this.labelView.setText(label);
        }
        return this;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // States not created by this class go to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        // The superclass gets its own nested state, not the wrapper.
        super.onRestoreInstanceState(ss.getSuperState());
        this.backgroundColor = ss.backgroundColor;
        // Turns the -1 written for an unset icon back into null: a null start icon is saved as -1
        // and comes back as null.
        this.startIconRes = ss.startIconRes.intValue() != -1 ? ss.startIconRes : null;
        this.startTint = ss.startTint;
        this.endIconRes = ss.endIconRes.intValue() != -1 ? ss.endIconRes : null;
        this.endTint = ss.endTint;
        // An empty label, which is how a null label was written, becomes null again.
        this.labelText = StringUtils.isNotEmpty(ss.labelText) ? ss.labelText : null;
        // Rebuilds the children from the restored fields.
        initViews();
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        // Wraps the superclass state so both are restored together.
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.backgroundColor = this.backgroundColor;
        ss.startIconRes = this.startIconRes;
        ss.startTint = this.startTint;
        ss.endIconRes = this.endIconRes;
        ss.endTint = this.endTint;
        ss.labelText = this.labelText;
        return ss;
    }

    /**
     * Remembers the colour so initViews can reapply it after a rebuild, and derives the label and
     * end icon colour from it with WidgetUtils.contrastingTextColor.
     */
    @Override
    public final void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.backgroundColor = Integer.valueOf(color);
        int textColor = WidgetUtils.contrastingTextColor(color);
        if (this.labelView != null) {
            this.labelView.setTextColor(textColor);
        }
        // The filter goes on the button's current drawable; a later setEndIcon loads a new
        // drawable, so its own tint, or none, replaces this one.
        if (!(this.actionButton == null || this.actionButton.getDrawable() == null)) {
            this.actionButton.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
