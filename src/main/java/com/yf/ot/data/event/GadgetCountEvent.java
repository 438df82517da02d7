package com.yf.ot.data.event;

/**
 * 描述：通知重新查询设备插件数量的接口
 */

public class GadgetCountEvent {
}
