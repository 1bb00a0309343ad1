// Stand-in for the zxing capture library's viewfinder: draws the framing rectangle over the preview.
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.camera.CameraManager;

/**
 * Strokes the shared framing rectangle green, or, if unset, a centred square three fifths of the
 * shorter side.
 */
public class ZViewfinderView extends View {
    private final Paint paint = new Paint();

    public ZViewfinderView(Context context) {
        this(context, null);
    }

    public ZViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            int size = Math.min(getWidth(), getHeight()) * 3 / 5;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            frame = new Rect(left, top, left + size, top + size);
        }
        canvas.drawRect(frame, paint);
    }
}
