// Stand-in for the self.androidbase library's option menu: a titled list of the menu entries.
package self.androidbase.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;

public class SelfOptionMenuView {

    public static void showMenu(Context context, LinkedHashMap<String, View.OnClickListener> menus, String title) {
        SelfAlertView.show(new AlertDialog.Builder(context).setTitle(title), menus, LinearLayout.VERTICAL);
    }
}
