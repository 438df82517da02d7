// Stand-in for the Baidu map SDK's MapPoi: a point of interest on the map (none are drawn here).
package com.baidu.mapapi.map;

/**
 * Empty, unlike the vendor class, which holds a name and position.
 */
public class MapPoi {
}
