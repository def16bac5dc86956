package com.galrerex.miido.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrerex.miido.testing.AppDriver;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import com.garrelor.home.model.DeviceEntity;
import com.manage.UserSession;

import stubserver.StubServer;

/** Small helpers for this area's tests: the stand-in's data folders, clicks on shown texts. */
public final class Screens {

    private Screens() {
    }

    /** The stand-in with the area's base replies, and the replies of one case before them. */
    public static StubServer server(String... cases) {
        StubServer server = AppDriver.server();
        server.useData(new File("src/test/resources/server/home/base"));
        for (String c : cases) {
            server.useData(new File("src/test/resources/server/home/" + c));
        }
        return server;
    }

    /** Marks the signed-in parent's device as in use (activated), as the device list reply would. */
    public static void deviceInUse() {
        List<DeviceEntity> devices = UserSession.getDeviceList();
        for (DeviceEntity d : devices) {
            d.setHasDevice(1);
        }
        UserSession.setDeviceList(devices);
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Presses a button of the last confirm dialog shown (loading dialogs may have opened after it). */
    public static void confirm(int buttonId) {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View button = dialogs.get(i).findViewById(buttonId);
            if (button != null && dialogs.get(i).isShowing()) {
                button.performClick();
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no dialog with that button");
    }

    /** The shown text view with this text, or null. */
    public static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown text as a finger would: the nearest clickable view, or the list item holding it. */
    public static void click(Activity activity, String text) {
        View view = text(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no shown text " + text + " in " + AppDriver.visibleTexts(activity));
        }
        while (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        AppDriver.settle();
    }
}
