/*
 * Base cell that inflates a subclass layout into itself and colors it with one of two fixed
 * themes. The constructor reads the theme from XML, inflates getLayout(), then calls initViews()
 * and applyTheme() in that order, so subclasses find their views before coloring them.
 * setColorTheme later recolors those same views.
 */
package com.brasano.tid_widgets.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasano.tid_widgets.R;

public abstract class CellView extends FrameLayout {

	public static enum ColorTheme {

		LIGHT(Color.WHITE, Color.parseColor("#4F5859")),
		DARK(Color.parseColor("#424242"), Color.WHITE);

		@ColorInt
		private int mBackgroundColor;
		@ColorInt
		private int mContentColor;

		ColorTheme(@ColorInt int backgroundColor, @ColorInt int contentColor) {
			this.mBackgroundColor = backgroundColor;
			this.mContentColor = contentColor;
		}

		@ColorInt
		public final int getBackgroundColor() {
			return mBackgroundColor;
		}

		@ColorInt
		public final int getContentColor() {
			return mContentColor;
		}
	}

	// ---------- attributes ----------
	protected ColorTheme colorTheme = ColorTheme.LIGHT;

	// ---------- constructors ----------
	public CellView(Context context) {
		this(context, null);
	}

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.cell, 0, 0);
			try {
				// Attribute value 0, or no value, selects LIGHT; any other integer selects DARK.
				// If reading fails, the field keeps LIGHT.
				colorTheme = ta.getInt(R.styleable.cell_cell_theme, 0) == 0 ? ColorTheme.LIGHT : ColorTheme.DARK;
			} catch (Exception e) {
				Log.e(CellView.class.getSimpleName(), "an error occur", e);
			} finally {
				ta.recycle();
			}
		}

		// The abstract hooks run inside this superclass constructor, before a subclass's own field
		// initializers. Subclass fields assigned in initViews must therefore have no initializers,
		// or they are overwritten afterwards.
		addView(inflate(getContext(), getLayout(), null));

		initViews();
		applyTheme();
	}

	// ---------- protected methods ----------
	protected static void setTextOrHide(TextView view, String text) {
		if (view != null) {
			view.setText(text);
			// Blank text such as "  " hides the view with GONE, but the untrimmed text is still
			// set.
			view.setVisibility((text == null || text.trim().isEmpty()) ? GONE : VISIBLE);
		}
	}

	protected abstract void initViews();

	protected abstract void applyTheme();

	@LayoutRes
	protected abstract int getLayout();

	// ---------- methods ----------
	public void setColorTheme(@NonNull ColorTheme theme) {
		this.colorTheme = theme;
		applyTheme();
	}
}
