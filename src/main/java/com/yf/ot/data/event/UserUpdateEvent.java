package com.yf.ot.data.event;

/**
 * 描述：用户信息更新完成后通知消息
 */

public class UserUpdateEvent {
}
