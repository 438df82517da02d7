/*
 * At construction, adds four full-size overlay children: loading, error, empty and network error.
 * At most one shows at a time, over whatever content the screen adds. Every show and hide method
 * goes through showOnly. Both error overlays send taps to one listener that reads
 * errorClickListener at tap time, so the listener can be set or replaced after construction.
 */
package com.yf.ot.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps its content and lays a loading / error / empty / network-error view over it. The content
 * children are left as the screen set them; showContent() just removes the overlay.
 */
public class SpecialLoadingView extends FrameLayout {

  private View loadingView;
  private TextView errorView;
  private TextView emptyView;
  private TextView networkErrorView;

  /**
   * May stay null; taps on the error overlays then do nothing.
   */
  private OnClickListener errorClickListener;

  public SpecialLoadingView(Context context) {
    this(context, null);
  }

  public SpecialLoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SpecialLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(Context context) {
    LinearLayout loadingLayout = new LinearLayout(context);
    loadingLayout.setOrientation(LinearLayout.VERTICAL);
    loadingLayout.setGravity(Gravity.CENTER);
    loadingLayout.addView(new ProgressBar(context));
    TextView loadingText = new TextView(context);
    loadingText.setText("加载中...");
    loadingText.setTextColor(Color.GRAY);
    loadingLayout.addView(loadingText);
    loadingView = loadingLayout;

    OnClickListener retryListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (errorClickListener != null) {
          errorClickListener.onClick(v);
        }
      }
    };
    errorView = createHintView(context, "加载失败，点击重试");
    errorView.setOnClickListener(retryListener);
    networkErrorView = createHintView(context, "对不起你的网络有问题！！！\n点击重试");
    networkErrorView.setOnClickListener(retryListener);
    emptyView = createHintView(context, "暂无内容！！！");

    // Each overlay is clickable so that taps do not fall through to the content beneath. GONE at
    // start leaves the content visible until a show call. Children from XML are added after this
    // constructor runs, so they end up above these overlays in the child order.
    for (View view : new View[]{loadingView, errorView, emptyView, networkErrorView}) {
      view.setBackgroundColor(Color.parseColor("#F2F2F2"));
      view.setClickable(true);
      view.setVisibility(GONE);
      addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
  }

  private TextView createHintView(Context context, String text) {
    TextView textView = new TextView(context);
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(Color.GRAY);
    textView.setText(text);
    return textView;
  }

  private void showOnly(View shown) {
    for (View view : new View[]{loadingView, errorView, emptyView, networkErrorView}) {
      // Passing null hides all four overlays.
      view.setVisibility(view == shown ? VISIBLE : GONE);
    }
    if (shown != null) {
      // FrameLayout draws later children on top, so moving the shown overlay to the end of the
      // child order lifts it above content added after it.
      shown.bringToFront();
    }
  }

  public void showLoading() {
    showOnly(loadingView);
  }

  public void hideLoading() {
    showOnly(null);
  }

  /**
   * Same effect as hideLoading: only the overlays are hidden, and the content children are not
   * touched.
   */
  public void showContent() {
    showOnly(null);
  }

  public void showError() {
    showOnly(errorView);
  }

  public void showEmpty() {
    showOnly(emptyView);
  }

  public void showNetworkError() {
    showOnly(networkErrorView);
  }

  public void setErrorClickListener(OnClickListener listener) {
    this.errorClickListener = listener;
  }
}
