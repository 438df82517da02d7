package com.yf.ot.data.event;

/**
 * 描述：用于通知重新获取任务列表的事件
 */

public class JobAssignEvent {
}
