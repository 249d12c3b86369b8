package com.brasano.tid_widgets.measure;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brasano.tid_widgets.Resource;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Widget used to input tread depth measurements. It's based on the side of the tyre (none, left or right)
 * and the number of grooves of the tyre, both given by an {@link Adapter}.
 */
public class TreadDepthView extends FrameLayout {

	private static final String TAG = TreadDepthView.class.getSimpleName();

	public LinkedList<GrooveView> grooves;
	public GrooveView selectedGroove;

	private LinearLayout groovesContainer;

	private HorizontalScrollView grooveScrollView;
	private View rightStructure;
	private View leftStructure;
	private View topCentralStructure;
	private View topRightStructure;
	private View topLeftStructure;
	private Side side;
	private Adapter adapter;
	private OnGrooveSelectedListener grooveSelectedListener;

	/**
	 * A callback called when a {@link GrooveView} is clicked.
	 */
	public interface OnGrooveSelectedListener {

		/**
		 * Called when a groove is clicked.
		 * @param index The index of the selected groove.
		 */
		void onGrooveSelected(int index);
	}

	/**
	 * An adapter which provides the groove configuration and binds the groove views.
	 */
	@SuppressWarnings({"UnusedParameters", "UnusedReturnValue"})
	public static abstract class Adapter {

		/**
		 * The side of the tyre. Null if we don't know it.
		 * @return The side of the tyre.
		 */
		public abstract TreadDepthView.Side getSide();

		/**
		 * The number of grooves.
		 * @return The number of grooves.
		 */
		public abstract int getGrooveCount();

		/**
		 * The pattern of selectable grooves: 1 enables all of them, 3 also enables the middle one,
		 * any other value only the first and the last ones.
		 * @return The pattern of selectable grooves.
		 */
		public abstract int getPattern();

		/**
		 * Binds the required values on the given view.
		 *
		 * @param grooveView The given view which should represent a groove.
		 */
		protected abstract void bindGroove(GrooveView grooveView);
	}

	/**
	 * The side of the tyre.
	 */
	public enum Side {
		LEFT, RIGHT
	}

	public TreadDepthView(Context context) {
		super(context);
		init();
	}

