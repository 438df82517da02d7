/*
 * Implements quick login with a mobile number and a verification code. On start, a "type" extra of
 * "1" shows an account-frozen notice, and the mobile field is prefilled from CommSp. The two code
 * buttons call requestValidCode with type 1 or 2; on success the matching view is disabled and
 * shows a countdown. login sends the number and code to ServantApi.login. A status of 0 shows the
 * frozen notice; any other status saves the user, posts AccountSuccessEvent, opens the main page
 * and finishes. The activity also subscribes to AccountSuccessEvent, so a login completed on any
 * page closes it.
 */
package com.yf.ot.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.account.UserInfoResponse;
import com.yf.ot.data.entity.account.ValidCodeResponse;
import com.yf.ot.data.entity.common.NoticeInfo;
import com.yf.ot.data.event.AccountSuccessEvent;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.data.sp.CommSp;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.InputValidator;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.NoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 快捷登录
 */
@ContentView(R.layout.activity_login_quick)
public class QuickLoginActivity extends BaseActivity{

    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileEditText;
    @ViewInject(R.id.EditText_Pwd)
    private EditText passwordEditText;
    @ViewInject(R.id.TextView_Code)
    private TextView codeTextView;
    @ViewInject(R.id.TextView_VideoCode)
    private TextView videoCodeTextView;
    @ViewInject(R.id.LinearLayout_Support)
    private LinearLayout supportLayout;
    private String loginType;

    /**
     * 请求验证码
     */
    private void requestValidCode(int type) {
        String mobile = mobileEditText.getText().toString();
        if (!InputValidator.isValidPhone(this, mobile)) {
            return;
        }

        // The progress dialog is dismissed in both onSuccess and onError, so it never stays open
        // after the request ends. The final copy lets the anonymous callback read the type.
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.getting_valid_code);
        final int codeType = type;
        ServantApi.getValidateCode(codeType, mobile, new RequestCallback<ValidCodeResponse>() {
            @Override
            public void onSuccess(ValidCodeResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    if (codeType == 1) {//验证码
                        // Disabling the view blocks a second request until the countdown
                        // re-enables it.
                        codeTextView.setEnabled(false);
                        codeTextView.postDelayed(new Runnable() {
                            // startTime is captured once, when the Runnable is created, so every
                            // tick measures time from the same start.
                            long startTime = System.currentTimeMillis();

                            @Override
                            public void run() {
                                // Integer division drops partial seconds. At 0 ms elapsed the
                                // label shows 60s, at 60,500 ms it still shows 0s, and at 61,000
                                // ms the value is -1, which restores the button. The label
                                // therefore runs from 60 down to 0.
                                long seconds = 60 - (System.currentTimeMillis() - startTime) / 1000;
                                if (seconds < 0) {
                                    codeTextView.setEnabled(true);
                                    codeTextView.setText("获取验证码");
                                } else {
                                    codeTextView.setText("重新获取" + "（" + seconds + "s）");
                                    // The Runnable reposts itself every 1000 ms until the value
                                    // goes negative.
                                    codeTextView.postDelayed(this, 1000);
                                }
                            }
                        }, 0);
                    } else if (codeType == 2) {
                        // For type 2 the clickable container is disabled, while the countdown text
                        // is drawn in videoCodeTextView.
                        supportLayout.setEnabled(false);
                        videoCodeTextView.postDelayed(new Runnable() {
                            long startTime = System.currentTimeMillis();

                            @Override
                            public void run() {
                                long seconds = 60 - (System.currentTimeMillis() - startTime) / 1000;
                                if (seconds < 0) {
                                    supportLayout.setEnabled(true);
                                    videoCodeTextView.setText("获取验证码");
                                } else {
                                    videoCodeTextView.setText("重新获取" + "（" + seconds + "s）");
                                    videoCodeTextView.postDelayed(this, 1000);
                                }
                            }
                        }, 0);
                    }
                } else {
                    // The request reached the server but was refused, so the server's own message
                    // is shown.
                    ToastUtils.showToast(QuickLoginActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                dialog.dismiss();
                ToastUtils.showToast(QuickLoginActivity.this, R.string.network_err_info);
            }
        });
    }

