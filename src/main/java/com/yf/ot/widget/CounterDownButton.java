/*
 * Disables the button and shows the given text with the remaining seconds, updated once a second.
 * When the countdown ends, it restores the text the button had before the first countdown and
 * re-enables the button. Restarting while a countdown runs cancels the old timer but keeps the
 * saved text. Detaching from the window cancels the timer.
 */
package com.yf.ot.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that counts down after a code is sent; it stays disabled until the countdown ends and then
 * shows its own text again.
 */
public class CounterDownButton extends Button {

  private CountDownTimer timer;
  private CharSequence normalText;

  public CounterDownButton(Context context) {
    super(context);
  }

  public CounterDownButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CounterDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void startCountDown(final String text, int seconds) {
    if (timer != null) {
      timer.cancel();
    } else {
      // Captured only when no timer is running, so a restart does not save the countdown label as
      // the normal text.
      normalText = getText();
    }
    setEnabled(false);
    setText(text + "(" + seconds + "s)");
    timer = new CountDownTimer(seconds * 1000L, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Rounds up: 4,300 ms left becomes (4300+999)/1000 = 5, so the label shows 5s.
        setText(text + "(" + (millisUntilFinished + 999) / 1000 + "s)");
      }

      @Override
      public void onFinish() {
        timer = null;
        setText(normalText);
        setEnabled(true);
      }
    };
    timer.start();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops further ticks on a view that has left the window.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
}
