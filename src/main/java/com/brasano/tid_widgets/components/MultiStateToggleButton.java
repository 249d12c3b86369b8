/*
 * Builds a segmented selector: a radio group holding one radio button per label, where the
 * selected button gets the checked colors and all others the unchecked ones. Nothing is shown
 * until setValues supplies labels, since rebuild clears the view and returns while labels is null.
 * rebuild inflates the group, wires a check listener that maps the checked id back to an index,
 * notifies the state listener and repaints, then reapplies the stored selection through select.
 * Color setters only repaint, while a border change needs a full rebuild.
 */
package com.brasano.tid_widgets.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brasano.tid_widgets.R;
import com.brasano.tid_widgets.WidgetUtils;

/**
 * Toggle button made of several states, only one of them being selected at a time.
 */
public class MultiStateToggleButton extends FrameLayout
{
    //region Attributes

    private
        RadioGroup  radioGroup;
    /**
     * Parallel to labels; each button's id equals its index, which lets the check listener turn an
     * id into a position.
     */
    private RadioButton[] buttons;
        @ColorInt
    private int                 checkedColor, checkedTextColor,
                                uncheckedColor, uncheckedTextColor;
    private CharSequence[]      labels;
    /**
     * Kept across rebuild, so toggling the border preserves the selection; only setValues resets
     * it to 0.
     */
    private int                 selectedIndex;
    private boolean             bordered;

    private OnStateChangeListener changeListener;

    //endregion


    //region Constructors

    public MultiStateToggleButton(Context context) {
        super(context);

        // Checked background and unchecked text use the theme accent color, falling back to opaque
        // black; checked text and unchecked background are white.
        this.checkedColor = WidgetUtils.getThemeColor(this.getContext(), R.attr.colorAccent, 0xFF000000);
        this.checkedTextColor = 0xFFFFFFFF;
        this.uncheckedColor = 0xFFFFFFFF;
        this.uncheckedTextColor = WidgetUtils.getThemeColor(this.getContext(), R.attr.colorAccent, 0xFF000000);
        this.selectedIndex = 0;
        this.bordered = false;

        this.rebuild();
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.checkedColor = WidgetUtils.getThemeColor(this.getContext(), R.attr.colorAccent, 0xFF000000);
        this.checkedTextColor = 0xFFFFFFFF;
        this.uncheckedColor = 0xFFFFFFFF;
        this.uncheckedTextColor = WidgetUtils.getThemeColor(this.getContext(), R.attr.colorAccent, 0xFF000000);
        this.selectedIndex = 0;
        this.bordered = false;

        // Initialize attributes
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.multiStateToggleButton,
                0, 0);

        // XML attributes override the defaults with matching fallbacks; if one read throws, fields
        // assigned before it keep their new values and the rest keep the defaults.
        try {
            this.bordered = styledAttributes.getBoolean(R.styleable.multiStateToggleButton_mstb_bordered, false);
            this.checkedColor = styledAttributes.getColor(R.styleable.multiStateToggleButton_mstb_colorChecked, WidgetUtils.getThemeColor(this.getContext(), R.attr.colorAccent, 0xFF000000));
            this.uncheckedColor = styledAttributes.getColor(R.styleable.multiStateToggleButton_mstb_colorUnchecked, 0xFFFFFFFF);
            this.checkedTextColor = styledAttributes.getColor(R.styleable.multiStateToggleButton_mstb_textColorChecked, 0xFFFFFFFF);
            this.uncheckedTextColor = styledAttributes.getColor(R.styleable.multiStateToggleButton_mstb_textColorUnchecked, WidgetUtils.getThemeColor(this.getContext(), R.attr.colorAccent, 0xFF000000));
        }
        catch(Exception ex) {
            Log.e(MultiStateToggleButton.class.getSimpleName(), "an error occur", ex);
        }
        finally {
            styledAttributes.recycle();
        }

