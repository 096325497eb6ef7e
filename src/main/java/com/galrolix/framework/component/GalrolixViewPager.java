/*
 * ViewPager whose touch handling catches some runtime exceptions thrown by the base class and
 * prints their stack traces instead of letting them escape. A touch event that throws is reported
 * as not handled.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalrolixViewPager extends ViewPager {

    /**
     * @see android.support.v4.view.ViewPager#ViewPager(android.content.Context)
     */
    public GalrolixViewPager(Context context) {
        super(context);
    }

    /**
     * @see android.support.v4.view.ViewPager#ViewPager(android.content.Context,
     * android.util.AttributeSet)
     */
    public GalrolixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Catches both IllegalArgumentException and ArrayIndexOutOfBoundsException, while
            // onTouchEvent catches only the first; either way, false means the pager does not
            // intercept.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only delegates to the base class.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

}
