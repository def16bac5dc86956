/*
 * Checks two broadcast paths against the running application. The refresh test looks up receivers
 * registered for the WeChat refresh action, requires an AppRegister among them and a non-empty
 * WeChat app id, then sends the broadcast, which must not throw. The scanner test opens
 * BarcodeActivity and sends two action names, checking that only one closes it.
 */
package com.garrelor.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.config.MiidoApplication;
import com.galrerex.miido.AppRegister;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.useraction.view.binding.BarcodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * WeChat registration on the WeChat refresh broadcast; the scanner closed by the no-camera broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversJobTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void wechatRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        boolean found = false;
        for (BroadcastReceiver receiver : receivers) {
            // Any AppRegister among the receivers sets found; others leave it unchanged.
            found |= receiver instanceof AppRegister;
        }
        assertTrue(found);
        assertFalse(MiidoApplication.getInstance().getWxAppId().isEmpty());
        app.sendBroadcast(refresh);
        AppDriver.settle();
    }

    @Test
    public void noCameraBroadcastClosesScanner() {
        // a phone on silent: the scanner loads no beep sound
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Activity scanner = AppDriver.start(new Intent(app, BarcodeActivity.class));
        assertFalse(scanner.isFinishing());
        // This spelling must leave the scanner open; only the NoCamear action sent next makes it
        // finish.
        app.sendBroadcast(new Intent("BarcodeCameraActivity.NoCamera"));
        AppDriver.settle();
        assertFalse(scanner.isFinishing());
        app.sendBroadcast(new Intent("BarcodeCameraActivity.NoCamear"));
        AppDriver.settle();
        assertTrue(scanner.isFinishing());
    }
}
