package com.brasano.tid_widgets.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.brasano.tid_widgets.R;

import java.util.Set;
import java.util.TreeSet;

/**
 * Auto completed edit text with a clear text tool.
 */
public class ClearableEditText extends AutoCompleteTextView
{
    // region Attributes

    private static final int[] BACKGROUND_ATTRS = {android.R.attr.background};

    private Drawable clearIcon;
    private SuggestionAdapter suggestionAdapter;

    // endregion

    // region Constructors

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        // Defaults to the platform edit text style so the field looks like a standard EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Assign the edit text adapter
        this.suggestionAdapter = new SuggestionAdapter(context);
        this.setAdapter(this.suggestionAdapter);

        // Assign the clear icon as the right drawable
        this.clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear_24dp);

        // Create on click listener to expand the drop down list
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the suggestion list on click even with empty text, since enoughToFilter
                // always returns true.
                ClearableEditText.this.showDropDown();
            }
        });

        // Create on touch listener to empty the text
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClearableEditText  editText = ClearableEditText.this;

                // Index 2 is the right-hand drawable (left, top, right, bottom). Null means the
                // icon is hidden, so touches pass through untouched.
                final Drawable clearIcon = editText.getCompoundDrawables()[2];

                if( clearIcon == null )
                    return false;

                // Clears only on ACTION_UP inside a right-hand strip as wide as the icon. For
                // example, width 400, right padding 16 and icon width 24 give a hit zone of x >
                // 360.
                if( event.getAction() ==  MotionEvent.ACTION_UP &&
                        event.getX() > editText.getWidth() - editText.getPaddingRight() - ClearableEditText.this.clearIcon.getIntrinsicWidth() )
                    editText.setText("");

                // Always returns false so the normal editing, focus and click handling still run.
                return false;
            }
        });

        // Create text changed listener to toggle the clear icon
        this.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do
            }

            public  void afterTextChanged(Editable s) {
                // The icon is shown only while the field is enabled and non-empty. Clearing
                // through the icon therefore hides it again.
                ClearableEditText.this.setClearEnabled(ClearableEditText.this.isEnabled() && !s.toString().isEmpty() );
            }
        });
    }

    // endregion

    // region AutoCompleteTextView methods

    @Override
    public int getThreshold() {
        // Filtering starts from the first typed character.
        return 1;
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, so the drop-down can show for any text length, including empty.
        return true;
    }

    // endregion

    // region Public methods

    public final void setSuggestions(Set<String> suggestions) {

        // Resets the filter to an empty constraint before the suggestion contents are replaced.
        this.getFilter().filter("");

        this.suggestionAdapter.clear();
        // A null set clears all suggestions.
        this.suggestionAdapter.addAll(suggestions != null ? suggestions : new TreeSet<String>());
    }

    /**
     * Enable the clear text icon on the right.
     *
     * @param isEnabled <code>true</code> to display the icon and <code>false</code> to hide it.
     */
    public void setClearEnabled(boolean isEnabled) {
        // The WithIntrinsicBounds variant sizes the icon itself. Removing it clears all four
        // compound drawables.
        if( isEnabled )
            this.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    clearIcon,
                    null );
        else
            this.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null );
    }

    /**
     * Display or clear the clear icon depending on widget's state.
     *
     * @param isEnabled <code>true</code> to enable the widget and <code>false</code> to block it.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        // The icon is re-evaluated on every state change. Disabling always hides it.
        super.setEnabled(isEnabled);

        this.setClearEnabled( isEnabled && !this.getText().toString().isEmpty() );
    }

    // endregion

    // region SuggestionAdapter class

    private static final class SuggestionAdapter extends ArrayAdapter<String>
    {
        public SuggestionAdapter(Context context) {
            // Each suggestion uses the card item layout, with its text placed in the TextView of
            // that id.
            super(context,
                    R.layout.widmod_card_item,
                    R.id.txtvw_card_item_content);
        }
    }

    // endregion
}
