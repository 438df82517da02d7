/*
 * Collects a name and ID number, checks them locally, and asks ServantApi to start ZhiMa
 * certification for the current servant. On success it opens the returned page and keeps its
 * bizNo. When the activity resumes with a bizNo set, it queries the result, posts a UserAuthEvent
 * and finishes. The activity is registered with EventBus from onCreate to onDestroy and also
 * finishes on any UserAuthEvent.
 */
package com.yf.ot.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.auth.ZhiMaPageLauncher;
import com.yf.ot.data.entity.account.UserHasAuthStatus;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.account.ZhiMaAuthInfo;
import com.yf.ot.data.entity.account.ZhiMaAuthInfoResponse;
import com.yf.ot.data.event.UserAuthEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.IdCardUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_authe_zhima)
public class AuthZhiMaActivity extends BaseActivity {


    @ViewInject(R.id.LinearLayout_Authed)
    private LinearLayout authedLayout;
    @ViewInject(R.id.LinearLayout_RootView)
    private LinearLayout rootLayout;
    @ViewInject(R.id.TextView_Name)
    private TextView nameText;
    @ViewInject(R.id.TextView_ID)
    private TextView idText;

    /**
     * Pass and Cancel are bound too, but only Submit has a case, so the other two do nothing.
     */
    @Event({R.id.Button_Pass, R.id.Button_Cancel, R.id.Button_Submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_Submit:
                submitAuth();
                break;
        }
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        UserInfo info = UserManager.getInstance().getUserInfo();
        // AUTHED shows the authed layout and hides the form; UNAUTH shows the form; any other
        // status leaves the layout's default visibility.
        if (info.getHasAuth() == UserHasAuthStatus.AUTHED) {
            authedLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
        } else if (info.getHasAuth() == UserHasAuthStatus.UNAUTH) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The checks run in order (name filled, ID filled, ID format), and the first that fails shows
     * a toast and returns before any request is made.
     */
    private void submitAuth() {
        String name = nameText.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入姓名");
            return;
        }
        String idNum = idText.getText().toString();
        if (StringUtils.isEmpty(idNum)) {
            ToastUtils.showToast(this, "请输入身份证号");
            return;
        }
        if (!IdCardUtils.isValidIdCard(idNum)) {
            ToastUtils.showToast(this, "请输入正确的身份证号");
            return;
        }
        final Dialog progress = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        ServantApi.zhimaCustomerCertification(UserManager.getInstance().getUserInfo().getServantId(), name, idNum, null, new RequestCallback<ZhiMaAuthInfoResponse>() {
            @Override
            public void onSuccess(ZhiMaAuthInfoResponse response) {
                progress.dismiss();
                if (response.isSuccessfull()) {
                    ZhiMaAuthInfo zhiMaAuthInfo = response.getResult();
                    // There are two checks: the response flag, then the result's own flag, and
                    // each failure toasts its own message.
                    if (zhiMaAuthInfo.isSuccess()) {
                        ToastUtils.showToast(AuthZhiMaActivity.this, R.string.data_submit_success);
                        ZhiMaPageLauncher.openAuthPage(AuthZhiMaActivity.this, zhiMaAuthInfo.getBody());
                        // bizNo is stored after the page opens; when the user comes back, onResume
                        // sees it and queries the result.
                        bizNo = zhiMaAuthInfo.getBizNo();
                    } else {
                        ToastUtils.showToast(AuthZhiMaActivity.this, zhiMaAuthInfo.getSubMsg());
                    }
                } else {
                    ToastUtils.showToast(AuthZhiMaActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                progress.dismiss();
                ToastUtils.showToast(AuthZhiMaActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Null until a successful submit, and kept in memory only, not in instance state.
     */
    private String bizNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // after returning from the authorization page, query the result
        if (!StringUtils.isEmpty(bizNo)) {
            // onResume also runs on first start, but bizNo is empty then, so no query is made.
            queryAuthResult();
        }
    }

    private void queryAuthResult() {
        final Dialog progress = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        ServantApi.zhimaCustomerCertificationQuery(UserManager.getInstance().getUserInfo().getServantId(), bizNo, new RequestCallback<ZhiMaAuthInfoResponse>() {
            @Override
            public void onSuccess(ZhiMaAuthInfoResponse response) {
                progress.dismiss();
                if (response.isSuccessfull()) {
                    ZhiMaAuthInfo result = response.getResult();
                    if (result.isSuccess()) {
                        // Only the exact string "false" counts as not passed; any other value is
                        // reported as passed, and either way the event is posted and the screen
                        // closes.
                        if (response.getResult().getPassed().equals("false")) {
                            ToastUtils.showToast(AuthZhiMaActivity.this, "未认证！");
                        } else {
                            ToastUtils.showToast(AuthZhiMaActivity.this, "芝麻认证通过！");
                        }
                        EventBus.getDefault().post(new UserAuthEvent());
                        finish();
                    } else {
                        ToastUtils.showToast(AuthZhiMaActivity.this, result.getSubMsg());
                    }
                } else {
                    ToastUtils.showToast(AuthZhiMaActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                progress.dismiss();
                ToastUtils.showToast(AuthZhiMaActivity.this, R.string.network_err_info);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserInfo(UserAuthEvent event) {
        finish();
    }

}
