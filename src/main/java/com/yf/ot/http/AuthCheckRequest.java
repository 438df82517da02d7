/*
 * Wraps the caller's RequestCallback in a JSON POST request, so every successful reply is also
 * checked for an expired login. The wrapper forwards both outcomes first and only then inspects
 * the data. As a result, the caller's onSuccess still sees the user as logged in.
 */
package com.yf.ot.http;

import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.event.UserInvalidEvent;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.global.UserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 提供对请求结果进行 auth 检测
 *
 * 如果 auth 失效且用户已登录，清空本地用户信息，
 * 并且发送 {@link UserInvalidEvent}
 */
public class AuthCheckRequest<Result> extends BaseRequest {


    public AuthCheckRequest(String url, Class<Result> resultClass,
                            final RequestCallback<Result> callback) {
        super(ReqType.REQ_POST_JSON, url, resultClass, new RequestCallback<Result>() {
            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // A null callback is allowed; the auth check in onSuccess still runs.
                if (callback != null) {
                    callback.onError(errorType, errorMessage);
                }
            }

            @Override
            public void onSuccess(final Result data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }

                // Only BaseHttpResponse results carry a code; results of any other class skip the
                // check.
                if (data instanceof BaseHttpResponse) {
                    // Because of the isLoggedIn test, when several replies return 1001, only the
                    // first one clears the user and posts an event; the later ones find no
                    // logged-in user.
                    BaseHttpResponse resp = (BaseHttpResponse) data;
                    // 判断结果
                    if(ResponseCodes.isUnauthorized(resp.getCode()) &&
                            UserManager.getInstance().isLoggedIn()) {
                        // 无效 unauthorized
                        // 清空用户信息
                        DataSerializationManager.getManager().saveUserInfo(null);
                        UserManager.getInstance().setUserInfo(null);

                        // 发送事件到各 listener
                        EventBus.getDefault().post(new UserInvalidEvent());
                    }
                }
            }
        });
    }

}
