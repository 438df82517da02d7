/*
 * Lets the signed-in user replace their mobile number in two steps: ask for an SMS code for the
 * new number, then submit the number together with that code. Each step checks its input with
 * InputValidator first, then shows a progress dialog that both the success and the error callbacks
 * dismiss. After a successful change, the success layout is shown and a UserAuthEvent is posted on
 * the default EventBus. The current number is read from UserManager both for display and for the
 * same-number check, so a user must already be loaded when onCreate runs.
 */
package com.yf.ot.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.account.ValidCodeResponse;
import com.yf.ot.data.event.UserAuthEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.InputValidator;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.CounterDownButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @description: 更换手机号码的界面交互
 */
@ContentView(R.layout.activity_change_mobile)
public class ChangeMobileActivity extends BaseActivity {
	
	@ViewInject(R.id.TextView_Mobile_Old)
	private TextView oldMobileView;
	
	@ViewInject(R.id.EditText_Mobile)
	private EditText mobileEdit;
	
	@ViewInject(R.id.EditText_Code)
	private EditText codeEdit;
	
	@ViewInject(R.id.Button_Get_Valid_Code)
	private CounterDownButton codeButton;
	
	@ViewInject(R.id.LinearLayout_Success)
	private LinearLayout successLayout;

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		UserInfo info = UserManager.getInstance().getUserInfo();
		// The user is read once, when the screen is built; the label is not updated later, even
		// after a successful change.
		oldMobileView.setText("当前手机号：" + info.getMobile());
	}

	/**
	 * xUtils sends clicks from both buttons to this method, and the switch picks the step by view
	 * id.
	 */
	@Event(value = {R.id.Button_Get_Valid_Code, R.id.Button_Submit})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.Button_Get_Valid_Code:
			requestValidCode();
			break;
		case R.id.Button_Submit:
			submitMobileChange();
			break;
		}
	}
	
	private void requestValidCode() {
		String mobile = mobileEdit.getText().toString();
		// An invalid number stops here and no request is sent; the validator is given this
		// activity and no message is shown at this point.
		if (!InputValidator.isValidPhone(this, mobile))
			return;
		
		final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.getting_valid_code);
		// The first argument 1 asks for an SMS code, as in QuickLoginActivity.
		ServantApi.getValidateCode(1, mobile, new RequestCallback<ValidCodeResponse>() {
			@Override
			public void onSuccess(ValidCodeResponse t) {
				dialog.dismiss();
				// A code counts as sent only when the response reports success and also carries a
				// result. In that case the button is started with the sent-text and 60; otherwise
				// the server's message is toasted.
				if (t.isSuccessfull() && t.getResult() != null) {
					codeButton.startCountDown(getString(R.string.acc_valid_code_has_sent), 60);
				} else {
					ToastUtils.showToast(ChangeMobileActivity.this, t.getMsg());
				}
			}

			@Override
			public void onError(ErrorType errorType, String error) {
				dialog.dismiss();
				ToastUtils.showToast(ChangeMobileActivity.this, R.string.network_err_info);
			}
		});
	}

	private void submitMobileChange() {
		String mobile = mobileEdit.getText().toString();
		final String code = codeEdit.getText().toString();
		
		// The || short-circuits, so the code is only validated once the number has passed.
		if (!InputValidator.isValidPhone(this, mobile) 
				|| !InputValidator.isValidCode(this, code))
			return;
		
		UserInfo info = UserManager.getInstance().getUserInfo();
		// This is an exact string comparison, made before any request, against the number stored
		// in UserManager.
		if (mobile.equals(info.getMobile())) {
			ToastUtils.showToast(this, "新手机号与当前手机号相同");
			return;
		}
		
		// The server receives only the new number and the code, under the keys mobile and
		// validateCode.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("validateCode", code);
		final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
		ServantApi.modifyServant(params, new RequestCallback<BaseHttpResponse>() {
			@Override
			public void onSuccess(BaseHttpResponse t) {
				dialog.dismiss();
				if (t.isSuccessfull()) {
					// On success the activity stays open and shows the success layout instead of
					// finishing.
					successLayout.setVisibility(View.VISIBLE);
					
					EventBus.getDefault().post(new UserAuthEvent());
				} else {
					ToastUtils.showToast(ChangeMobileActivity.this, t.getMsg());
				}
			}

			@Override
			public void onError(ErrorType errorType, String error) {
				dialog.dismiss();
				ToastUtils.showToast(ChangeMobileActivity.this, R.string.network_err_info);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

}
