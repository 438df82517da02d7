/*
 * Event that carries one selected GadgetInfo, set once in the constructor and read back through
 * its getter.
 */
package com.yf.ot.data.event;

import com.yf.ot.data.entity.job.GadgetInfo;

/**
 * 描述：发送选择的设备插件信息
 */

public class GadgetSelectEvent {
    private GadgetInfo gadgetInfo;

    public GadgetSelectEvent(GadgetInfo gadgetInfo) {
        this.gadgetInfo = gadgetInfo;
    }

    public GadgetInfo getGadgetInfo() {
        return gadgetInfo;
    }
}
