package com.yf.ot.data.event;

/**
 * 描述：身份认证状态更新后通知消息
 */

public class UserAuthEvent {
}
