/*
 * Static helpers that open app screens with explicit intents. Each helper packs its arguments as
 * extras under string keys that the target activity reads back, so a key renamed on one side alone
 * is not caught by the compiler. Every helper except openQuickLoginNewTask starts the activity
 * from the given context without flags. Callers therefore pass an Activity context, since Android
 * requires FLAG_ACTIVITY_NEW_TASK when starting from other contexts.
 */
package com.yf.ot.ui;

import android.content.Context;
import android.content.Intent;

import com.yf.ot.data.entity.file.PhotoPagerInfo;
import com.yf.ot.data.entity.job.JobDetailInfo;
import com.yf.ot.data.entity.job.JobListInfo;
import com.yf.ot.data.entity.job.OrderSpace;
import com.yf.ot.ui.account.QuickLoginActivity;
import com.yf.ot.ui.h5.BaseH5Activity;
import com.yf.ot.ui.job.JobDetailActivity;
import com.yf.ot.ui.job.JobExtraActivity;
import com.yf.ot.ui.job.JobGadgetDetailActivity;
import com.yf.ot.ui.job.JobGadgetEditActivity;
import com.yf.ot.ui.job.JobGadgetSearchActivity;
import com.yf.ot.ui.job.JobProgressActivity;
import com.yf.ot.ui.job.JobReportActivity;
import com.yf.ot.ui.job.JobReportEditActivity;
import com.yf.ot.ui.job.JobServiceActivity;
import com.yf.ot.ui.job.JobServiceEditActivity;
import com.yf.ot.ui.job.JobServiceOrderDetailActivity;
import com.yf.ot.ui.job.JobServiceOrderEditActivity;
import com.yf.ot.ui.job.JobServiceOrderSearchActivity;
import com.yf.ot.ui.job.JobSpaceActivity;
import com.yf.ot.ui.launch.LaunchActivity;
import com.yf.ot.ui.launch.WelcomeActivity;
import com.yf.ot.ui.map.MapActivity;
import com.yf.ot.ui.mine.FeedbackActivity;
import com.yf.ot.ui.photo.PhotoPagerActivity;

import java.util.ArrayList;

public class PageNavigator {
    //跳转到浏览页面
    public static void openPhotoPager(Context context, PhotoPagerInfo photoPagerInfo, int index) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("pager_info", photoPagerInfo);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Shared path for screens that need no extras. It takes a raw Class and adds no flags.
     */
    public static void openActivity(Context context, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        openActivity(context, MainActivity.class);
    }

    public static void openWelcome(Context context) {
        openActivity(context, WelcomeActivity.class);
    }

    public static void openLaunch(Context context) {
        openActivity(context, LaunchActivity.class);
    }

