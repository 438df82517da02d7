package com.yf.ot.data.event;

/**
 * 描述：通知更新消息条数的事件
 */

public class MsgUpdateEvent {
}
