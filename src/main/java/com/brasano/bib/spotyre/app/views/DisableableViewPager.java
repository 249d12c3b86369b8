/*
 * ViewPager whose touch handling can be switched off with setPagingEnabled; while disabled it
 * neither intercepts nor consumes touches, so a swipe can't change the page, though setCurrentItem
 * still works.
 */
package com.brasano.bib.spotyre.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Extension of @link ViewPager whose paging by touch can be disabled.
 */
public class DisableableViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves like a plain ViewPager until it is disabled.
     */
    private boolean pagingEnabled = true;

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false when disabled leaves the touches to the child views.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
