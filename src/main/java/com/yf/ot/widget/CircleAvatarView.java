/*
 * Clips the image drawing to a circle centred in the view, with a radius of half the shorter side.
 * For example, a 100×80 px view gives radius 40 centred at (50, 40).
 */
package com.yf.ot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle.
 */
public class CircleAvatarView extends ImageView {

  private final Path clipPath = new Path();

  public CircleAvatarView(Context context) {
    super(context);
  }

  public CircleAvatarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CircleAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Rebuilt on every draw so the circle follows size changes. The one Path field is reused, so
    // onDraw allocates nothing.
    clipPath.reset();
    clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
    // save and restore keep the clip limited to the image drawing.
    canvas.save();
    canvas.clipPath(clipPath);
    super.onDraw(canvas);
    canvas.restore();
  }
}
