/*
 * Info panel showing a tyre's description, brand and tread pattern, pulled from an adapter.
 * InfoView's constructor parses the title and background color from XML. This class's constructors
 * then call refresh(), which inflates the layout, finds the three text views and binds the
 * adapter; setAdapter refreshes again.
 */
package com.brasano.tid_widgets.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.brasano.tid_widgets.R;

public class TyreInfoView extends InfoView {

    // ---------- views ----------
    private TextView descriptionView, brandView, treadPatternView;

    // ---------- attributes ----------
    private TyreInfoAdapter adapter;

    // ---------- constructors ----------
    public TyreInfoView(Context context) {
        super(context);
        // Without XML, backgroundColor is the white set by InfoView's one-argument constructor.
        refresh();
    }

    public TyreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    // ---------- methods ----------
    public TyreInfoAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    protected final void applyColor(int textColor) {
        applyTextColor(descriptionView, textColor);
        applyTextColor(brandView, textColor);
        applyTextColor(treadPatternView, textColor);
    }

    @Override
    protected final void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.tyre_info, 0, 0);
        try {
            title = ta.getString(R.styleable.tyre_info_tyi_title);
            // Absent attributes give a null title, which hides the title view, and a white
            // background.
            backgroundColor = ta.getColor(R.styleable.tyre_info_tyi_backgroundColor, Color.WHITE);
        } catch (Exception e) {
            Log.e(TyreInfoView.class.getSimpleName(), "An error occur during xml attributes parsing", e);
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected final boolean isViewsMissing() {
        // Any missing view makes refresh remove all children and inflate the layout again.
        return descriptionView == null || brandView == null || treadPatternView == null;
    }

    @Override
    protected final void findViews() {
        descriptionView = (TextView) findViewById(R.id.txtvw_tyre_info_description);
        brandView = (TextView) findViewById(R.id.txtvw_tyre_info_brand);
        treadPatternView = (TextView) findViewById(R.id.txtvw_tyre_info_tread_pattern);
    }

    @Override
    protected final void bindData() {
        // With no adapter nothing is written, so the views keep whatever text they already had.
        // Null or blank adapter values hide their view.
        if (this.adapter != null) {
            setTextOrHide(this.descriptionView, this.adapter.getDescription());
            setTextOrHide(this.brandView, this.adapter.getBrand());
            setTextOrHide(this.treadPatternView, this.adapter.getTreadPattern());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.widmod_tyre_info;
    }

    public void setAdapter(TyreInfoAdapter adapter) {
        this.adapter = adapter;

        // Each refresh queries the adapter's getters again, so calling refresh() later re-reads
        // changed data.
        refresh();
    }

    public static abstract class TyreInfoAdapter {
        public abstract String getDescription();

        public abstract String getBrand();

        public abstract String getTreadPattern();
    }
}
