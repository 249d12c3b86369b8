package com.brasano.tid_widgets.vehicle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brasano.tid_widgets.Resource;
import com.brasano.tid_widgets.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnail vehicle view which contains the tyres display.
 */
public class ThumbnailVehicleView extends GridLayout {

	private static final String TAG = ThumbnailVehicleView.class.getSimpleName();

	/**
	 * Indexed as [axle - 1][slot - 1] with 4 slots per axle. Empty slots hold a Space, so every
	 * row has the same columns.
	 */
	private View[][] tyreViews;

	/**
	 * The axle count.
	 */
	private int axleCount;

	/**
	 * The axle configuration
	 */
	private ArrayList<Integer> axleConfiguration;

	/**
	 * The size of each tyre.
	 */
	private int tyreSize = WidgetUtils.dpToPx(getContext(), 15);

	/**
	 * The margin around each tyre.
	 */
	private int tyreMargin = WidgetUtils.dpToPx(getContext(), 2);

	/**
	 * The extra margin below each axle except the last one.
	 */
	private int axleMargin = WidgetUtils.dpToPx(getContext(), 0);

	/**
	 * The extra margin between the left and the right half of each axle.
	 */
	private int halfAxleMargin = WidgetUtils.dpToPx(getContext(), 0);

	private OnPositionClickedListener onPositionClickedListener;

	/**
	 * Whether to draw an outlined oval shape when a tyre is colorized with a non default color.
	 */
	private boolean useShapeBackground = true;

	/**
	 * The default tyre spot color.
	 */
	public int defaultColor = ContextCompat.getColor(getContext(), Resource.ColorRes.tyre_spot_default_color);

	/**
	 * A callback triggered when a position item is clicked.
	 */
	public interface OnPositionClickedListener {

		/**
		 * Called when a position item is clicked.
		 * @param axle The axle index [1 - 20]
		 * @param casing The tyre casing index [1 - 4]
		 */
		void onPositionClicked(int axle, int casing);
	}

