/*
 * A ViewPager whose swipe and key paging stay off until setGestureSlideEnable(true) is called.
 * While the flag is clear, each touch and key override returns false without calling the
 * superclass, so the pager neither consumes nor intercepts those events and its children still
 * receive them. Page changes made from code are unaffected.
 */
package com.hn669.sdk.inner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExViewPager extends ViewPager {


    private boolean gestureSlideEnable = false;

    public ExViewPager(Context context) {
        super(context);
    }

    public ExViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // The && short-circuits, so with the flag clear the superclass never sees the event.
        return gestureSlideEnable && super.executeKeyEvent(event);
    }

    public boolean isGestureSlideEnable() {
        return gestureSlideEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureSlideEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureSlideEnable && super.onTouchEvent(ev);
    }

    public void setGestureSlideEnable(boolean gestureSlideEnable) {
        this.gestureSlideEnable = gestureSlideEnable;
    }
}
