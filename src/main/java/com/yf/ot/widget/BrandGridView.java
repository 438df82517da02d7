package com.yf.ot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that does not scroll and takes the full height of its rows, for use inside a
 * ScrollView.
 */
public class BrandGridView extends GridView {

  public BrandGridView(Context context) {
    super(context);
  }

  public BrandGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BrandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // AT_MOST with a very large size lets GridView measure every row at full height. The shift
    // keeps the value within the 30 bits a MeasureSpec has for size.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
