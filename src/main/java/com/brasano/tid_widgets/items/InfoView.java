/*
 * Base for titled info panels that inflate their children lazily and recolor them to contrast with
 * the panel background. Subclasses supply the layout, find their views, bind data and color their
 * text. refresh() ties these together: it inflates only when the title view or a subclass view is
 * missing, then applies background, title and data. Background color, title and stateFlag survive
 * configuration changes through SavedState, and restoring them triggers refresh().
 */
package com.brasano.tid_widgets.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.tid_widgets.R;
import com.brasano.tid_widgets.WidgetUtils;

public abstract class InfoView extends RelativeLayout {

    // ---------- attributes ----------
    protected TextView titleView;

    protected String title;

    protected boolean stateFlag = false;
    /**
     * Set to white by the one-argument constructor, or by the subclass parseAttributes on the XML
     * path. refresh unboxes it into setBackgroundColor.
     */
    protected Integer backgroundColor;

    // ---------- constructors ----------
    protected InfoView(Context context) {
        super(context);
        backgroundColor = Color.WHITE;
    }

    protected InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // parseAttributes is a subclass method called from this constructor, so it runs before the
        // subclass's own field initializers. It should only assign fields declared here, such as
        // title and backgroundColor.
        parseAttributes(context, attrs);
    }

    // ---------- generic methods ----------
    protected static void applyTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    protected static void setTextOrHide(TextView textView, String text) {
        if (textView != null) {
            // Blank text hides the view with GONE and leaves its old text in place; only non-blank
            // text is written.
            if (text != null && !text.trim().equals("")) {
                textView.setVisibility(VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(GONE);
            }
        }
    }

    // ---------- abstract methods ----------
    protected abstract void applyColor(int textColor);

    protected abstract void parseAttributes(Context context, AttributeSet attrs);

    protected abstract boolean isViewsMissing();

    protected abstract void findViews();

    protected abstract void bindData();

    @LayoutRes
    protected abstract int getLayout();

    // ---------- methods ----------
    public final void refresh() {
        if (titleView == null || isViewsMissing()) {
            // Clearing first keeps repeated inflation from stacking a second copy of the layout
            // inside this view.
            removeAllViews();
            inflate(getContext(), getLayout(), this);

            titleView = (TextView) findViewById(R.id.txtvw_info_title);

            findViews();
        }

        // Runs on every refresh, so the title and subclass text are recolored after any
        // reinflation.
        setBackgroundColor(backgroundColor);

        setTextOrHide(titleView, title);

        bindData();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        backgroundColor = ss.backgroundColor;
        title = ss.title;
        stateFlag = ss.stateFlag;

        // Fields are restored first, so refresh() rebuilds the views and colors them from the
        // saved values.
        refresh();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.backgroundColor = backgroundColor;
        ss.title = title;
        ss.stateFlag = stateFlag;

        return ss;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);

        // Stored so that refresh and onSaveInstanceState reuse the color last set.
        backgroundColor = color;

        int contrastColor = WidgetUtils.contrastingTextColor(color);

        // the title gets its own shade when the contrast color is the default one
        if (titleView != null) {
            titleView.setTextColor(contrastColor == WidgetUtils.BLACK ? WidgetUtils.GREY : contrastColor);
        }

        // Subclass views get the contrast color unchanged, even when the title was switched to
        // grey.
        applyColor(contrastColor);
    }

    public void setTitle(String title) {
        this.title = title;

        // Before the views exist this only stores the title; refresh applies it later.
        setTextOrHide(titleView, this.title);
    }

    // ---------- Saved instance state class ----------
    protected static class SavedState extends BaseSavedState {

        protected int backgroundColor;
        protected String title;

        protected boolean stateFlag;

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            backgroundColor = in.readInt();
            title = in.readString();

            // Fields are read in exactly the order writeToParcel writes them: color, title, then
            // the flag as an int where nonzero means true.
            stateFlag = in.readInt() != 0;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(backgroundColor);
            out.writeString(title);

            out.writeInt(stateFlag ? 1 : 0);
        }
    }
}
