// Stand-in for the self.androidbase library's camera screen: hands the shot to the device's camera app and returns its result.
package self.androidbase.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Has the camera app write a photo to the imgPath extra, then returns OK or canceled with that
 * path.
 */
public class CameraActivity extends Activity {
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgPath = getIntent().getStringExtra("imgPath");
        if (savedInstanceState == null) {
            File file = new File(imgPath);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("imgPath", imgPath));
        finish();
    }
}
