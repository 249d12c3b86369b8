package com.brasano.bib.spotyre.app.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AdapterView;

import java.lang.reflect.Field;

//WARNING : very fragile because it relies on the use of reflection and a hard-coded property name that could change.

/**
 * FullSelectSpinner is a spinner that fires its selection event when the same value is set as selected
 */
public class FullSelectSpinner extends AppCompatSpinner {
    public FullSelectSpinner(Context context) {
        super(context);
    }

    public FullSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullSelectSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }

    @Override
    public void setSelection(int position) {
        //when the current item is selected again, reset the old position so the selection event still fires
        if(this.getSelectedItemPosition() == position) {
            try {
                // getClass() is the runtime class. Four hops from FullSelectSpinner reach
                // AdapterView, which declares this field, so a subclass of this spinner would
                // shift the chain.
                Field mOldSelectedPosition = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mOldSelectedPosition");
                mOldSelectedPosition.setAccessible(true); // allow writing the private field
                mOldSelectedPosition.set(this, AdapterView.INVALID_POSITION); // set it to '-1' means no selection
            }catch(Exception e){
                Log.e(FullSelectSpinner.class.getSimpleName(), String.format("cannot find mOldSelectedPosition property on %s", FullSelectSpinner.class.getSimpleName()));
            }
        }

        super.setSelection(position);
    }
}
