/*
 * Mutable holder for one image path string, which stays null until setImgPath is called.
 */
package com.yf.ot.data.event;

public class MenuEvent {
    String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
