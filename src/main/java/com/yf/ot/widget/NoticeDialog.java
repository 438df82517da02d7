/*
 * Shows a notice whose close control stays disabled while it counts down the notice's show time.
 * On dismiss it records the notice id in shared preferences, so the static show skips notices
 * already seen, except the id "edit". setNotice must run before the dialog is created, because
 * initViews reads the notice.
 */
package com.yf.ot.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.common.NoticeInfo;
import com.yf.ot.data.sp.SharedPreferUtil;

public class NoticeDialog extends Dialog {

  private TextView titleView;
  private TextView contentView;
  private TextView closeView;

  private NoticeInfo notice;

  private Context context;

  public NoticeDialog(Context context, int theme) {
    super(context, theme);
    this.context = context;
  }

  private void initViews() {
    titleView = (TextView) findViewById(R.id.TextView_Title);
    contentView = (TextView) findViewById(R.id.TextView_Content);

    closeView = (TextView) findViewById(R.id.TextView_Close);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    titleView.setText(notice.getTitle());
    contentView.setText(notice.getContent());

    long showTime = notice.getShowTime();
    closeView.setText("关闭(" + showTime + ")");
    closeView.setEnabled(false);

    // Count down once per second before the dialog can be closed
    closeView.post(new Runnable() {

      // Copies showTime so the countdown can decrement without touching the notice. With showTime
      // 3 the label reads 3, 2, 1 a second apart and the fourth run enables closing. With zero or
      // less, closing is enabled at once.
      private long time = showTime;

      @Override
      public void run() {
        if (time > 0) {
          closeView.setText("关闭(" + time + ")");
          closeView.postDelayed(this, 1000);
          time--;
        } else {
          closeView.setText("关闭");
          closeView.setEnabled(true);
          // Cancelling by back key or outside touch was turned off in onCreate and is allowed only
          // once the countdown ends.
          setCancelable(true);
          setCanceledOnTouchOutside(true);
        }
      }
    });

    setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        String id = notice.getNoticeId();
        // Every dismissal stores 1 under the notice id in the "data" preferences, and show reads
        // that as already seen.
        SharedPreferUtil.putInt(context, "data", id, 1);
      }
    });
  }

  public static void show(Context context, NoticeInfo notice) {
    if (notice == null || notice.getNoticeId() == null) {
      return;
    }
    // A stored value of 0 or less, including the default for a missing key, means the notice has
    // not been shown yet.
    if (notice.getNoticeId().equals("edit")
        || SharedPreferUtil.getInt(context, "data", notice.getNoticeId(), 0) <= 0) {
      NoticeDialog dialog = new NoticeDialog(context, R.style.CustomDialog);
      dialog.getWindow().setGravity(Gravity.CENTER);
      dialog.setNotice(notice);
      dialog.show();
    }
  }

  public void setNotice(NoticeInfo notice) {
    this.notice = notice;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initViews, which looks up its views by id.
    setContentView(R.layout.dialog_notice);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    initViews();
  }
}
