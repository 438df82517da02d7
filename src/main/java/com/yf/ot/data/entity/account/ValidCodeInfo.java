package com.yf.ot.data.entity.account;

/**
 * 验证码请求的结果；只看它是否返回，不读其中的字段
 */
public class ValidCodeInfo {
}
