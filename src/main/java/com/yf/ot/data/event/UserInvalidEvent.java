package com.yf.ot.data.event;

/**
 * 描述：通知Token无效的事件
 */

public class UserInvalidEvent {
}
