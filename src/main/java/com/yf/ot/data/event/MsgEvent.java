package com.yf.ot.data.event;

/**
 * 描述：通知更新消息列表的事件
 */

public class MsgEvent {
}
