package com.yf.ot.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yf.ot.R;

/**
 * 録入有效性验证工具类
 *
 */
public class InputValidator {

	/**
	 * 判断手机号是否合法
	 * 
	 * @param context
	 * @param number 电话
	 * @return
	 *         电话 null 电话位数不够
	 */
	public static boolean isValidPhone(Context context, String number) {
		if (TextUtils.isEmpty(number)) {
			ToastUtils.showToast(context,
					R.string.acc_pls_input_mobile);
			return false;
		} else if (number.length() != 11) {
			ToastUtils.showToast(context,
					R.string.acc_pls_input_11_number);
			return false;
		}
		return true;
	}
	
	/**
	 * 判断验证码是否合法
	 * 
	 * @param context
	 * @param number 验证码
	 * @return
	 *         验证码 null
	 */
	public static boolean isValidCode(Context context, String number) {
		boolean isValidCode;
		if (TextUtils.isEmpty(number)) {
			ToastUtils.showToast(context,
					R.string.acc_pls_input_valid_code);
			isValidCode = false;
		} else {
			isValidCode = true;
		}
		return isValidCode;
	}

}
