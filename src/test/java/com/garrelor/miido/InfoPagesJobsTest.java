/*
 * A Robolectric test that follows the help link from the about screen into the web page screen,
 * then on to feedback and dialling. Each activity is built from the intent the previous one
 * started. The test reads the URL the WebView last loaded and passes a tel: link straight to the
 * page's WebViewClient.
 */
package com.garrelor.miido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.api.ApiUrls2;
import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.miido.view.AboutActivity;
import com.garrelor.miido.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old info pages, from the about screen to help and feedback, with tel: links dialling. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesJobsTest {

    @Before
    public void setUp() throws Exception {
        // No fixture directory is set, because the checks read intents and the loaded URL rather
        // than server requests.
        AppDriver.server();
        AppDriver.signIn(1, true);
    }

    @Test
    public void helpPageLoadsForTheUserAndDials() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent().putExtra("userType", 1)).setup().get();
        // The about screen was opened with userType 1, and its help entry starts the web page
        // screen with type 1.
        about.findViewById(R.id.ll_about_help).performClick();
        Intent help = AppDriver.lastStarted();
        assertEquals(1, help.getIntExtra("type", -1));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        WebView web = page.findViewById(R.id.webviews);
        String url = shadowOf(web).getLastLoadedUrl();
        // The help URL carries the signed-in user's name and an android version label as query
        // parameters. startsWith allows more parameters to follow.
        assertTrue(url, url.startsWith(ApiUrls2.helpUrl + "?userName=13800000000&appVersion=android"));
        assertTrue(AppDriver.visibleTexts(page).contains(page.getString(R.string.about_help_feedback)));

        // The title's right button on the help page starts a second web page for feedback, with
        // type 6 and the feedback title.
        page.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent feedback = AppDriver.lastStarted();
        assertEquals(6, feedback.getIntExtra("type", -1));
        assertEquals(page.getString(R.string.about_feedback), feedback.getStringExtra("title"));

        // Calling the client directly acts as the page following a tel: link. The screen answers
        // with a dial intent for the same number.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
        Intent dial = AppDriver.lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