	public TreadDepthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private View.OnClickListener grooveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof GrooveView) {
				selectGroove((GrooveView) v);
			}
		}
	};

	/**
	 * Adds groove i, counted from 1 to grooveCount. A groove that fails the pattern test gets no
	 * click listener and stays disabled and greyed with white text.
	 */
	private void addGroove(int i, int grooveCount, int pattern) {

		GrooveView groove = new GrooveView(getContext());
		groove.setIndex(i);

		// Selectable grooves: all with pattern 1, else the first, the last and the middle one with pattern 3
		int remainder = i % grooveCount;
		// With i in 1..grooveCount, remainder 1 is the first groove and 0 the last, which also
		// covers a single groove. The middle rounds half up: 5 grooves give 3, 4 grooves give 2.
		if (pattern == 1 || remainder == 1 || remainder == 0 || (i == Math.round(grooveCount / 2d) && pattern == 3)) {
			groove.setOnClickListener(grooveClickListener);
		} else {
			groove.setColor(ContextCompat.getColor(groove.getContext(), Resource.ColorRes.vehicle_structure_color));
			groove.setTextColor(Color.WHITE);
			groove.setEnabled(false);
		}

		grooves.add(groove);
		groovesContainer.addView(groove);

		// A lone groove shows both edges. Otherwise only the first and last grooves show an edge,
		// and which one depends on the side. A null side gets the same edges as RIGHT.
		if (grooveCount == 1) {
			groove.setEdgesVisible(true, true);
		} else if (i == 1) {
			groove.setEdgesVisible(!Side.LEFT.equals(side), Side.LEFT.equals(side));
		} else if (i == grooveCount) {
			boolean left = Side.LEFT.equals(side);
			groove.setEdgesVisible(left, !left);
		}
	}

	/**
	 * Initialize all the view.
	 */
	private void init() {

		addView(inflate(getContext(), Resource.LayoutRes.widmod_tread_depth, null));

		topLeftStructure = findViewById(Resource.IdRes.vw_rtdvw_struct_top_left);
		topRightStructure = findViewById(Resource.IdRes.vw_rtdvw_struct_top_right);
		topCentralStructure = findViewById(Resource.IdRes.vw_rtdvw_struct_top_central);
		leftStructure = findViewById(Resource.IdRes.vw_rtdvw_struct_left);
		rightStructure = findViewById(Resource.IdRes.vw_rtdvw_struct_right);
		grooveScrollView = (HorizontalScrollView) findViewById(Resource.IdRes.scrollvw_rtdvw_grooves);
		groovesContainer = (LinearLayout) findViewById(Resource.IdRes.layout_rtdvw_grooves_contener);
		grooves = new LinkedList<>();
		// The adapter is still null here, so this does nothing until setAdapter is called.
		refresh();
	}

	/**
	 * Sets the adapter and refreshes the view.
	 * @param adapter The adapter.
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	/**
	 * Refresh the view with the content of the adapter.
	 */
	public final void refresh() {

		if (adapter != null) {

			try {

				// Both the container and the list are emptied so every refresh rebuilds from
				// scratch.
				groovesContainer.removeAllViewsInLayout();
				grooves.clear();

				int grooveCount = adapter.getGrooveCount();
				// A non-positive count falls back to 3 and a non-positive pattern to 1. At least
				// one groove is therefore always built, so grooves.get(0) below cannot fail.
				if (grooveCount <= 0) {
					grooveCount = 3;
				}
				side = adapter.getSide();
				int pattern = adapter.getPattern();
				if (pattern <= 0) {
					pattern = 1;
				}

				// A null side hides every structure view. LEFT and RIGHT show mirrored sets.
				if (side != null) {

					topCentralStructure.setVisibility(VISIBLE);
					switch (side) {
						case LEFT:
							topLeftStructure.setVisibility(VISIBLE);
							topRightStructure.setVisibility(INVISIBLE);
							leftStructure.setVisibility(INVISIBLE);
							rightStructure.setVisibility(VISIBLE);
							break;
						case RIGHT:
							topRightStructure.setVisibility(VISIBLE);
							topLeftStructure.setVisibility(INVISIBLE);
							leftStructure.setVisibility(VISIBLE);
							rightStructure.setVisibility(INVISIBLE);
							break;
					}

				} else {
					topCentralStructure.setVisibility(INVISIBLE);
					topRightStructure.setVisibility(INVISIBLE);
					topLeftStructure.setVisibility(INVISIBLE);
					leftStructure.setVisibility(INVISIBLE);
					rightStructure.setVisibility(INVISIBLE);
				}

				if (side == null || Side.RIGHT.equals(side)) {

					for (int i = 1; i <= grooveCount; i++) {
						addGroove(i, grooveCount, pattern);
					}

				} else if (Side.LEFT.equals(side)) {

					// For LEFT the grooves are added in reverse, so the container shows
					// grooveCount first and groove 1 last.
					for (int i = grooveCount; i > 0; i--) {
						addGroove(i, grooveCount, pattern);
					}
				}

				// Sorting changes only the list, not the container order. scrollToGroove reads the
				// list by position.
				Collections.sort(grooves, GrooveView.getComparator());
				selectedGroove = grooves.get(0);
				selectedGroove.setSelected(true);
				bindAllGrooves();
				scrollToFirstGroove();

			} catch (Exception e) {
				Log.e(TAG, "An error occur", e);
			}
		}
	}

	/**
	 * Ask the adapter to bind all the views.
	 */
	public final void bindAllGrooves() {

		if (adapter != null) {

			for (GrooveView groove : grooves) {
				adapter.bindGroove(groove);
			}
		}
	}

	/**
	 * Scrolls to the given groove.
	 * @param groove The given groove.
	 */
	public final void scrollToGroove(GrooveView groove) {

		if (groove != null) {

			GrooveView scrollToView;
			// Except for LEFT, the target is the list entry at getIndex() - 2, so the scroll stops
			// one entry before the given groove. Groove 1 has no entry before it and scrolls to
			// itself.
			if (Side.LEFT.equals(side)) {
				scrollToView = groove;
			} else {
				if (groove.getIndex() == 1) {
					scrollToView = groove;
				} else {
					scrollToView = grooves.get(groove.getIndex() - 2);
				}
			}
			// Give more space at the beginning of the groove scrollView
			int delta = Side.LEFT.equals(side) && groove.getIndex() == 1 ? groove.getWidth() : 0;
			// getX is read now, so the grooves must already be laid out. Only the scroll itself
			// waits 100 ms.
			final int position = Math.round(scrollToView.getX() + delta);
			grooveScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					grooveScrollView.smoothScrollTo(position, 0);
				}
			}, 100);
		}
	}

	/**
	 * Selects the given groove with all the effects.
	 * @param groove The given groove.
	 */
	public final void selectGroove(GrooveView groove) {

		if (selectedGroove != null) {
			selectedGroove.setSelected(false);
		}

		// groove must not be null. The listener receives the groove's own index, which starts at
		// 1.
		selectedGroove = groove;
		selectedGroove.setSelected(true);
		scrollToGroove(selectedGroove);

		if (grooveSelectedListener != null) {
			grooveSelectedListener.onGrooveSelected(groove.getIndex());
		}
	}

	/**
	 * Set a listener on groove clicked event.
	 * @param listener The listener.
	 */
	public void setOnGrooveSelectedListener(OnGrooveSelectedListener listener) {
		grooveSelectedListener = listener;
	}

	/**
	 * Scrolls to the first groove.
	 */
	public final void scrollToFirstGroove() {

		// This delay lets the grooves built by refresh be laid out first. Added to
		// scrollToGroove's own delay, the scroll starts after about 200 ms. grooves must not be
		// empty when this runs.
		grooveScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollToGroove(grooves.get(0));
			}
		}, 100);
	}

}
