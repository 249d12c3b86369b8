/*
 * Themed cell showing a place's name, up to three address lines and a city line, each hidden when
 * blank. CellView's constructor calls initViews to look up these views, then applyTheme to tint
 * the card, the icon and every text with the current theme. Clicks are taken from the card and
 * reported as coming from the cell.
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

public class LocationCell extends CellView {

	// ---------- views ----------
	private CardView cardRoot;
	private ImageView icon;
	private TextView nameView, addr1View, addr2View, addr3View, cityView;

	// ---------- constructors ----------
	public LocationCell(Context context) {
		this(context, null);
	}

	public LocationCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void initViews() {
		cardRoot = (CardView) findViewById(R.id.card_locationCell_root);
		icon = (ImageView) findViewById(R.id.imgvw_locationCell_icon);
		nameView = (TextView) findViewById(R.id.txtvw_locationCell_name);
		addr1View = (TextView) findViewById(R.id.txtvw_locationCell_addr1);
		addr2View = (TextView) findViewById(R.id.txtvw_locationCell_addr2);
		addr3View = (TextView) findViewById(R.id.txtvw_locationCell_addr3);
		cityView = (TextView) findViewById(R.id.txtvw_locationCell_city);
	}

	// ---------- methods ----------
	public final void setCityLine(@Nullable String city, @Nullable String region) {
		// Missing parts become empty strings before they are joined with a space. Both null gives
		// " ", which is blank and hides the line; city "A" alone gives "A ", which is shown.
		setTextOrHide(cityView, String.format("%s %s", city != null ? city : "", region != null ? region : ""));
	}

	public final void setAddressLines(@Nullable String addr1, @Nullable String addr2, @Nullable String addr3) {
		setTextOrHide(addr1View, addr1);
		setTextOrHide(addr2View, addr2);
		setTextOrHide(addr3View, addr3);
	}

	@Override
	protected final void applyTheme() {
		int contentColor = this.colorTheme.getContentColor();

		if (this.cardRoot != null) {
			this.cardRoot.setCardBackgroundColor(this.colorTheme.getBackgroundColor());
		}

		if (this.icon != null) {
			// SRC_IN keeps the icon's shape and replaces its colors with the content color.
			this.icon.setColorFilter(contentColor, PorterDuff.Mode.SRC_IN);
		}


		if (this.nameView != null) {
			this.nameView.setTextColor(contentColor);
		}

		if (this.addr1View != null) {
			this.addr1View.setTextColor(contentColor);
		}

		if (this.addr2View != null) {
			this.addr2View.setTextColor(contentColor);
		}

		if (this.addr3View != null) {
			this.addr3View.setTextColor(contentColor);
		}

		if (this.cityView != null) {
			this.cityView.setTextColor(contentColor);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.widmod_location_cell;
	}

	public void setName(@Nullable String name) {
		setTextOrHide(this.nameView, name);
	}

	@Override
	public void setOnClickListener(@Nullable final OnClickListener listener) {
		if (this.cardRoot != null) {
			// A null listener clears the card's listener; otherwise the wrapper passes this cell,
			// not the card, to the caller. If the layout has no card, the listener is dropped.
			this.cardRoot.setOnClickListener(listener == null ? null : new OnClickListener() {
				@Override
				public final void onClick(View v) {
					listener.onClick(LocationCell.this);
				}
			});
		}
	}
}
