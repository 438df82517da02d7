/*
 * Opens the screen that matches a push content's open type. The sources string is used as a URL,
 * as message content or as an order id, depending on the type. Types "2" and "6" both open message
 * detail, and type "4" does nothing. A null content, a null type or an unmatched type starts
 * nothing.
 */
package com.yf.ot.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yf.ot.data.entity.push.PushContentInfo;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.MsgUpdateEvent;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.job.JobDetailActivity;
import com.yf.ot.ui.mine.CooperativeBusinessActivity;
import com.yf.ot.ui.mine.MsgDetailActivity;
import com.yf.ot.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class PushRouter {

    public static void route(Activity activity, PushContentInfo pushData) {
        if (pushData != null) {
            // This is logged under the receiver's tag, so routing entries appear alongside the
            // push receiver's logs.
            LogUtils.log("GetuiPushReceiver", "pushData = " + pushData.toString());
            String type = pushData.getOpenType();
            String content = pushData.getSources();
            // Comparing from the literal side means a null open type simply matches nothing.
            if ("1".equals(type)) {
                openWebPage(activity, content);
            } else if ("2".equals(type)) {
                openMsgDetail(activity, content);
            } else if ("3".equals(type)) {
                openJobDetail(activity, content);
            } else if ("4".equals(type)) {

            } else if ("5".equals(type)) {
                openCooperativeBusiness(activity, content);
            } else if ("6".equals(type)) {
                openMsgDetail(activity, content);
            }
        }
    }

    /**
     * The content argument is ignored, and the screen opens with no extras.
     */
    public static void openCooperativeBusiness(Context context, String content) {
        Intent intent = new Intent();
        intent.setClass(context, CooperativeBusinessActivity.class);
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String content) {
        // The web page opens with an empty title.
        PageNavigator.openH5(context, "", content);
    }

    public static void openMsgDetail(Context context, String content) {
        Intent intent = new Intent(context, MsgDetailActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * Both events are posted before the screen starts, so job and message listeners are notified
     * first. The intent carries type "2" and a bare order id, unlike
     * PageNavigator.openJobDetailWithOp, which sends type "1" with a whole order object.
     */
    public static void openJobDetail(Context context, String orderId){
        EventBus.getDefault().post(new JobChangeEvent());
        EventBus.getDefault().post(new MsgUpdateEvent());

        Intent intent = new Intent();
        intent.setClass(context, JobDetailActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("orderId", orderId);
        intent.putExtra("order_op", true);
        context.startActivity(intent);
    }
}
