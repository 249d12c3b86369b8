/*
 * Stand-in for fr.ganfra.materialspinner.MaterialSpinner (the library is not served by any
 * registry). Written from the app's calls only: a Spinner with a hint row, a floating label, an
 * underline in the base/highlight colour and an error line.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * With a hint set, row 0 of the spinner is the hint: setSelection and getSelectedItemPosition
 * count it, while listeners and getItemAtPosition use positions in the given adapter (the hint
 * row is reported as -1).
 */
public class MaterialSpinner extends AppCompatSpinner {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    private SpinnerAdapter dataAdapter;
    private CharSequence hint, floatingLabelText, error;
    private int baseColor = Color.GRAY, highlightColor = Color.BLACK, errorColor = Color.RED;

    public MaterialSpinner(Context context) {
        super(context);
        init();
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint.setTextSize(textSize);
        // Room for the floating label above and the error line below.
        setPadding(getPaddingLeft(), getPaddingTop() + textSize * 3 / 2, getPaddingRight(), getPaddingBottom() + textSize * 3 / 2);
    }

    private int hintOffset() {
        return hint != null ? 1 : 0;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        dataAdapter = adapter;
        super.setAdapter(adapter != null && hint != null ? new HintAdapter(adapter) : adapter);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - hintOffset(), id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /** The item at a position of the given adapter, without the hint row. */
    @Override
    public Object getItemAtPosition(int position) {
        return dataAdapter != null && position >= 0 && position < dataAdapter.getCount() ? dataAdapter.getItem(position) : null;
    }

    public void setHint(CharSequence hint) {
        boolean wrap = this.hint == null && hint != null;
        this.hint = hint;
        if (wrap && dataAdapter != null) {
            setAdapter(dataAdapter);
        } else if (getAdapter() instanceof HintAdapter) {
            ((HintAdapter) getAdapter()).notifyDataSetChanged();
        }
        invalidate();
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        this.floatingLabelText = floatingLabelText;
        invalidate();
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        invalidate();
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        invalidate();
    }

    public void setError(CharSequence error) {
        this.error = error;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int lineY = getHeight() - getPaddingBottom() + textSize / 4;
        boolean itemChosen = getSelectedItemPosition() >= hintOffset();
        paint.setColor(error != null ? errorColor : itemChosen ? highlightColor : baseColor);
        canvas.drawRect(left, lineY, right, lineY + Math.max(1, textSize / 8), paint);
        CharSequence label = floatingLabelText != null ? floatingLabelText : hint;
        if (itemChosen && label != null) {
            paint.setColor(highlightColor);
            canvas.drawText(label.toString(), left, getPaddingTop() - textSize / 2, paint);
        }
        if (error != null) {
            paint.setColor(errorColor);
            canvas.drawText(error.toString(), left, lineY + textSize * 5 / 4, paint);
        }
    }

    /** Puts the hint in front of the given adapter's rows. */
    private final class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter adapter;

        HintAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : adapter.getItemId(position - 1);
        }

        // A Spinner takes one view type: the hint row is never recycled into an item row.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent, android.R.layout.simple_spinner_item) : adapter.getView(position - 1, reusable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent, android.R.layout.simple_spinner_dropdown_item) : adapter.getDropDownView(position - 1, reusable(convertView), parent);
        }

        private View reusable(View convertView) {
            return convertView != null && convertView.getTag() == HintAdapter.this ? null : convertView;
        }

        private View hintView(ViewGroup parent, int layout) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
            view.setTag(this);
            view.setText(hint);
            view.setTextColor(baseColor);
            return view;
        }
    }
}
