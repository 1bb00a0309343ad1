// Stand-in for the zxing capture library's camera manager: holds the framing rectangle the viewfinder draws.
package com.zxing.camera;

import android.graphics.Rect;

public final class CameraManager {
    private static final CameraManager cameraManager = new CameraManager();
    private Rect framingRect;

    public static CameraManager get() {
        return cameraManager;
    }

    /** null lets the viewfinder centre a square frame. */
    public void setFramingRect(Rect framingRect) {
        this.framingRect = framingRect;
    }

    public Rect getFramingRect() {
        return framingRect;
    }
}
