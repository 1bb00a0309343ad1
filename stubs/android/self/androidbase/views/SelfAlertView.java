// Stand-in for the self.androidbase library's alert view: a shown dialog with one button per menu entry, in order.
package self.androidbase.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows an alert dialog with one equally weighted button per menu entry, in insertion order, each
 * running its listener if non-null and then dismissing; the shown dialog is returned.
 */
public class SelfAlertView {

    public static Dialog showAlertView(Context context, String title, String message, LinkedHashMap<String, View.OnClickListener> menus) {
        return showAlertView(context, 0, title, message, menus);
    }

    public static Dialog showAlertView(Context context, int icon, String title, String message, LinkedHashMap<String, View.OnClickListener> menus) {
        return show(new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message), menus, LinearLayout.HORIZONTAL);
    }

    /** Each entry becomes a button that runs its listener, if any, and closes the dialog. */
    static Dialog show(AlertDialog.Builder builder, LinkedHashMap<String, View.OnClickListener> menus, int orientation) {
        LinearLayout buttons = new LinearLayout(builder.getContext());
        buttons.setOrientation(orientation);
        final AlertDialog dialog = builder.setView(buttons).create();
        for (final Map.Entry<String, View.OnClickListener> menu : menus.entrySet()) {
            Button button = new Button(builder.getContext());
            button.setText(menu.getKey());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menu.getValue() != null)
                        menu.getValue().onClick(v);
                    dialog.dismiss();
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.show();
        return dialog;
    }
}
