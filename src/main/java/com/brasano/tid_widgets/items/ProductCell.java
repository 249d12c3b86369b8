/*
 * Themed cell for a product showing a brand, a dimension line, a pattern and load and speed
 * indices, each hidden when blank. CellView's constructor calls initViews to find the views, then
 * applyTheme to color the card, the icon and the texts from the current theme; setColorTheme
 * reapplies it. Clicks on the card are reported as coming from this cell.
 */
package com.brasano.tid_widgets.items;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.tid_widgets.R;

public class ProductCell extends CellView {

	// ---------- views ----------
	private CardView cardRoot;
	private ImageView icon;
	private TextView
			brandView,
			dimensionView,
			patternView,
			loadIndexView,
			speedIndexView;

	// ---------- constructors ----------
	public ProductCell(Context context) {
		this(context, null);
	}

	public ProductCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void initViews() {
		cardRoot = (CardView) findViewById(R.id.card_productCell_root);
		icon = (ImageView) findViewById(R.id.imgvw_product_icon);
		brandView = (TextView) findViewById(R.id.txtvw_product_brand);
		dimensionView = (TextView) findViewById(R.id.txtvw_product_dimension);
		patternView = (TextView) findViewById(R.id.txtvw_product_pattern);
		loadIndexView = (TextView) findViewById(R.id.txtvw_product_loadIndex);
		speedIndexView = (TextView) findViewById(R.id.txtvw_product_speedIndex);
	}

	// ---------- methods ----------
	public final void setIndices(String loadIndex, String speedIndex) {
		setTextOrHide(this.loadIndexView, loadIndex);
		setTextOrHide(this.speedIndexView, speedIndex);
	}

	public final void setDimensionAndPattern(String dimension, String pattern, String indices) {
		// Dimension and indices are joined with four spaces: "A" and "B" give "A    B", and a null
		// indices gives "A    ". The line is hidden only when blank, which needs both parts to be
		// empty; a null dimension is formatted as the word null.
		setTextOrHide(dimensionView, String.format("%s    %s", dimension, indices != null ? indices : ""));
		// A null pattern becomes an empty string, which hides the view.
		setTextOrHide(this.patternView, pattern != null ? pattern : "");
	}

	@Override
	protected final void applyTheme() {
		int contentColor = this.colorTheme.getContentColor();

		if (this.cardRoot != null) {
			this.cardRoot.setCardBackgroundColor(this.colorTheme.getBackgroundColor());
		}

		if (this.icon != null) {
			this.icon.setColorFilter(contentColor, PorterDuff.Mode.SRC_IN);
		}


		if (this.brandView != null) {
			this.brandView.setTextColor(contentColor);
		}

		if (this.dimensionView != null) {
			this.dimensionView.setTextColor(contentColor);
		}

		if (this.patternView != null) {
			this.patternView.setTextColor(contentColor);
		}

		if (this.loadIndexView != null) {
			this.loadIndexView.setTextColor(contentColor);
		}

		if (this.speedIndexView != null) {
			this.speedIndexView.setTextColor(contentColor);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.widmod_product_cell;
	}

	public void setBrand(String brand) {
		setTextOrHide(this.brandView, brand);
	}

	@Override
	public void setOnClickListener(@Nullable final OnClickListener listener) {
		if (this.cardRoot != null) {
			// A null listener clears the card's listener; otherwise the caller receives this cell
			// as the clicked view. If there is no card view, the listener is dropped.
			this.cardRoot.setOnClickListener(listener == null ? null : new OnClickListener() {
				@Override
				public final void onClick(View v) {
					listener.onClick(ProductCell.this);
				}
			});
		}
	}
}
