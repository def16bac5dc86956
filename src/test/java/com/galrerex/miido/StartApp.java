package com.galrerex.miido;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galrerex.miido.testing.AppDriver;
import com.garrelor.useraction.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: the server stand-in answers, the manifest's Application is created and its LAUNCHER
 * activity is launched; the activities it starts are followed until a screen waits for the user,
 * which is printed and saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void startReachesTheLoginScreen() throws Exception {
        AppDriver.server();
        Activity screen = AppDriver.launch();
        File shot = AppDriver.screenshot(screen, screen.getClass().getSimpleName());
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppDriver.visibleTexts(screen));
        System.out.println("screenshot: " + shot.getPath());
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
