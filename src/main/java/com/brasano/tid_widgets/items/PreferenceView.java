/*
 * Preference row pairing a title and summary with a MultiStateToggleButton, whose colors and texts
 * can come from XML attributes or from setters. The XML constructor reads all attributes into
 * fields with defaults. initViews then inflates the layout, finds the views and pushes each stored
 * value into them. Color setters store the value before touching the view, and every setter
 * tolerates a missing view. Selection, values and the change listener go straight to the toggle
 * button.
 */
package com.brasano.tid_widgets.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasano.tid_widgets.R;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.components.MultiStateToggleButton;

public class PreferenceView extends LinearLayout {

	// ---------- views ----------
	private TextView titleView, summaryView;
	private MultiStateToggleButton toggleButton;

	/**
	 * Filled only from XML attributes; setTitle and setSummary write to the views without updating
	 * these fields.
	 */
	private String title, summary;

	@ColorInt
	private Integer titleColor, summaryColor, checkedColor, uncheckedColor;
	@ColorInt
	private Integer checkedTextColor, uncheckedTextColor;


	// ---------- constructors ----------
	public PreferenceView(Context context) {
		super(context);
		initViews();
	}

	public PreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.preference, 0, 0);
		try {
			title = ta.getString(R.styleable.preference_prf_title);
			summary = ta.getString(R.styleable.preference_prf_summary);

			// Each color falls back to a default when its attribute is absent: a black title and a
			// grey summary from resources. Checked background and unchecked text use the theme
			// accent looked up through WidgetUtils.getThemeColor. Unchecked background and checked
			// text are white.
			titleColor = ta.getColor(R.styleable.preference_prf_title_color, Color.BLACK);
			summaryColor = ta.getColor(R.styleable.preference_prf_summary_color, ContextCompat.getColor(getContext(), R.color.default_text_grey));
			checkedColor = ta.getColor(R.styleable.preference_prf_colorChecked, WidgetUtils.getThemeColor(getContext(), R.attr.colorAccent, Color.BLACK));
			uncheckedColor = ta.getColor(R.styleable.preference_prf_colorUnchecked, Color.WHITE);
			checkedTextColor = ta.getColor(R.styleable.preference_prf_textColorChecked, Color.WHITE);
			uncheckedTextColor = ta.getColor(R.styleable.preference_prf_textColorUnchecked, WidgetUtils.getThemeColor(getContext(), R.attr.colorAccent, ContextCompat.getColor(getContext(), android.R.color.primary_text_dark)));
		} catch (Exception e) {
			Log.e(PreferenceView.class.getSimpleName(), "an error occur", e);
		} finally {
			ta.recycle();
		}

		initViews();
	}

	// ---------- private methods ----------
	private void initViews() {
		// Removes any existing children so that only the freshly inflated layout remains.
		this.removeAllViews();
		inflate(getContext(), R.layout.widmod_preference, this);

		titleView = (TextView) findViewById(R.id.txtvw_preference_view_title);
		summaryView = (TextView) findViewById(R.id.txtvw_preference_view_summary);
		toggleButton = (MultiStateToggleButton) findViewById(R.id.multiStateToggleBtn_preference_view);

		setTitle(title);
		setSummary(summary);

		if (titleColor != null) {
			setTitleColor(titleColor);
		}

		if (summaryColor != null) {
			setSummaryColor(summaryColor);
		}

		if (checkedColor != null) {
			setCheckedColor(checkedColor);
		}

		if (uncheckedColor != null) {
			setUncheckedColor(uncheckedColor);
		}

		if (checkedTextColor != null) {
			setCheckedTextColor(checkedTextColor);
		}

		if (uncheckedTextColor != null) {
			setUncheckedTextColor(uncheckedTextColor);
		}
	}


	// ---------- methods ----------
	public int getSelectedIndex() {
		if (toggleButton != null) {
			return toggleButton.getSelectedIndex();
		}

		// Without a toggle button, the result is 0.
		return 0;
	}

	public void setCheckedColor(@ColorInt int checkedColor) {
		this.checkedColor = checkedColor;

		if (toggleButton != null) {
			toggleButton.setCheckedColor(this.checkedColor);
		}
	}

	public void setCheckedTextColor(@ColorInt int checkedTextColor) {
		this.checkedTextColor = checkedTextColor;

		if (toggleButton != null) {
			toggleButton.setCheckedTextColor(this.checkedTextColor);
		}
	}

	/**
	 * The listener is handed to the toggle button; if there is no button, it is dropped and not
	 * kept for later.
	 */
	public void setOnValueChangeListener(MultiStateToggleButton.OnStateChangeListener onCheckedChangeListener) {
		if (toggleButton != null) {
			toggleButton.setOnCheckedChangeListener(onCheckedChangeListener);
		}
	}

	public void setSelectedIndex(int index) {
		if (toggleButton != null) {
			toggleButton.select(index);
		}
	}

	public void setSummary(String summary) {
		if (summaryView != null) {
			summaryView.setText(summary);
		}
	}

	public void setSummaryColor(@ColorInt int summaryColor) {
		this.summaryColor = summaryColor;

		if (summaryView != null) {
			summaryView.setTextColor(this.summaryColor);
		}
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setTitleColor(@ColorInt int titleColor) {
		this.titleColor = titleColor;

		if (titleView != null) {
			titleView.setTextColor(this.titleColor);
		}
	}

	public void setUncheckedColor(@ColorInt int uncheckedColor) {
		this.uncheckedColor = uncheckedColor;

		if (toggleButton != null) {
			toggleButton.setUncheckedColor(this.uncheckedColor);
		}
	}

	public void setUncheckedTextColor(@ColorInt int uncheckedTextColor) {
		this.uncheckedTextColor = uncheckedTextColor;

		if (toggleButton != null) {
			toggleButton.setUncheckedTextColor(this.uncheckedTextColor);
		}
	}

	/**
	 * Values are forwarded as given; if there is no toggle button, they are discarded.
	 */
	public void setValues(CharSequence... values) {
		if (toggleButton != null) {
			toggleButton.setValues(values);
		}
	}
}