    private void initView() {
        // The null check covers an intent that carries no "type" extra.
        if (loginType!=null&&loginType.equals("1")){
            NoticeInfo info=new NoticeInfo();
            info.setContent("因违反平台规定，账号已被冻结，如有疑问请联系：0000―00000000。");
            info.setTitle("通知");
            info.setShowTime(3);
            info.setNoticeId("edit");
            NoticeDialog.show(this,info);
        }
        // This mobile number is stored by a successful login, so the field is prefilled with the
        // last account used. The cursor is moved to the end only when there is text to select.
        String mobile = CommSp.getMobile(this);
        mobileEditText.setText(mobile);
        if (!StringUtils.isEmpty(mobile)) {
            mobileEditText.setSelection(mobile.length());
        }
    }

    /**
     * 登录
     */
    private void login() {
        final String mobile = mobileEditText.getText().toString();
        final String pwd = passwordEditText.getText().toString();

        if (!InputValidator.isValidPhone(this, mobile)) {
            return;
        }
        // The second field is checked with isValidCode and sent as the login credential, so it
        // holds the received code.
        if (!InputValidator.isValidCode(this, pwd)) {
            return;
        }

        final Dialog dialog = DialogUtils.showProgress(QuickLoginActivity.this, 0, R.string.acc_logging);
        ServantApi.login(mobile, pwd, new RequestCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    // The success toast is shown before the status check, so it also appears for a
                    // frozen account.
                    ToastUtils.showToast(QuickLoginActivity.this, R.string.acc_login_success);
                    int status=response.getResult().getStatus();
                    //status 0 禁用
                    if (status==0){
                        NoticeInfo info=new NoticeInfo();
                        info.setContent("因违反平台规定，账号已被冻结，如有疑问请联系：0000―00000000。");
                        info.setTitle("通知");
                        info.setShowTime(3);
                        info.setNoticeId("edit");
                        NoticeDialog.show(QuickLoginActivity.this,info);
                    }else {
                        // The user is saved both to file storage and to the in-memory UserManager,
                        // and the mobile number is saved for the next prefill, all before the
                        // event is posted. Subscribers that react to the event can therefore read
                        // the new user.
                        DataSerializationManager.getManager().saveUserInfo(response.getResult());
                        UserManager.getInstance().setUserInfo(response.getResult());
                        CommSp.setMobile(QuickLoginActivity.this, mobile);
                        // Other pages that subscribe to this event can close themselves. This
                        // activity's own subscriber also calls finish.
                        EventBus.getDefault().post(new AccountSuccessEvent());
                        PageNavigator.openMain(QuickLoginActivity.this);
                        overridePendingTransition(R.anim.ad_fade_enter, R.anim.ad_fade_exit);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(QuickLoginActivity.this, response.getMsg());
                }

            }

            @Override
            public void onError(ErrorType type, String message) {
                dialog.dismiss();
                ToastUtils.showToast(QuickLoginActivity.this, R.string.network_err_info);
            }
        });
    }

    @Event({R.id.TextView_Code, R.id.LinearLayout_Support, R.id.LinearLayout_Protocol, R.id.Button_Login})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_Code:
                requestValidCode(1);
                break;
            case R.id.LinearLayout_Support:
                requestValidCode(2);
                break;
            case R.id.LinearLayout_Protocol:
                // Opens the agreement page through PageNavigator.openH5.
                PageNavigator.openH5(this, null, "http://m.company.example/html/jgdApp.html");
                break;
            case R.id.Button_Login:
                login();
                break;
        }
    }

    @Override
    protected boolean hasTitleBar() {
        // Returning false makes BaseActivity.onCreate skip initTitleBar, so no status bar tint is
        // applied here.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginType must be read before initView runs, because initView checks it.
        loginType=getIntent().getStringExtra("type");
        // Registration here is paired with unregister in onDestroy, which keeps the bus from
        // holding on to a destroyed activity.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(AccountSuccessEvent event) {
        finish();
    }
}
