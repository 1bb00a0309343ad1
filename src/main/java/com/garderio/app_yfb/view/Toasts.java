/*
 * Shows a short, centred toast built by hand: a rounded, translucent black box holding the icon
 * and white text side by side. Because the toast has a custom view, its text can only be found
 * inside that view, which is how JobTestBase.latestTip reads it.
 */
package com.garderio.app_yfb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast showing an icon beside its text.
 */
public class Toasts {

    public static void showTips(Context context, int iconRes, String text) {
        // 12 dp in pixels, e.g. 24 at density 2; the same value serves as padding, corner radius
        // and the gap before the text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding);
        layout.setBackground(background);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(padding, 0, 0, 0);
        textView.setText(text);
        layout.addView(textView);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
