/*
 * Encodes a Bitmap as lossless PNG bytes in memory, optionally recycling the source bitmap.
 */
package com.yf.ot.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycled) {
        byte[] result;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is passed, but PNG compression is lossless and ignores it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling is safe at this point because the pixels are already written to the stream;
        // after this the caller must not use the bitmap.
        if (recycled) {
            bitmap.recycle();
        }
        result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
