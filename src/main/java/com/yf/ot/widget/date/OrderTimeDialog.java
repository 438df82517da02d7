/*
 * Prompts for an authorization code in a text field and submits it, together with the order id and
 * the current servant id, to complete the order. A progress dialog covers the request and is
 * dismissed on both success and error. On success it posts JobProcessChangeEvent and then
 * JobChangeEvent on the default EventBus. A failed response shows the server's message, and a
 * network error shows a fixed message.
 */
package com.yf.ot.widget.date;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理完成：asks for the customer's authorization code and completes the order. On success the
 * order screens reload through JobChangeEvent and JobProcessChangeEvent.
 */
public class OrderTimeDialog {

    /**
     * Handed in by the opener; the outcome reaches the screens through the events.
     */
    public interface Callback {
    }

    private String orderId;
    private Context context;
    private Activity activity;

    /**
     * activity hosts the input and progress dialogs; context is used only for toasts.
     */
    public OrderTimeDialog(String orderId, Context context, Activity activity, Callback callback) {
        this.orderId = orderId;
        this.context = context;
        this.activity = activity;
    }

    public void showDialog() {
        final EditText codeEdit = new EditText(activity);
        codeEdit.setHint("请输入授权码");
        new AlertDialog.Builder(activity).setTitle("处理完成").setView(codeEdit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is trimmed but not checked, so an empty code is still submitted.
                completeOrder(codeEdit.getText().toString().trim());
            }
        }).setNegativeButton("取消", null).show();
    }

    private void completeOrder(String authorizationCode) {
        final Dialog dialog = DialogUtils.showProgress(activity, 0, R.string.submiting_data);
        // The servant id is read at submit time, from the user logged in when the button is
        // pressed.
        OrderApi.completeOrder(orderId, UserManager.getInstance().getUserInfo().getServantId(), authorizationCode, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                // The progress dialog is dismissed first, so the toast and the reloads happen with
                // it already closed.
                if (response.isSuccessfull()) {
                    ToastUtils.showToast(context, R.string.data_submit_success);
                    EventBus.getDefault().post(new JobProcessChangeEvent());
                    EventBus.getDefault().post(new JobChangeEvent());
                } else {
                    ToastUtils.showToast(context, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                dialog.dismiss();
                ToastUtils.showToast(context, R.string.network_err_info);
            }
        });
    }
}
