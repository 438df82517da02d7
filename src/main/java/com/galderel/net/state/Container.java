/*
 * Declares a view over integer codes: how many there are, whether one is present, and whether
 * there are none.
 */
package com.galderel.net.state;

public interface Container {
    int getCount();

    boolean contains(int code);

    boolean isEmpty();
}