        // labels is still null here, so this call only empties the layout.
        this.rebuild();
    }

    //endregion

    //region Private methods

    private void rebuild() {
        // Dropping the old children keeps repeated rebuilds from stacking several inflated groups.
        this.removeAllViews();

        // MTB with no items doesn't make sense
        if( this.labels == null )
            return;

        inflate(getContext(), R.layout.widmod_multi_state_button, this);

        this.buttons = new RadioButton[this.labels.length];
        this.radioGroup = (RadioGroup) findViewById(R.id.layout_multiStatebutton_group);
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                //Loop through each radio button in radiogroup to detect which is selected
                if (buttons != null) {
                    for(int i = 0; i < buttons.length; ++i) {

                        // A checkedId with no matching button (such as -1 when the group is
                        // cleared) leaves selectedIndex unchanged.
                        if (buttons[i].getId() != checkedId)
                            continue;

                        selectedIndex = i;
                        if (changeListener != null)
                            changeListener.onStateChanged(selectedIndex);
                        break;
                    }
                }

                // Runs even when no button matched, repainting with the previous index.
                refreshColors();
            }
        });

        // Bordered (+1dp)
        if( this.bordered ) {
            int padding = WidgetUtils.dpToPx(this.getContext(), 1);
            this.radioGroup.setPadding(padding, padding, padding, padding);

            // mutate keeps the stroke change from leaking into other users of the same background
            // drawable.
            final GradientDrawable backgroundDrawable = (GradientDrawable) this.radioGroup.getBackground().mutate();
            backgroundDrawable.setStroke( WidgetUtils.dpToPx(getContext(), 1), checkedColor );
        }

        // -1 is MATCH_PARENT; a weight of 1 on every button makes them share the group's space
        // equally, and this one params object is reused for all of them.
        final RadioGroup.LayoutParams params   = new RadioGroup.LayoutParams(-1, -1, 1.0f);
        for (int i = 0; i < this.labels.length; i++) {
            RadioButton button = (RadioButton) inflate(getContext(), R.layout.widmod_multistate_btn_item, null);
            button.setText(this.labels[i]);
            button.setId(i);

            this.buttons[i] = button;

            this.radioGroup.addView(button, params);
        }

        // Freshly built buttons are all unchecked, so this check fires the group listener, which
        // records the index, notifies the state listener and paints the colors.
        this.select(this.selectedIndex);
    }

    private void refreshColors() {

        if (this.buttons == null)
            return;

        for (int i = 0; i < this.buttons.length; i++)
        {
            RadioButton button = buttons[i];
            button.setBackgroundColor( i == this.selectedIndex ? this.checkedColor : this.uncheckedColor );
            button.setTextColor( i == this.selectedIndex ? this.checkedTextColor : this.uncheckedTextColor );
        }
    }

    //endregion

    //region Public methods

    public final void select(int index) {
        // A no-op until setValues has produced at least one button.
        if (this.radioGroup == null || this.buttons == null || this.buttons.length <= 0) { return; }

        // Out-of-range indices are clamped: with 3 labels, select(5) selects index 2 and
        // select(-1) selects index 0.
        if (index < 0) { index = 0; }

        if (index > this.buttons.length - 1) {
            index = this.buttons.length - 1;
        }

        this.selectedIndex = index;
        this.radioGroup.check(this.buttons[index].getId());
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Padding and stroke are applied only inside rebuild, so the whole group is recreated; the new
     * layout starts without the earlier padding.
     */
    public void setBorderEnabled(boolean bordered) {
        this.bordered = bordered;
        this.rebuild();
    }

    /**
     * Repaints the buttons only; the border stroke keeps the color it had at the last rebuild.
     */
    public void setCheckedColor(@ColorInt int color) {
        this.checkedColor = color;
        this.refreshColors();
    }

    public void setCheckedTextColor(@ColorInt int color) {
        this.checkedTextColor = color;
        this.refreshColors();
    }

    /**
     * The listener receives the index on each check change in the group, including changes made
     * through select and setValues.
     */
    public void setOnCheckedChangeListener(OnStateChangeListener listener) {
        this.changeListener = listener;
    }

    public void setUncheckedColor(@ColorInt int uncheckedColor) {
        this.uncheckedColor = uncheckedColor;
        this.refreshColors();
    }

    public void setUncheckedTextColor(@ColorInt int color) {
        this.uncheckedTextColor = color;
        this.refreshColors();
    }

    /**
     * Recreates every button and selects the first; an empty array produces no buttons, and null
     * leaves the view empty.
     */
    public void setValues(CharSequence... values){
        this.labels = values;
        this.selectedIndex = 0;
        this.rebuild();
    }

    //endregion

    //region Interfaces

    public interface OnStateChangeListener
    {
        /**
         * The index is a position in the labels passed to setValues.
         */
        void onStateChanged(final int _selectedIndex);
    }

    //endregion
}
