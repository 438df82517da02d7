package com.yf.ot.data.event;

/**
 * 描述：Getui Client ID 消息事件
 */

public class GetuiClientIdEvent {
}