	/**
	 * Event called when a tyre is clicked.
	 */
	private View.OnClickListener tyreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (onPositionClickedListener != null) {

				// rebuildTyres stores both tags as Integer. The casing tag is already mapped back
				// to 2 for two-tyre axles.
				int axle = (int) v.getTag(Resource.IdRes.tag_thumbVeh_axleIndex);
				int casing = (int) v.getTag(Resource.IdRes.tag_thumbVeh_casingIndex);
				onPositionClickedListener.onPositionClicked(axle, casing);
			}
		}
	};

	public ThumbnailVehicleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				Resource.StyleableRes.thumbnail_vehicle,
				0, 0);

		try {

			// Defaults to one axle. Without the configuration attribute the list stays empty and
			// rebuildTyres draws nothing.
			axleCount = a.getInteger(Resource.StyleableRes.thumbnail_vehicle_thv_axle_count, 1);
			String axleConf = a.getString(Resource.StyleableRes.thumbnail_vehicle_thv_axle_conf);

			// Attribute values replace the field defaults, truncated to whole pixels.
			tyreSize = (int) a.getDimension(Resource.StyleableRes.thumbnail_vehicle_thv_tyre_size, WidgetUtils.dpToPx(getContext(), 15));
			tyreMargin = (int) a.getDimension(Resource.StyleableRes.thumbnail_vehicle_thv_tyre_margin, WidgetUtils.dpToPx(getContext(), 2));
			axleMargin = (int) a.getDimension(Resource.StyleableRes.thumbnail_vehicle_thv_axle_margin, WidgetUtils.dpToPx(getContext(), 0));
			halfAxleMargin = (int) a.getDimension(Resource.StyleableRes.thumbnail_vehicle_thv_half_axle_margin, WidgetUtils.dpToPx(getContext(), 0));

			axleConfiguration = new ArrayList<>();
			if (axleConf != null) {
				// One value per axle, separated by single spaces, e.g. "2 4 4" for three axles.
				String[] axles = axleConf.split(" ");
				if (axles.length != axleCount) {
					throw new IllegalArgumentException("The axle configuration must have the same size as the axle count");
				}

				for (String axle : axles) {
					axleConfiguration.add(Integer.valueOf(axle));
				}

				validateAxles(axleCount, axleConfiguration);
			}
		} catch (Exception e) {
			// Parse and validation errors are printed, not thrown, so a bad attribute never stops
			// inflation. A partially parsed list is discarded.
			e.printStackTrace();
			if (axleConfiguration != null && axleConfiguration.size() != axleCount) {
				axleConfiguration.clear();
			}
		} finally {
			a.recycle();
		}

		rebuildTyres();
	}

	/**
	 * With a non-default color the background is replaced by an oval tinted with the color, plus a
	 * white 1.5 px outline inset by 1 px. The default color only tints the existing background.
	 */
	@SuppressWarnings("deprecation")
	private void colorizeView(View view, int color){
		if (useShapeBackground && color != defaultColor) {
			GradientDrawable gradient = new GradientDrawable();

			gradient.setColor(color);
			gradient.setShape(GradientDrawable.OVAL);
			ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
			shapeDrawable.getPaint().setColor(Color.WHITE);
			shapeDrawable.getPaint().setStrokeWidth(1.5f);
			shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);

			Drawable[] layers = {gradient, shapeDrawable};

			LayerDrawable finalDrawable = new LayerDrawable(layers);
			finalDrawable.setLayerInset(1, 1, 1, 1, 1);

			view.setBackgroundDrawable(finalDrawable);
		} else {
			view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Colorize an axle with the given color.
	 * @param axle The axle index.
	 * @param color The color to apply (as int).
	 */
	public final ThumbnailVehicleView colorizeAxle(int axle, int color) {

		try {
			// axle starts at 1. An out-of-range axle is caught and leaves the views unchanged.
			for (View view: tyreViews[axle - 1]) {
				if (view != null && !(view instanceof Space)) {
					colorizeView(view, color);
				}
			}
		} catch (Exception e) {
			String.format("the axle %d cannot be colorized", axle);
		}

		return this;
	}

	/**
	 * Colorize a tyre at the given position.
	 * @param axle axle The axle index [1 - 20]
	 * @param casing The casing position [1 - 4]
	 * @param color The color to apply (as int).
	 */
	public final ThumbnailVehicleView colorizePosition(int axle, int casing, int color) {

		try {

			// A two-tyre axle keeps its tyres in slots 1 and 4, so casing 2 maps to slot 4. The
			// click tags apply the same mapping in reverse.
			if (axleConfiguration.get(axle - 1) == 2 && casing == 2) {
				casing = 4;
			}

			View view = tyreViews[axle - 1][casing - 1];
			if (view != null && !(view instanceof Space)) {
				colorizeView(view, color);
			}

		} catch (Exception e) {
			String.format("the axle %d position %d cannot be colorized", axle, casing);
		}

		return this;
	}

	/**
	 * Reset all tyres colors to the default values.
	 */
	public final ThumbnailVehicleView resetColors() {

		if (tyreViews == null) {
			return this;
		}

		for (View[] axle: tyreViews) {
			for (View view: axle) {

				if (view != null && !(view instanceof Space)) {
					view.getBackground().mutate().setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);
				}
			}
		}
		return this;
	}

	/**
	 * Rebuild all the tyres based on the axleConfiguration.
	 */
	public final void rebuildTyres() {

		// Old views are removed first so repeated rebuilds do not stack tyres.
		if (tyreViews != null) {
			for (View[] axle: tyreViews) {
				for (View view: axle) {
					removeView(view);
				}
			}
		}

		setColumnCount(6);
		setRowCount(axleCount);

		// No axles or an empty configuration leaves the grid empty and tyreViews unchanged.
		if (axleCount == 0 || axleConfiguration.isEmpty()) {
			return;
		}

		tyreViews = new View[axleCount][4];

		for (int i = 0; i < axleCount; i++) {

			View[] axleViews = new View[4];
			tyreViews[i] = axleViews;

			int axleConf = axleConfiguration.get(i);

			for (int j = 1; j <= 4; j++) {

				LayoutParams layoutParams;
				View view;

				boolean isInvisible = false;

				if (axleConf == 2 && (j == 2 || j == 3)) {
					// 2 tyres on the axle, j == 1 & j == 4
					isInvisible = true;
				} else if (axleConf != 2 && j > axleConf) {
					// only the first axleConf positions hold a tyre
					isInvisible = true;
				}

				// A Space keeps its grid cell and margins, so tyres in the same slot line up
				// across axles. For example, value 3 gives tyres in slots 1 to 3 and a Space in
				// slot 4.
				if (isInvisible) {
					view = new Space(getContext());
				} else {
					view = new View(getContext());
					view.setBackgroundResource(Resource.DrawableRes.tyre_shape);
					view.getBackground().mutate().setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);

					// Tags and the click listener are set only if a listener exists at build time,
					// which is why setting the listener rebuilds the tyres.
					if (onPositionClickedListener != null) {
						view.setTag(Resource.IdRes.tag_thumbVeh_axleIndex, i + 1);
						view.setTag(Resource.IdRes.tag_thumbVeh_casingIndex, (j == 4 && axleConf == 2 ? 2 : j));

						view.setOnClickListener(tyreClickListener);
					}
				}

				layoutParams = new LayoutParams();
				layoutParams.rowSpec = GridLayout.spec(i, GridLayout.CENTER);
				layoutParams.columnSpec = GridLayout.spec(j - 1, GridLayout.CENTER);
				layoutParams.topMargin = tyreMargin;
				// axleMargin adds space below every row except the last. halfAxleMargin widens the
				// gap between slots 2 and 3.
				layoutParams.bottomMargin = tyreMargin + (i != (axleCount - 1) ? axleMargin : 0);
				layoutParams.leftMargin = tyreMargin + (j == 3 ? halfAxleMargin : 0);
				layoutParams.rightMargin = tyreMargin + (j == 2 ? halfAxleMargin : 0);
				layoutParams.width = tyreSize;
				layoutParams.height = tyreSize;

				axleViews[j - 1] = view;
				addView(view, layoutParams);
			}
		}
	}

	public void setOnPositionClickedListener(OnPositionClickedListener onPositionClickedListener) {

		this.onPositionClickedListener = onPositionClickedListener;

		// Rebuilding creates fresh views, so any colors applied earlier are lost.
		rebuildTyres();
	}

	/**
	 * Sets the axle configuration to display.
	 *
	 * @param axleCount The axle count.
	 * @param axleConfiguration A list of axle configuration.
	 * @throws IllegalArgumentException If the configuration is invalid.
	 */
	public final void setAxleConfiguration(int axleCount, List<Integer> axleConfiguration) throws IllegalArgumentException {

		// Validation runs before any field changes, so invalid input leaves the view as it was.
		// The list is copied, and null becomes an empty list.
		ThumbnailVehicleView.validateAxles(axleCount, axleConfiguration);
		this.axleCount = axleCount;
		this.axleConfiguration = axleConfiguration != null ? new ArrayList<>(axleConfiguration) : new ArrayList<Integer>();
		rebuildTyres();
	}

	/**
	 * Constructs the widget with the given axle configuration.
	 * @see #setAxleConfiguration(int, List)
	 *
	 * @param context The context.
	 * @param axleCount The axle count of the vehicle.
	 * @param axleConfiguration A list of axle configuration.
	 * @throws IllegalArgumentException If the configuration is invalid.
	 */
	public ThumbnailVehicleView(Context context, int axleCount, ArrayList<Integer> axleConfiguration) {
		super(context);

		setAxleConfiguration(axleCount, axleConfiguration);
	}

	/**
	 * Rejects more than 20 axles, a size mismatch (which also rules out a negative count), and any
	 * null value or value outside 1 to 4. A null or empty list passes only with a count of 0.
	 */
	private static void validateAxles(int axleCount, List<Integer> axleConfiguration) throws IllegalArgumentException {
		if (axleCount > 20) {
			throw new IllegalArgumentException("The axle count is greater than the max value (20)");
		}

		boolean axleConfEmpty = axleConfiguration == null || axleConfiguration.isEmpty();
		if ((axleConfEmpty && axleCount != 0)
				|| (axleConfiguration != null && axleConfiguration.size() != axleCount)) {
			throw new IllegalArgumentException("The axle configuration must have the same size as the axle count");
		}

		if (axleConfiguration != null) {
			for (Integer axle : axleConfiguration) {

				if (axle == null || axle <= 0 || axle > 4) {
					throw new IllegalArgumentException(String.format("An axle configuration must be in the following range [1-4]. Found %s", axle));
				}
			}
		}
	}
}
