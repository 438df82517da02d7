/*
 * Relative directory paths under an EasyLife folder: image and video sit inside cache, as in
 * EasyLife/cache/image, while download sits beside cache.
 */
package com.yf.ot.global;

import java.io.File;

public class CacheDirs {
    public static final String cacheDir = "EasyLife" + File.separator + "cache";

    public static final String imageDir = cacheDir + File.separator + "image";

    public static final String videoDir = cacheDir + File.separator + "video";

    public static final String downloadDir = "EasyLife" + File.separator + "download";

}
