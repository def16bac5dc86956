/*
 * Exercises the update flow end to end. A temporary data directory makes the server offer version
 * 2.0 and serve a small package body. The tests open a screen that runs the version check, answer
 * the resulting dialog, and inspect either the install intent or the finishing activity. The
 * ismust field chooses between the optional offer and the forced one, whose negative button reads
 * exit.
 */
package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.home.view.SettingActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.useraction.view.WelcomeActivity;
import com.manage.UpdateManager;
import com.util.StorageUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The version check, its prompt, the download and the hand-off to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        Jobs.forget(UpdateManager.class);
    }

    /** The version reply; the APK is served by the stand-in from apk/miido.json. */
    private void newVersion(String ismust) throws Exception {
        // A fresh folder on each call under the TemporaryFolder rule, removed after the test.
        File data = folder.newFolder();
        new File(data, "api").mkdirs();
        new File(data, "apk").mkdirs();
        // The package URL is built from the same base the server listens on, so the download
        // reaches it; the system property overrides the default base.
        String base = System.getProperty(StubServer.BASE_URL_PROPERTY, StubServer.DEFAULT_BASE_URL);
        // ismust is sent as a JSON string, "0" or "1" in these tests; version 2.0 is what the
        // dialog title and the saved file name are checked against.
        Files.write(new File(data, "api/checkVersion.json").toPath(), ("{\"code\":0,\"datainfo\":{\"version\":\"2.0\",\"showtip\":1,"
                + "\"ismust\":\"" + ismust + "\",\"url\":\"" + base + "apk/miido\",\"description\":\"修复了已知问题\"}}")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "apk/miido.json").toPath(), "APK-BYTES".getBytes(StandardCharsets.UTF_8));
        server.useData(data);
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the view is absent or is not a TextView, which fails the test at the lookup.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void updateFromSettingsIsDownloadedAndHandedToInstaller() throws Exception {
        AppDriver.signIn(1, true);
        newVersion("0");
        Activity settings = AppDriver.start(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.ll_version).performClick();
        // The version check runs asynchronously, so the dialog is awaited before it is read.
        Jobs.settleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复了已知问题", text(offer, R.id.tv_confirm_message));
        assertTrue(text(offer, R.id.tv_confirm_title).contains("2.0"));
        offer.findViewById(R.id.tv_confirm_positive).performClick();
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // array; calling it again for the assertions would give the next intent or null.
        Jobs.settleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is offered through a content URI rather than a file path.
        assertEquals("content", install[0].getData().getScheme());
        // The saved file is named from the offered version, Miido_ plus 2.0 plus .apk, and must
        // hold exactly the bytes served from apk/miido.json.
        assertEquals("APK-BYTES", new String(Files.readAllBytes(
                new File(StorageUtils.getDownloadPath(app), "Miido_2.0.apk").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void forcedUpdateAtStartOffersExitOnly() throws Exception {
        // No sign-in here: the welcome screen runs the update check without a session.
        newVersion("1");
        Activity welcome = AppDriver.start(new Intent(app, WelcomeActivity.class));
        Jobs.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertEquals(app.getString(R.string.exit), text(offer, R.id.tv_confirm_negative));
        offer.findViewById(R.id.tv_confirm_negative).performClick();
        // Choosing exit on a forced update finishes the welcome screen.
        assertTrue(welcome.isFinishing());
    }
}
