/*
 * Sends one HTTP request through HttpClient, as a GET, a JSON POST or a form POST chosen by
 * reqType, and turns the reply into a RequestCallback call on the main thread. The network
 * callbacks check the canceled flag, read and parse the body, and post a ResponseHolder to a
 * shared main-looper handler, with what 1 for success or 2 for error. The handler checks the flag
 * again, calls the callback, then calls finish, which sets the same flag. Subclasses supply the
 * query map and JSON body by overriding getters that return null here.
 */
package com.yf.ot.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galderel.net.HttpClient;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yf.ot.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p/> 所有的请求的基类
 *
 * <p/>此类中 hook callback
 */
public class BaseRequest<Result> {

    private Class<Result> resultClass;
    private ReqType reqType;
    private String url;
    private String tag;//请求标示符
    private RequestCallback<Result> callback;
    /**
     * Set by cancel and by finish. Once it is true, pending replies are dropped both on the
     * network thread and on the main thread.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);

    /**
     * One handler shared by every request, created on first use by getMainHandler.
     */
    static private ResultHandler mainHandler;

    public enum ReqType {
        REQ_GET, REQ_POST_JSON, REQ_POST_FORM
    }

    public BaseRequest(ReqType reqType, String url, Class<Result> resultClass, RequestCallback<Result> callback) {
        this.reqType = reqType;
        this.resultClass = resultClass;
        this.url = url;
        this.callback = callback;
        // The tag is this object's hash code as a string; cancel passes the same tag to
        // HttpClient.cancel.
        this.tag = hashCode() + "";
    }

    /**
     * 随每个请求一起传给 HttpClient 的 map 参数
     */
    public Map<String, String> getQueryParams() {
        // Returns null unless a subclass overrides it; the value is passed to HttpClient for every
        // request type.
        return null;
    }

    /**
     * 获取json body
     */
    public String getJsonBody() {
        return null;
    }

