/*
 * Handles broadcasts from the Getui push SDK and turns them into app actions. A payload broadcast
 * is acknowledged to the SDK, parsed from JSON into a PushInfo and shown as a system notification;
 * tapping it opens MainActivity with the content object attached. For open type "6", no
 * notification is shown: if the app is running, stored login data is cleared and the launch screen
 * restarts, after a bind-client-id API call when a client id and bound user id are both saved. A
 * client-id broadcast stores the id in AccountSp and announces it on the EventBus.
 */
package com.yf.ot.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.DataHelper;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.push.PushContentInfo;
import com.yf.ot.data.entity.push.PushInfo;
import com.yf.ot.data.event.GetuiClientIdEvent;
import com.yf.ot.data.event.MsgUpdateEvent;
import com.yf.ot.data.event.UserAuthEvent;
import com.yf.ot.data.sp.AccountSp;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.MainActivity;
import com.yf.ot.ui.launch.LaunchActivity;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.LogUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class GetuiPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        LogUtils.log("GetuiPushReceiver", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                // Posted for every payload broadcast before any parsing, so message views get a
                // refresh signal even when the payload is null or fails to parse.
                EventBus.getDefault().post(new MsgUpdateEvent());

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // The acknowledgement goes out before the payload is examined, so it is sent even
                // for a missing or malformed payload; its result is only logged.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                LogUtils.log("GetuiPushReceiver", "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    String data = new String(payload);
                    LogUtils.log("GetuiPushReceiver", "push data:\n" + data);
                    // Any exception thrown while parsing or while building the notification is
                    // printed and dropped. A payload that does not map onto PushInfo ends the
                    // broadcast with no notification.
                    try {
                        PushInfo pushInfo = JSON.parseObject(data, PushInfo.class);
                        showPushNotification(context, pushInfo.getTitle(), pushInfo.getDesc(), pushInfo.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                LogUtils.log("GetuiPushReceiver", "getui cid = " + cid);
                // The id is saved before the event is posted, so a subscriber that reads it back
                // from AccountSp sees the new value.
                AccountSp.saveGetuiCid(context, cid);

                EventBus.getDefault().post(new GetuiClientIdEvent());

                break;
            default:
                break;
        }
    }

    /**
     * The builder is filled before the open type is checked, so for type "6" it is prepared but
     * never posted. Type "5" posts its event and then still falls through to a normal
     * notification.
     */
    private void showPushNotification(Context context, String title, String desc, final PushContentInfo pushData) {

        // 创建一个NotificationManager的引用
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // One value serves as both the notification id and the PendingIntent request code, so each
        // notification keeps its own PendingIntent and FLAG_UPDATE_CURRENT does not overwrite an
        // earlier one's extras. Notifications built in different milliseconds usually get
        // different ids; two built in the same millisecond share an id, and the later one replaces
        // the earlier.
        int id = (System.currentTimeMillis() + "").hashCode();

        // 创建Notification的实例
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setSmallIcon(R.mipmap.jgd);
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setTicker(desc);
        // When expanded, the notification shows the full description, with the app name as the
        // summary line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(desc).setSummaryText(context.getResources().getString(R.string.app_name)));

        // 类型5发送认证事件，类型6退出登录并重新启动
        if (pushData.getOpenType().equals("5")) {
            EventBus.getDefault().post(new UserAuthEvent());
        }

        if (pushData.getOpenType().equals("6")) {
            unbindAndRelaunch(new Intent(), context);
        } else {
            // 创建PendingIntent
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.putExtra("push_info", pushData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Auto-cancel set above removes the notification once this intent is opened by a tap.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // 执行通知
            notificationManager.notify(id, builder.build());
        }
    }

    private void unbindAndRelaunch(final Intent intent, final Context context) {
        // When the app is not running, nothing happens: no data is cleared and nothing is
        // relaunched.
        if (AppUtils.isAppRunning(context)) {
            String cid = AccountSp.getGetuiCid(context);
            String uid = AccountSp.getGetuiLastBindUid(context);

            // Without both a saved client id and a bound user id, no server call is made and the
            // logout is purely local.
            if (StringUtils.isEmpty(cid) || StringUtils.isEmpty(uid)) {
                relaunchAfterLogout(intent, context);
            } else {
                ServantApi.bindClientId(null, cid, 1, new RequestCallback<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        if (baseHttpResponse.isSuccessfull()) {
                            AccountSp.saveGetuiBindUid(context, null);
                            relaunchAfterLogout(intent, context);
                        } else {
                            // A refusal from the server keeps the user logged in and only shows
                            // the server's message.
                            ToastUtils.showToast(context, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        // A failed request still clears the stored bound user id and logs out, so
                        // a server or network failure does not block the logout.
                        AccountSp.saveGetuiBindUid(context, null);
                        relaunchAfterLogout(intent, context);
                    }
                });
            }
        }
    }

    private void relaunchAfterLogout(Intent intent, Context context) {
        // Local login data is cleared before LaunchActivity is started with type "1".
        DataHelper.clearDataWhenLoginout();
        intent.setClass(context, LaunchActivity.class);
        intent.putExtra("type", "1");
        // 从广播上下文启动界面需要新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
