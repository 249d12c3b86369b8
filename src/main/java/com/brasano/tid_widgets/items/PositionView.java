/*
 * Row showing a numbered position with brand, description, a last-RTD text and four feature icons
 * (tpms, rfid, ckm, rgv). Every setter stores its value in a field and then updates the view. That
 * lets initViews inflate the layout and replay all fields onto fresh views; it runs from each
 * constructor and again after a state restore. The fields are copied to and from SavedState to
 * survive configuration changes, and setters return this so calls can be chained.
 */
package com.brasano.tid_widgets.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.tid_widgets.R;
import com.brasano.tid_widgets.WidgetUtils;

public class PositionView extends RelativeLayout {

    // ---------- attributes ----------
    private TextView indexView, brandView, descView, lastRtdView;
    private ImageView tpmsIcon, rfidIcon, ckmIcon, rgvIcon;

    /**
     * The default 0 is shown as the text "0"; the index view is never hidden.
     */
    private int index = 0;
    private String brand, description, lastRtd;
    private boolean tpmsVisible, rfidVisible, ckmVisible, rgvVisible;

    // ---------- constructors ----------
    public PositionView(Context context) {
        super(context);
        initViews();
    }

    public PositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PositionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    // ---------- private methods ----------
    private void initViews() {
        // Clearing first lets a restore run this again without stacking a second copy of the
        // layout.
        this.removeAllViews();
        inflate(getContext(), R.layout.widmod_position_item, this);

        indexView = (TextView) findViewById(R.id.txtvw_posItem_index);
        brandView = (TextView) findViewById(R.id.txtvw_posItem_brand);
        descView = (TextView) findViewById(R.id.txtvw_posItem_desc);
        lastRtdView = (TextView) findViewById(R.id.txtvw_posItem_lastRtd);

        tpmsIcon = (ImageView) findViewById(R.id.imgvw_posItem_tpms);
        rfidIcon = (ImageView) findViewById(R.id.imgvw_posItem_rfid);
        ckmIcon = (ImageView) findViewById(R.id.imgvw_posItem_ckm);
        rgvIcon = (ImageView) findViewById(R.id.imgvw_posItem_rgv);

        if (indexView != null) {
            // mutate() gives this view's background its own drawable state, so the tint does not
            // spread to other views that use the same drawable resource. The color comes from
            // WidgetUtils.getThemeColor for colorPrimaryDark, with Color.BLACK passed as the
            // default.
            indexView.getBackground().mutate().setColorFilter(WidgetUtils.getThemeColor(getContext(), R.attr.colorPrimaryDark, Color.BLACK), PorterDuff.Mode.SRC_IN);
        }

        setIndex(index);
        setBrandAndDesc(brand, description);
        // This runs before setRgvVisible, but rgvVisible is already in its field, so the ckm rule
        // sees the stored value.
        setTpmsRfidCkmVisible(tpmsVisible, rfidVisible, ckmVisible);
        setLastRtd(lastRtd);
        setRgvVisible(rgvVisible);
    }

    private static void setTextOrHide(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
            // Unlike the other widgets' helpers, this uses INVISIBLE, which keeps the view's
            // space, and does not trim, so " " stays visible.
            textView.setVisibility((text == null || text.isEmpty()) ? INVISIBLE : VISIBLE);
        }
    }

    // ---------- methods ----------
    public final PositionView setIndex(int index) {
        this.index = index;

        if (this.indexView != null) {
            this.indexView.setText(String.valueOf(index));
        }

        return this;
    }

    public final PositionView setLastRtd(String lastRtd) {
        this.lastRtd = lastRtd;

        setTextOrHide(lastRtdView, lastRtd);

        return this;
    }

    public final PositionView setBrandAndDesc(String brand, String desc) {
        this.brand = brand;
        this.description = desc;

        setTextOrHide(brandView, this.brand);
        setTextOrHide(descView, this.description);

        return this;
    }

    public final PositionView setRgvVisible(boolean visible) {
        rgvVisible = visible;
        if (this.rgvIcon != null) {
            this.rgvIcon.setVisibility(rgvVisible ? VISIBLE : GONE);
        }

        return this;
    }

    public final PositionView setTpmsRfidCkmVisible(boolean tpms, boolean rfid, boolean ckm) {
        tpmsVisible = tpms;
        rfidVisible = rfid;
        ckmVisible = ckm;

        if (this.tpmsIcon != null) {
            this.tpmsIcon.setVisibility(tpmsVisible ? VISIBLE : GONE);
        }

        if (this.rfidIcon != null) {
            this.rfidIcon.setVisibility(rfidVisible ? VISIBLE : GONE);
        }

        // a hidden ckm icon keeps its space only when no other icon is shown
        if (this.ckmIcon != null) {
            // With ckm false and tpms, rfid and rgv all false, the icon is INVISIBLE; with ckm
            // false and tpms true, it is GONE. This is computed only here, so a later
            // setRgvVisible call does not change ckm's visibility.
            this.ckmIcon.setVisibility(ckmVisible ? VISIBLE : ((rgvVisible || tpmsVisible || rfidVisible) ? GONE : INVISIBLE));
        }

        return this;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        index = ss.index;
        brand = ss.brand;
        description = ss.description;
        lastRtd = ss.lastRtd;

        tpmsVisible = ss.tpmsVisible;
        rfidVisible = ss.rfidVisible;
        ckmVisible = ss.ckmVisible;
        rgvVisible = ss.rgvVisible;

        // Fields are assigned before initViews, so the reinflated views receive the restored
        // values.
        initViews();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.index = index;
        ss.brand = brand;
        ss.description = description;
        ss.lastRtd = lastRtd;

        ss.tpmsVisible = tpmsVisible;
        ss.rfidVisible = rfidVisible;
        ss.ckmVisible = ckmVisible;
        ss.rgvVisible = rgvVisible;

        return ss;
    }

    // ---------- Saved instance state class ----------
    protected static class SavedState extends View.BaseSavedState {
        /**
         * These defaults apply only when the state is built from a super state; the parcel
         * constructor overwrites every field.
         */
        protected int index = 0;
        protected String brand, description, lastRtd;
        protected boolean tpmsVisible, rfidVisible, ckmVisible, rgvVisible;

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Read order must mirror writeToParcel: index, brand, description, last RTD, then the four
         * flags as ints where nonzero means true.
         */
        public SavedState(Parcel in) {
            super(in);
            index = in.readInt();
            brand = in.readString();
            description = in.readString();
            lastRtd = in.readString();

            tpmsVisible = in.readInt() != 0;
            rfidVisible = in.readInt() != 0;
            ckmVisible = in.readInt() != 0;
            rgvVisible = in.readInt() != 0;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(index);
            out.writeString(brand);
            out.writeString(description);
            out.writeString(lastRtd);

            out.writeInt(tpmsVisible ? 1 : 0);
            out.writeInt(rfidVisible ? 1 : 0);
            out.writeInt(ckmVisible ? 1 : 0);
            out.writeInt(rgvVisible ? 1 : 0);
        }
    }
}
