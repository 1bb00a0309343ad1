// Stand-in for the zxing capture library's scan screen: shows the camera preview and decodes its frames with zxing core.
package com.zxing.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.view.ZViewfinderView;

import java.io.IOException;

/**
 * Opens the camera once init has registered the surface callback, a surface exists and the
 * activity is resumed, and decodes preview frames with zxing core on background threads, one frame
 * at a time. On the first decoded text it releases the camera and hands the text to the listener
 * on the main thread. After that, the camera is not reopened. Pausing or losing the surface
 * releases the camera.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder holder;
    private boolean hasSurface;
    private Camera camera;
    private OnScannerResult onScannerResult;
    /** A frame is being decoded; later frames are skipped meanwhile. */
    private volatile boolean decoding;
    /** The first text has been handed on; no more frames are decoded. */
    private volatile boolean done;

    public interface OnScannerResult {
        void result(String content);
    }

    public void init(ZViewfinderView viewfinderView, SurfaceView surfaceView) {
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    public void setOnScannerResult(OnScannerResult onScannerResult) {
        this.onScannerResult = onScannerResult;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface)
            openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null || done)
            return;
        camera = Camera.open();
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            releaseCamera();
            return;
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Decodes the frame's luminance (NV21) on a background thread; the first text found goes to the listener. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || done)
            return;
        decoding = true;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
                    final String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                    done = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            releaseCamera();
                            if (onScannerResult != null)
                                onScannerResult.result(text);
                        }
                    });
                } catch (NotFoundException e) {
                    // no code in this frame: wait for the next one
                } finally {
                    decoding = false;
                }
            }
        }).start();
    }
}
