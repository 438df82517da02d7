/*
 * Both touch methods return false, so the pager neither intercepts touches from its pages nor
 * handles a swipe itself. Its pages still receive their own touches, and setCurrentItem from code
 * is the only way to change the page.
 */
package com.yf.ot.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change only from code; swiping is disabled.
 */
public class CustomViewPager extends ViewPager {

  public CustomViewPager(Context context) {
    super(context);
  }

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return false;
  }
}