    private void postJson(String jsonBody) {
        LogUtils.log("BaseRequest", String.format("request info:\nurl : %s\nrequestBody:%s", url, jsonBody));
        Log.v("BaseRequest", String.format("request info:\nurl : %s\nrequestBody:%s", url, jsonBody));

        HttpClient.postJson(url, getQueryParams(), jsonBody, tag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                BaseRequest.this.onFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                BaseRequest.this.onResponse(response);
            }
        });
    }

    private void postForm(Map<String, String> params) {
        LogUtils.log("BaseRequest", String.format("request info:\nurl : %s\nform params:%s", url, JSON.toJSONString(params)));
        HttpClient.postForm(url, getQueryParams(), params, tag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                BaseRequest.this.onFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                BaseRequest.this.onResponse(response);
            }
        });
    }

    private void get() {
        LogUtils.log("BaseRequest", String.format("request info:\nurl : %s", url));
        HttpClient.get(url, getQueryParams(), tag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                BaseRequest.this.onFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                BaseRequest.this.onResponse(response);

            }
        });
    }

    /**
     * 表单请求提交的参数
     */
    public Map<String, String> getFormFields() {
        return null;
    }

    public void execute() {
        // A null reqType is treated as a GET.
        if (reqType == null || reqType == ReqType.REQ_GET) {
            get();
        } else if (reqType == ReqType.REQ_POST_JSON) {
            postJson(getJsonBody());
        } else if (reqType == ReqType.REQ_POST_FORM) {
            // Form posts send getFormFields() as the form body; subclasses supply form fields by
            // overriding it.
            postForm(getFormFields());
        }
    }

    public void cancel() {
        // The flag is set before the HttpClient call, so a reply already on its way is discarded
        // by the checks in onResponse and onFailure.
        canceled.set(true);
        HttpClient.cancel(tag);
    }

    public void finish() {
        // Called by the handler after delivery, so no further message for this request reaches the
        // callback.
        canceled.set(true);
    }

    public boolean isCanceled() {
        return canceled.get();
    }


    /**
     * 请求失败
     */
    private void onFailure(Request request, IOException e) {
        // A cancelled request reports nothing; otherwise the IOException message becomes the error
        // text, with ERROR_NETWORK.
        if (isCanceled()) {
            return;
        }
        ResponseHolder resultHolder = new ResponseHolder(this, null, ErrorType.ERROR_NETWORK, e.getMessage());
        Message msg = getMainHandler().obtainMessage(2);
        msg.obj = resultHolder;
        msg.sendToTarget();
    }

    /**
     * 处理响应
     */
    private void onResponse(Response response) {
        if (isCanceled()) {
            return;
        }
        String result = null;
        try {
            // A failed body read is reported as a network error.
            if (response.body() != null) result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(response.request(), e);
            return;
        }
        LogUtils.log("BaseRequest", url + "\nResponse info:\nStatus code :" + response.code()

                + "\nResult :\n" + result);

        // A status outside 200–299 yields ERROR_HTTP_STATUS_FAIL, with the raw body, which may be
        // null, as the message.
        if (!response.isSuccessful()) {
            ResponseHolder resultHolder = new ResponseHolder(this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, result);
            Message msg = getMainHandler().obtainMessage(2);
            msg.obj = resultHolder;
            msg.sendToTarget();
            return;
        }

        // String results skip parsing and are delivered as the raw body, even when that body is
        // null.
        if (resultClass == String.class) {
            ResponseHolder resultHolder = new ResponseHolder(this, result, null, null);
            Message msg = getMainHandler().obtainMessage(1);
            msg.obj = resultHolder;
            msg.sendToTarget();
        } else {
            ResponseHolder resultHolder;
            try {

                // Example: with resultClass set to an entity class, a body that parses is
                // delivered. A body that fails to parse, or parses to null, reaches the caller as
                // ERROR_HTTP_STATUS_FAIL with a fixed retry message.
                Result r = JSON.parseObject(result, resultClass);
                resultHolder = new ResponseHolder(this, r, null, null);
            } catch (Exception e) {
                resultHolder = null;
                Log.e("BaseRequest", result);
                e.printStackTrace();
            }

            Handler handler = getMainHandler();
            if (resultHolder == null || resultHolder.data == null) {
                ResponseHolder errorHolder = new ResponseHolder(this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, "加载数据异常，请重试！");
                Message msg = handler.obtainMessage(2);
                msg.obj = errorHolder;
                msg.sendToTarget();
                return;
            }
            Message msg = handler.obtainMessage(1);
            msg.obj = resultHolder;
            msg.sendToTarget();
        }
    }

    private static class ResultHandler extends Handler {


        public ResultHandler() {
            // Bound to the main looper, so every callback runs on the UI thread, whichever thread
            // posted the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ResponseHolder resultHolder = (ResponseHolder) msg.obj;
                BaseRequest request = resultHolder.request;
                // Checked again here because cancel may be called between posting the message and
                // handling it.
                if (request.callback != null && !request.isCanceled()) {
                    request.callback.onSuccess(resultHolder.data);
                }
                request.finish();
            } else if (msg.what == 2) {
                ResponseHolder resultHolder = (ResponseHolder) msg.obj;
                BaseRequest request = resultHolder.request;
                if (request.callback != null && !request.isCanceled()) {
                    request.callback.onError(resultHolder.errorType, resultHolder.errorMessage);
                }
                request.finish();
            }
        }
    }

    private static Handler getMainHandler() {
        // Locked on the class so that two network threads cannot each create a handler.
        synchronized (BaseRequest.class) {
            if (mainHandler == null) {
                mainHandler = new ResultHandler();
            }
        }
        return mainHandler;
    }

    private static class ResponseHolder<Result> {
        /**
         * Success holders carry data, error holders carry an error type and message, and both
         * carry the request.
         */
        final BaseRequest request;
        final Result data;
        ErrorType errorType;
        String errorMessage;

        public ResponseHolder(BaseRequest request, Result data, ErrorType errorType, String errorMessage) {
            this.request = request;
            this.data = data;
            this.errorType = errorType;
            this.errorMessage = errorMessage;
        }
    }
}
