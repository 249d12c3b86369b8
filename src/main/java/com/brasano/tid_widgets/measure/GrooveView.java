package com.brasano.tid_widgets.measure;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasano.tid_widgets.R;
import com.brasano.tid_widgets.WidgetUtils;

import java.util.Comparator;

/**
 * <p>
 *     It contains a {@link Button} to display a measure or a "no measure yet" text
 *     and another {@link TextView} to display current index of the groove.
 *     The Button can be set selected by calling {@link #setSelected(boolean)}
 * </p>
 */
public class GrooveView extends LinearLayout {

    private TextView indexText;
    private Button selectButton;
    private ImageView selectorIcon;

    private View leftEdgeView;
    private View rightEdgeView;

    /**
     * Placeholder shown on the button until a measure is set.
     */
    private String measure = "___";
    private boolean selected = false;
    /**
     * Stays null until setIndex is called. The comparator and the saved state both handle the null
     * case.
     */
    private Integer index;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already usable
     * here.
     */
    private int color = ContextCompat.getColor(getContext(),R.color.tyre_spot_default_color);
    //===================================================================
    //                      C O N S T R U C T O R S
    //===================================================================
    public GrooveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }//GrooveView Constructor
    //--------------------------
    public GrooveView(Context context) {
        super(context);
        initView(context);
    }//GrooveView Constructor
    //--------------------------
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflates into this view, which must happen before the findViewById calls below.
        inflate(context, R.layout.widmod_groove,this);
        selectorIcon = (ImageView)findViewById(R.id.imgvw_tyre_groove_selector);
        selectButton = (Button)findViewById(R.id.btn_tyre_groove_selector);
        indexText = (TextView)findViewById(R.id.txtvw_tyre_groove_index);
        leftEdgeView = findViewById(R.id.vw_groove_view_left_edge);
        rightEdgeView = findViewById(R.id.vw_groove_view_right_edge);

    }//initView
    //--------------------------
    /**
     * @return A comparator that will compare
     * index of grooveViews so we can sort them.
     */
    public static Comparator<GrooveView> getComparator(){
        return new Comparator<GrooveView>() {
            @Override
            public int compare(GrooveView leftView, GrooveView rightView) {
                // A view without an index compares equal to any other, so it has no defined place
                // when sorted.
                if(leftView.getIndex() != null && rightView.getIndex() != null) {
                    return leftView.getIndex().intValue() - rightView.getIndex().intValue();
                }
                return 0;
            }
        };
    }
    //-------------------------
    /**
     * Set edges visible or invisible.
     * @param leftEdgeVisible true if leftEdge should be visible
     * @param rightEdgeVisible true if rightEdge should be visible
     */
    protected final void setEdgesVisible(boolean leftEdgeVisible, boolean rightEdgeVisible) {
        if(leftEdgeView != null){
            // GONE removes the edge from the layout, unlike INVISIBLE.
            leftEdgeView.setVisibility(leftEdgeVisible ? VISIBLE : GONE);
        }
        if(rightEdgeView != null){
            rightEdgeView.setVisibility(rightEdgeVisible ? VISIBLE : GONE);
        }
    }
    //-------------------------
    public Integer getIndex() {
        return index;
    }
    //--------------------------
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        //Restore value of members from saved state.
        if (!(state instanceof SavedState)) {
            // State not written by this class is passed to the parent untouched.
            super.onRestoreInstanceState(state);
            return;
        }//if we do not have our own save state we call parent's onRestoreInstanceState
        SavedState ss = (SavedState)state;
        // The super state is restored first. The fields are then reapplied through the setters so
        // the child views show them again.
        super.onRestoreInstanceState(ss.getSuperState());
        this.color = ss.color;
        this.selected = ss.selected;
        this.measure = ss.measure;
        this.index = ss.index;
        //Then restore view from result
        setColor(this.color);
        setSelected(this.selected);
        if (this.measure != null) {
            setMeasure(this.measure);
        }
        if (this.index != null) {
            setIndex(this.index);
        }
    }//onRestoreInstanceState
    //-------------------------
    @Override
    protected Parcelable onSaveInstanceState() {
        //Save current state in return
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.color = this.color;
        ss.selected = this.selected;
        ss.measure = this.measure;
        ss.index = this.index;
        return ss;
    }//onSaveInstanceState
    //----------------------------
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        if (selectButton != null) {
            // The wrapper passes the GrooveView, not the inner Button, as the clicked view. Only
            // the button reacts to clicks. A null listener still installs a wrapper that does
            // nothing.
            OnClickListener l = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(GrooveView.this);
                    }
                }
            };
            selectButton.setOnClickListener(l);
        }
    }//setOnClickListener
    //----------------------------
    //===================================================================
    //        B E H A V I O U R    M E T H O D S
    //===================================================================

    public void setColor(@ColorInt int color) {
        this.color = color;
        if(selectButton != null) {
            // SRC_IN replaces the background's colors with this color but keeps its shape. The
            // text color is chosen to contrast with it.
            selectButton.getBackground().mutate().setColorFilter(this.color, PorterDuff.Mode.SRC_IN);
            selectButton.setTextColor(WidgetUtils.contrastingTextColor(color));
        }
    }//setColor
    //---------------------------
    protected void setIndex(int index) {
        this.index = index;
        if(indexText != null) {
            indexText.setText(String.valueOf(this.index));
        }
    }//setIndex
    //---------------------------
    public void setMeasure(String newMeasure) {
        this.measure = newMeasure;
        if(selectButton != null) {
            selectButton.setText(this.measure);
        }
    }//setMeasure
    //---------------------------
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if(selectorIcon != null) {
            // INVISIBLE keeps the icon's space, so the layout does not shift when selection
            // changes. super.setSelected is not called, so the view's own selected state is
            // unchanged.
            selectorIcon.setVisibility(this.selected?VISIBLE:INVISIBLE);
        }
    }//setSelected
    //---------------------------
    public void setTextColor(@ColorInt int textColor) {
        if(selectButton != null) {
            selectButton.setTextColor(textColor);
        }
    }//setTextColor
    //===================================================================
    /**
     * Holder for saving state of groove spot
     */
    protected static class SavedState extends BaseSavedState {
        protected int color;
        protected boolean selected;
        protected String measure;
        protected Integer index;

        /**
         * Fields are read in the same order writeToParcel writes them; changing one order without
         * the other corrupts the restored state.
         */
        public SavedState(Parcel in) {
            super(in);
            this.color = in.readInt();
            this.selected = (in.readInt() != 0);
            this.measure = in.readString();
            this.index = in.readInt();
            // -100 marks a null index, so a real index of -100 is restored as null.
            if (this.index == -100) {
                this.index = null;
            }
        }

        public SavedState(Parcelable state) {
            super(state);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.color);
            out.writeInt(this.selected ? 1 : 0);
            out.writeString(this.measure);
            // A Parcel int cannot be null, so a null index is written as -100.
            out.writeInt(this.index != null ? this.index : -100);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }//SavedState
}//GrooveView Class
