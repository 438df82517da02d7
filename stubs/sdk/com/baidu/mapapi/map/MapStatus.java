// Stand-in for the Baidu map SDK's MapStatus: a state of the map (no state changes are reported here).
package com.baidu.mapapi.map;

/**
 * Empty, unlike the vendor class, which holds target and zoom.
 */
public class MapStatus {
}
