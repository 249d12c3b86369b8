package com.brasano.tid_widgets.vehicle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasano.model.entities.AxlePosition;
import com.brasano.tid_widgets.Resource;
import com.brasano.tid_widgets.WidgetUtils;

/**
 * A custom View which display a tyre view with all required data.
 * <br/>
 * A tyre is {@link android.widget.Button} with three icons (left, left bottom and right).
 */
@SuppressWarnings("UnusedReturnValue")
public class TyreSpotView extends RelativeLayout {

	private static final String TAG = TyreSpotView.class.getSimpleName();

	private Button button;

	private ImageView leftIcon, leftBottomIcon, rightIcon;

	/**
	 * These are defaults read from resources. The constructor replaces all three with its
	 * arguments.
	 */
	private int size = (int) getResources().getDimension(Resource.DimenRes.tyre_spot_size);
	private int infoSize = (int) getResources().getDimension(Resource.DimenRes.tyre_spot_info_size);
	private int infoMarginBottom = (int) getResources().getDimension(Resource.DimenRes.tyre_spot_info_margin_bottom);

	private AxlePosition position;

	protected TyreSpotView(Context context, int size, int infoSize, int infoMarginBottom) {
		super(context);

		this.size = size;
		this.infoSize = infoSize;
		this.infoMarginBottom = infoMarginBottom;

		// Children may draw outside their bounds. The left icon relies on this, since it is placed
		// with a negative top margin.
		setClipChildren(false);
		FrameLayout mainContainer = (FrameLayout) inflate(getContext(), Resource.LayoutRes.widmod_tyrespot, null);
		mainContainer.setBackgroundResource(Resource.DrawableRes.tyre_shape);
		mainContainer.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		button = (Button) mainContainer.findViewById(Resource.IdRes.btn_tyre_spot_main);

		leftIcon = (ImageView) inflate(getContext(), Resource.LayoutRes.widmod_tyrespot_info_left, null);
		rightIcon = (ImageView) inflate(getContext(), Resource.LayoutRes.widmod_tyrespot_info_right, null);
		leftBottomIcon = (ImageView) inflate(getContext(), Resource.LayoutRes.widmod_tyrespot_info_left_bottom, null);

		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(this.infoSize, this.infoSize);
		RelativeLayout.LayoutParams leftBottomLayoutParams = new RelativeLayout.LayoutParams(this.infoSize, this.infoSize);
		leftLayoutParams.bottomMargin = this.infoMarginBottom;
		leftLayoutParams.topMargin = -this.infoMarginBottom;
		// The left-bottom icon sits size - infoMarginBottom from the top. For example, a size of
		// 40 px and a margin of 8 px place it at 32 px.
		leftBottomLayoutParams.topMargin = this.size - this.infoMarginBottom;

		addView(leftIcon, leftLayoutParams);
		addView(leftBottomIcon, leftBottomLayoutParams);

		LayoutParams mainLayoutParams = new LayoutParams(this.size, this.size);
		// The tyre goes below the left icon and aligns with its left side. The right icon goes
		// above the tyre and aligns with its right side.
		mainLayoutParams.addRule(BELOW, leftIcon.getId());
		mainLayoutParams.addRule(ALIGN_LEFT, leftIcon.getId());
		addView(mainContainer, mainLayoutParams);

		LayoutParams rightLayoutParams = new LayoutParams(this.infoSize, this.infoSize);
		rightLayoutParams.bottomMargin = this.infoMarginBottom;
		rightLayoutParams.addRule(ABOVE, mainContainer.getId());
		rightLayoutParams.addRule(ALIGN_RIGHT, mainContainer.getId());
		addView(rightIcon, rightLayoutParams);

		// The tyre container was added after the left icons and would otherwise draw over them.
		leftIcon.bringToFront();
		leftBottomIcon.bringToFront();
		mainContainer.setBackgroundResource(Resource.DrawableRes.tyre_shape);
		mainContainer.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * @return The associated {@link AxlePosition}.
	 */
	public AxlePosition getPosition() {
		return position;
	}

	/**
	 * @return The tyre label.
	 */
	public String getText() {

		if (button != null) {
			return button.getText().toString();
		}

		return "";
	}

	/**
	 * Get all view inside this tyre spot.
	 * @return A list of view.
	 */
	protected View[] getViews() {
		return new View[]{button, leftIcon, leftBottomIcon, rightIcon};
	}

	@Override
	public void setBackgroundColor(int color) {
		// Redirects to setColor, so only the button is tinted and this layout's own background
		// stays as it is.
		setColor(color);
	}

	/**
	 * Sets the color of the tyre spot main view.
	 *
	 * @param color An ARGB color value to use for background.
	 */
	public void setColor(@ColorInt int color) {

		if (button != null) {
			button.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			// The text color follows the tint so the label stays readable on it.
			button.setTextColor(WidgetUtils.contrastingTextColor(color));
		}
	}

	/**
	 * Sets an icon in the top left of the tyre spot.
	 *
	 * @param icon A drawable resource id to link with the related icon. Use null to hide any icon on left.
	 */
	public void setIconLeft(@Nullable @DrawableRes Integer icon) {
		setIcon(leftIcon, icon);
	}

	/**
	 * Sets an icon in the bottom left of the tyre spot.
	 *
	 * @param icon A drawable resource id to link with the related icon. Use null to hide any icon on bottom left.
	 */
	public void setIconLeftBottom(@Nullable @DrawableRes Integer icon) {
		setIcon(leftBottomIcon, icon);
	}

	/**
	 * Sets an icon in the top right of the tyre spot.
	 *
	 * @param icon A drawable resource id to link with the related icon. Use null to hide any icon on right.
	 */
	public void setIconRight(@Nullable @DrawableRes Integer icon) {
		setIcon(rightIcon, icon);
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		super.setOnClickListener(listener);

		// Clicks on the button and the left and right icons reach the listener with this
		// TyreSpotView as the view, not the child that was clicked. The left-bottom icon is not
		// wired.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onClick(TyreSpotView.this);
				}
			}
		};

		button.setOnClickListener(onClickListener);
		leftIcon.setOnClickListener(onClickListener);
		rightIcon.setOnClickListener(onClickListener);
	}

	@Override
	public void setOnLongClickListener(final OnLongClickListener listener) {
		super.setOnLongClickListener(listener);

		OnLongClickListener onLongClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				if (listener != null) {
					listener.onLongClick(TyreSpotView.this);
				}

				// Always consumes the long click, even with no listener set.
				return true;
			}
		};

		button.setOnLongClickListener(onLongClickListener);
		leftIcon.setOnLongClickListener(onLongClickListener);
		rightIcon.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * Sets the position.
	 *
	 * @param position The position to associate to this object.
	 */
	protected void setPosition(AxlePosition position) {
		this.position = position;
	}

	/**
	 * Sets the tyre spot label.
	 *
	 * @param text The text to display on the tyre spot.
	 */
	public void setText(String text) {

		if (button != null) {
			button.setText(text);
		}
	}

	/**
	 * Sets the specified {@link ImageView} and display it if the icon param is not null.
	 *
	 * @param imageView The {@link ImageView} to update.
	 * @param icon A resource id to display in the {@link ImageView}.
	 */
	private static void setIcon(ImageView imageView, @Nullable @DrawableRes Integer icon) {
		if (imageView != null) {

			if (icon == null) {
				// INVISIBLE keeps the icon's space, so views positioned relative to it do not
				// move.
				imageView.setVisibility(INVISIBLE);

			} else {

				imageView.setImageResource(icon);
				imageView.setVisibility(VISIBLE);
			}

		}

	}
}
