package com.dalvivan;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrerex.miido.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/** Test support for the teacher screens: dialogs, list rows and popups as a user reaches them. */
final class Screens {

    private Screens() {
    }

    /** The data folder of a case under src/test/resources/server/dalvivan/. */
    static File data(String name) {
        return new File("src/test/resources/server/dalvivan/" + name);
    }

    /** A row of a list as its adapter builds it (its click listeners included). */
    static View row(android.widget.AbsListView list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /** Picks an entry of the list in the latest dialog. */
    static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(android.R.id.list);
        list.performItemClick(row(list, position), position, position);
    }

    /** Types into the latest confirm dialog's field (when it has one) and presses its positive button. */
    static void confirm(String input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (input != null) {
            ((android.widget.EditText) dialog.findViewById(R.id.et_confirm_input)).setText(input);
        }
        dialog.findViewById(R.id.tv_confirm_positive).performClick();
    }

    /** The fragment of that class that the activity holds. */
    static android.support.v4.app.Fragment fragment(android.app.Activity activity, Class<?> type) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** The content of a popup window that a screen keeps in a field. */
    static View popup(Object screen, String field) throws Exception {
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((PopupWindow) f.get(screen)).getContentView();
    }
}
