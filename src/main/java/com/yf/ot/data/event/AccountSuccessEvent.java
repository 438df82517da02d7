package com.yf.ot.data.event;

/**
 * 描述：帐号认证成功后的通知事件
 */

public class AccountSuccessEvent {
}
