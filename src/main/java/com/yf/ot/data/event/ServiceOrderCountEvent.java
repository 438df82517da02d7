package com.yf.ot.data.event;

/**
 * 描述：通知服务单收藏数量更新事件
 */

public class ServiceOrderCountEvent {
}
