/*
 * Saves a bitmap as a full-quality JPEG, creating the target's folders first.
 */
package com.garderio.app_yfb.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtils {

    /** Writes the bitmap as a JPEG to path, making its folders. */
    public static void saveBitmapToPath(Bitmap bitmap, String path) {
        File file = new File(path);
        // path must name a folder; for a bare file name getParentFile returns null and this line
        // throws.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
