/*
 * Presents a payment dialog with two tabs. Selecting a tab fetches a code through OrderApi.doPay
 * and shows it as an image in that tab's icon, and the pay button submits the order with a type
 * chosen by tab position. The static show fills the customer, order and callback fields before
 * showing, and the overridden show loads the position 0 code at once. A successful order result
 * goes to PaymentCallback.onPay or, when there is no callback, to Pingpp.createPayment.
 */
package com.yf.ot.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingplusplus.android.Pingpp;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.job.JobPayResponse;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PaymentHelper extends Dialog implements TabLayout.OnTabSelectedListener {

  private TabLayout tabLayout;
  private ImageView aliIcon;
  private ImageView wechatIcon;
  private Button payButton;

  private String customerId;

  private Context context;

  private String orderId;
  private PaymentCallback callback;

  /**
   * Maps a pay type to its code. An empty string marks a request in flight, a non-empty value
   * marks a loaded code, and a missing key means the type is not loaded yet or its last request
   * failed.
   */
  private Map<Integer, String> cache = new HashMap<>();

  public PaymentHelper(Context context, int theme) {
    super(context, theme);
    this.context = context;
  }

  private void initViews() {
    tabLayout = (TabLayout) findViewById(R.id.TabLayout);
    aliIcon = (ImageView) findViewById(R.id.ImageView_Ali);
    wechatIcon = (ImageView) findViewById(R.id.ImageView_Wechat);
    payButton = (Button) findViewById(R.id.Button_Pay);
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed before ordering, and submitOrder carries on through the stored
        // context and its own progress dialog. Position 0 submits type 8, and any other position
        // submits type 9.
        dismiss();
        if (tabLayout.getSelectedTabPosition() == 0) {
          submitOrder(8);
        } else {
          submitOrder(9);
        }
      }
    });

    // Only aliIcon starts visible, matching position 0 and the type 6 code that show loads.
    wechatIcon.setVisibility(View.GONE);
    tabLayout.addOnTabSelectedListener(this);
  }

  private void loadPayCode(final int payType) {
    // Returns for both in-flight and loaded entries, so selecting a tab again sends no duplicate
    // request.
    if (cache.containsKey(payType)) {
      return;
    }
    cache.put(payType, "");
    OrderApi.doPay(customerId, orderId, payType,
        new RequestCallback<JobPayResponse>() {
          @Override
          public void onSuccess(JobPayResponse result) {
            // The in-flight marker is cleared first, so an unsuccessful result leaves the type
            // absent and a later tab selection retries it.
            cache.remove(payType);
            if (result.isSuccessfull()) {
              String code = result.getResult();
              cache.put(payType, code);
              // Type 6 fills aliIcon and type 7 fills wechatIcon, with the returned code passed to
              // ImageLoader as the image URI.
              if (payType == 6) {
                ImageLoader.getInstance().displayImage(code, aliIcon);
              } else if (payType == 7) {
                ImageLoader.getInstance().displayImage(code, wechatIcon);
              }
            } else {
              ToastUtils.showToast(context, result.getMsg());
            }
          }

          @Override
          public void onError(ErrorType errorType, String errorMsg) {
            cache.remove(payType);
            ToastUtils.showToast(context, R.string.network_err_info);
          }
        });
  }

  public static void show(Context context, String customerId, String orderId,
      PaymentCallback callback) {
    PaymentHelper dialog = new PaymentHelper(context, R.style.CustomDialog);
    dialog.customerId = customerId;
    dialog.orderId = orderId;
    dialog.callback = callback;
    dialog.getWindow().setGravity(Gravity.CENTER);
    dialog.show();
  }

  private void submitOrder(final int payType) {
    // The progress dialog is dismissed on both success and error, so it never outlives the request
    // callback.
    final Dialog dialogProgress = DialogUtils.showProgress(context, "", "正在下单...");
    OrderApi.doPay(customerId, orderId, payType,
        new RequestCallback<JobPayResponse>() {
          @Override
          public void onSuccess(JobPayResponse data) {
            dialogProgress.dismiss();
            if (data.isSuccessfull()) {
              if (callback != null) {
                callback.onPay(data.getResult());
              } else {
                // Without a callback the context must be an Activity, because it is cast for
                // Pingpp.createPayment.
                Pingpp.createPayment((Activity) context, data.getResult());
              }
            } else {
              ToastUtils.showToast(context, data.getMsg());
            }
          }

          @Override
          public void onError(ErrorType errorType, String errorMsg) {
            dialogProgress.dismiss();
            ToastUtils.showToast(context, R.string.network_err_info);
          }
        });
  }

  @Override
  public void dismiss() {
    // Detaches this dialog as tab listener, so a tab change after dismissal cannot trigger
    // loadPayCode.
    tabLayout.removeOnTabSelectedListener(this);
    super.dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_pay);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    initViews();
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
    // Reselecting only repeats the label and icon switch, because onTabSelected already started
    // the code load.
    if (tab.getPosition() == 0) {
      payButton.setText("支付宝代付");
      aliIcon.setVisibility(View.VISIBLE);
      wechatIcon.setVisibility(View.GONE);
    } else {
      payButton.setText("微信代付");
      aliIcon.setVisibility(View.GONE);
      wechatIcon.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    if (tab.getPosition() == 0) {
      payButton.setText("支付宝代付");
      aliIcon.setVisibility(View.VISIBLE);
      wechatIcon.setVisibility(View.GONE);
      loadPayCode(6);
    } else {
      payButton.setText("微信代付");
      aliIcon.setVisibility(View.GONE);
      wechatIcon.setVisibility(View.VISIBLE);
      loadPayCode(7);
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  /**
   * Lets the caller take the charge string from a successful order instead of this dialog starting
   * Pingpp itself.
   */
  public interface PaymentCallback {

    void onPay(String pingCharge);
  }

  @Override
  public void show() {
    // super.show runs onCreate on first display, so initViews has set up the icons before
    // loadPayCode can update aliIcon.
    super.show();
    loadPayCode(6);
  }
}
