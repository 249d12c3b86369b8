package com.brasano.tid_bluetooth.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Provide swipeable feature to the viewpager.
 */
public class DisableableViewPager extends ViewPager {

    /** Activate / deactivate swipe action. */
    private boolean pagingEnabled = true;

    /**
     * Constructor used to build this pager.
     *
     * @param context
     *            application context.
     * @param attrs
     *            component attributes.
     */
    public DisableableViewPager(final Context context, final AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {

        // When paging is off the pager never intercepts, so touches go to the child views.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // Short-circuits before super while disabled, so a drag is neither consumed nor turns the
        // page.
        return this.pagingEnabled && super.onTouchEvent(event);

    }

    /**
     * Define whether swipeable action is enabled or not.
     *
     * @param pagingEnabled
     *            enable or disable swipeable action.
     */
    public void setPagingEnabled(final boolean pagingEnabled) {

        this.pagingEnabled = pagingEnabled;
    }

}
