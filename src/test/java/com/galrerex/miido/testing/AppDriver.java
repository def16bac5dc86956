package com.galrerex.miido.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.config.AppConfig;
import com.garrelor.database.DatabaseHolder;
import com.garrelor.database.DeviceManager;
import com.dalvivan.TeachersHomeActivity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.home.view.MiidoHomeActivity;
import com.garrelor.useraction.view.WelcomeEditNicknameActivity;
import com.garrelor.useraction.view.binding.BindingDevices;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.manage.NoticeCache;
import com.manage.UserSession;
import com.util.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * Drives the app as a user would under Robolectric: starts the activities that the app starts,
 * runs the main looper and lets the server stand-in's replies arrive.
 */
public final class AppDriver {

    private static final int MAX_HOPS = 12;

    private AppDriver() {
    }

    /**
     * The server stand-in, started once, with its log cleared and its default data only. Each test
     * calls it first: it also clears what earlier tests in this JVM left in the app's process-wide
     * state (one database and one Application per process on a device, one per test here).
     */
    public static StubServer server() {
        StubServer server = StubServer.start();
        server.reset();
        clearDatabase();
        try {
            // screens of earlier tests stay resumed and subscribed: none counts, none hears events
            Field resumed = AppConfig.class.getDeclaredField("resumedCount");
            resumed.setAccessible(true);
            resumed.setInt(null, 0);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // the device lists cached from the cleared tables are read again
            for (String dirty : new String[]{"deviceListDirty", "schoolInteractionListDirty"}) {
                Field flag = DeviceManager.class.getDeclaredField(dirty);
                flag.setAccessible(true);
                flag.setBoolean(null, true);
            }
            // the file provider keeps the first test's data folder as its root
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // guardian notices that earlier tests' pushes left for the next home screen
        while (NoticeCache.popNotice() != null) {
            // dropped
        }
        // the home screens that earlier tests left open are not running in this one
        TeachersHomeActivity.isRunning = false;
        MiidoHomeActivity.isActive = false;
        BindingDevices.isActive = false;
        WelcomeEditNicknameActivity.editingNickname = false;
        lastStarted();
        return server;
    }

    private static void clearDatabase() {
        SQLiteDatabase database = DatabaseHolder.database;
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        for (String table : tables) {
            if (!table.equals("android_metadata") && !table.startsWith("sqlite_")) {
                database.delete(table, null, null);
            }
        }
    }

    /**
     * Signs in as the login screen does on success (UserSession.saveUserInfo, onLogin, the device
     * list), with the server stand-in's default login and device-list replies.
     *
     * @param userType 1 parent, 13 teacher
     * @param withDevice whether the device list holds the default device
     */
    public static void signIn(int userType, boolean withDevice) throws IOException {
        signIn(userType, withDevice ? new File("stubs/server/data") : null);
    }

    /** The same, with the device list of the friendList reply in this data folder (none when null). */
    public static void signIn(int userType, File devicesFrom) throws IOException {
        UserLoginReturnModel login = JsonUtils.fromJson(read(new File("stubs/server/data/api/userToken.json")),
                UserLoginReturnModel.class);
        login.getDatainfo().setType(userType);
        UserSession.saveUserInfo(login.getDatainfo());
        UserSession.onLogin(RuntimeEnvironment.getApplication());
        UserSession.setDeviceList(devicesFrom == null ? new ArrayList<MiidoFriendListEntity.DatainfoEntity>()
                : JsonUtils.fromJson(read(new File(devicesFrom, "api/friendList.json")), MiidoFriendListEntity.class).getDatainfo());
        lastStarted();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Launches the manifest's LAUNCHER activity and follows the activities it starts. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        return follow(start(main));
    }

    /** Builds and shows the activity for an intent that the app started. */
    public static Activity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(app, info.activityInfo.name));
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the current screen run, then opens each activity that it starts, until a screen starts
     * nothing more: the one that waits for the user.
     */
    public static Activity follow(Activity current) {
        for (int hop = 0; hop < MAX_HOPS; hop++) {
            settle();
            Intent next = lastStarted();
            if (next == null) {
                return current;
            }
            current = start(next);
        }
        return current;
    }

    /** The last activity intent started since the previous call, or null. */
    public static Intent lastStarted() {
        // Robolectric hands out the most recent start first; the older ones are dropped
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
        return last;
    }

    /** Runs the main looper for a while, so that delays pass and the server's replies arrive. */
    public static void settle() {
        // at least 40 rounds, and on until the server stand-in has had no new request for 15 rounds
        StubServer server = StubServer.start();
        int seen = server.requests().size();
        int quiet = 0;
        for (int i = 0; i < 200 && (i < 40 || quiet < 15); i++) {
            int now = server.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list scrolled to its end and left at rest, as the pull-to-refresh list reports it. */
    public static void reachEnd(com.handmark.pulltorefresh.library.PullToRefreshListView list) {
        android.widget.ListView rows = list.getRefreshableView();
        int count = rows.getAdapter().getCount();
        list.onScroll(rows, 0, count, count);
        list.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The end of the list reached twice before the next page answers, then the replies. */
    public static void reachEndTwice(com.handmark.pulltorefresh.library.PullToRefreshListView list) {
        reachEnd(list);
        reachEnd(list);
        settle();
    }

    /** The rows of a pull-to-refresh list, its header and footer views left out. */
    public static int rowCount(com.handmark.pulltorefresh.library.PullToRefreshListView list) {
        android.widget.ListView rows = list.getRefreshableView();
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The texts that a user sees on the activity's window: each shown text view, hints of empty fields. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if ((shown == null || shown.length() == 0) && view instanceof EditText) {
                shown = text.getHint();
            }
            if (shown != null && shown.toString().trim().length() > 0) {
                texts.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
