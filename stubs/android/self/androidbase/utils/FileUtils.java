// Stand-in for the self.androidbase library's file helper: writes a bitmap as PNG to a path.
package self.androidbase.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static boolean saveBitmapToPath(Bitmap bitmap, String path, boolean recycle) {
        if (bitmap == null)
            return false;
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
        if (recycle)
            bitmap.recycle();
        return true;
    }
}