    public static void openQuickLoginNewTask(Context context) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        // This flag lets the login screen open from a receiver, service or application context.
        // setFlags replaces any flags already set, and none are set here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openQuickLogin(Context context) {
        openActivity(context, QuickLoginActivity.class);
    }

    public static void openFeedback(Context context) {
        openActivity(context, FeedbackActivity.class);
    }

    public static void openH5(Context context, String title, String url) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra("title", title);
        // The title and URL are passed through unchecked. PushRouter.openWebPage calls this with
        // an empty title.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openMap(Context context, String address, String latLng) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("address", address);
        // The key is lowercase "latlng", unlike the parameter name. The coordinate string's format
        // is not checked here.
        intent.putExtra("latlng", latLng);
        context.startActivity(intent);
    }

    //订单工单列表
    public static void  openJobServiceOrderSearch(Context context){
        openActivity(context,JobServiceOrderSearchActivity.class);
    }

    //零件工单列表
    public static void  openJobGadgetSearch(Context context){
        openActivity(context,JobGadgetSearchActivity.class);
    }

    //跳转到订单工单界面
    public static void openJobService(Context context, String id) {
        Intent intent = new Intent(context, JobServiceActivity.class);
        // Here the id goes under "order_id", while openJobServiceOrderDetail sends its id under
        // "service_id". The same string means different things depending on which helper is used.
        intent.putExtra("order_id", id);
        context.startActivity(intent);
    }

    //跳转到订单工单详情
    public static void openJobServiceOrderDetail(Context context, String id) {
        Intent intent = new Intent(context, JobServiceOrderDetailActivity.class);
        intent.putExtra("service_id", id);
        context.startActivity(intent);
    }

    //零件工单详情
    public static void openJobGadgetDetail(Context context, String id) {
        Intent intent = new Intent(context, JobGadgetDetailActivity.class);
        intent.putExtra("gadget_id", id);
        context.startActivity(intent);
    }

    //订单工单编辑界面
    public static void openJobServiceOrderEdit(Context context, String orderId,String objectId,int type) {
        Intent intent = new Intent(context, JobServiceOrderEditActivity.class);
        intent.putExtra("order_id", orderId);
        // The object id goes under "service_id" here and under "gadget_id" in openJobGadgetEdit.
        // Both helpers send the int type under "order_type".
        intent.putExtra("service_id", objectId);
        intent.putExtra("order_type",type);
        context.startActivity(intent);
    }

    //跳转到服务项界面
    public static void openJobServiceEdit(Context context, String orderId, String serviceId){
        Intent intent = new Intent(context, JobServiceEditActivity.class);
        intent.putExtra("order_id",orderId);
        // This uses the same id keys as openJobServiceOrderEdit but sends no "order_type".
        intent.putExtra("service_id",serviceId);
        context.startActivity(intent);
    }

    //跳转零件项界面
    public static void openJobGadgetEdit(Context context, String orderId, String objectId,int type){
        Intent intent = new Intent(context, JobGadgetEditActivity.class);
        intent.putExtra("order_id",orderId);
        intent.putExtra("gadget_id",objectId);
        intent.putExtra("order_type",type);
        context.startActivity(intent);
    }

    //跳转大厅导航
    public static void openJobSpace(Context context, ArrayList<OrderSpace> orderspacelist) {
        Intent intent = new Intent(context, JobSpaceActivity.class);
        // An ArrayList resolves to putExtra's Serializable overload, so the list and its
        // OrderSpace elements are serialized into the intent.
        intent.putExtra("OrderSpaceList" ,orderspacelist);
        context.startActivity(intent);
    }

    //跳转大厅项目详情
    public static void openJobDetailWithOp(Context context, JobListInfo order, boolean orderOp) {
        Intent intent = new Intent(context, JobDetailActivity.class);
        intent.putExtra("order_info", order);
        intent.putExtra("order_op", orderOp);

        // JobDetailActivity is reached two ways: here with type "1" and a full JobListInfo under
        // "order_info", and from PushRouter.openJobDetail with type "2" and only an "orderId". The
        // type extra marks which form arrived.
        intent.putExtra("type", "1");
        context.startActivity(intent);
    }

    //跳转拓展屋
    public static void openJobExtra(Context context, JobDetailInfo orderInfo) {
        Intent intent = new Intent(context, JobExtraActivity.class);
        // A JobDetailInfo travels under "order_info" here, but openJobProgress puts the same type
        // under "job_info".
        intent.putExtra("order_info", orderInfo);
        context.startActivity(intent);
    }

    //跳转到工单进度
    public static void openJobProgress(Context context, JobDetailInfo orderInfo) {
        Intent intent = new Intent(context, JobProgressActivity.class);
        intent.putExtra("job_info", orderInfo);
        context.startActivity(intent);
    }

    //跳转到服务报告编写界面
    public static void openJobReportEdit(Context context, JobListInfo job) {
        Intent intent = new Intent(context, JobReportEditActivity.class);
        // Report editing receives the whole JobListInfo under "order_info".
        intent.putExtra("order_info", job);
        context.startActivity(intent);
    }

    public static void openJobReport(Context context, String orderId) {
        Intent intent = new Intent(context, JobReportActivity.class);
        // Viewing a report needs only the order id, while editing one (openJobReportEdit) takes
        // the whole job object.
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }
}
