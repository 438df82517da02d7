package com.yf.ot.data.event;

/**
 * 描述：当前Job进行状态切换后通知
 */

public class JobProcessChangeEvent {
}
