/*
 * Drives the seed-creation flow from start to finish under Robolectric, against a stub server
 * whose canned replies come from a data directory each test picks. setUp signs in, launches step
 * one from a bare host activity and keeps that activity for the tests. fillAndNext fills both
 * step-one fields, presses the title-bar right button and settles so the name-check request
 * completes. The main test walks step one, step two, the preview and back, checking each started
 * intent and the form fields posted to the server. The other test checks that an empty name is
 * rejected before any request is sent and that a taken name stops the flow.
 */
package com.galrerex.miido.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.view.CreateSeedPreviewActivity;
import com.galrerex.miido.seed.view.CreateSeedStepOneActivity;
import com.galrerex.miido.seed.view.CreateSeedStepTwoActivity;
import com.galrerex.miido.seed.view.PlantSeedChooseActivity;
import com.galrerex.miido.testing.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Create a seed: step one (name check), step two (content), preview, then plant it. */
@RunWith(RobolectricTestRunner.class)
public class SeedCreateJobsTest {

    private StubServer server;
    private Activity stepOne;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        AppDriver.signIn(1, true);
        // A plain Activity is built only to give the static start helper a context; the screen
        // under test is created afterwards from the intent that helper recorded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateSeedStepOneActivity.start(host, 0);
        // lastStarted yields the most recently started intent, and start turns that intent into a
        // running activity the test can click through.
        stepOne = AppDriver.start(AppDriver.lastStarted());
    }

    /**
     * Both fields are filled before the button is pressed, unlike stepOneChecksTheNameFirst, which
     * presses it with nothing filled.
     */
    private void fillAndNext(String name) {
        ((EditText) stepOne.findViewById(R.id.editSeedName)).setText(name);
        ((EditText) stepOne.findViewById(R.id.et_seed_result)).setText("1");
        stepOne.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        // Settling lets pending work such as the name-check reply run, so the toast or next intent
        // exists before anything is asserted.
        AppDriver.settle();
    }

    @Test
    public void seedIsCreatedWithTextContentAndOffersPlanting() {
        // The data directory must be chosen before the click that sends the first request, because
        // the stub answers from whatever set is current.
        server.useData(new File("src/test/resources/server/seed/create"));
        fillAndNext("阅读豆");
        assertEquals("阅读豆", server.last("/api/nameValidate").form.get("name"));
        // getNextStartedActivityForResult takes the recorded intent off the shadow's queue, so the
        // same intent is not returned twice.
        Intent toTwo = shadowOf(stepOne).getNextStartedActivityForResult().intent;
        assertEquals(CreateSeedStepTwoActivity.class.getName(), toTwo.getComponent().getClassName());
        Activity stepTwo = AppDriver.start(toTwo);

        // no content yet
        stepTwo.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals("请填写豆苗详情", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) stepTwo.findViewById(R.id.list_content);
        // The first data row sits at index getHeaderViewsCount() in the wrapped adapter; a fresh
        // row is inflated with a null convertView just so its add-text control can be clicked,
        // which opens the input dialog.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tvAddText).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editContent)).setText("每天读书十分钟");
        input.findViewById(R.id.dialogNext).performClick();

        // With text now added, the same button starts the preview for a result instead of showing
        // the missing-content toast.
        stepTwo.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent toPreview = shadowOf(stepTwo).getNextStartedActivityForResult().intent;
        assertEquals(CreateSeedPreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        Activity preview = AppDriver.start(toPreview);
        assertTrue(AppDriver.visibleTexts(preview).contains("每天读书十分钟"));
        preview.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        AppDriver.lastStarted();
        // The preview's OK result is handed to step two by hand, and that delivery is what sends
        // the create request.
        shadowOf(stepTwo).receiveResult(toPreview, Activity.RESULT_OK, null);
        AppDriver.settle();
        // The new seed goes up as one JSON form field, which must carry both the step-one name and
        // the step-two text.
        String json = server.last("/api/createBeanService").form.get("json");
        assertTrue(json, json.contains("阅读豆") && json.contains("每天读书十分钟"));
        Intent next = AppDriver.lastStarted();
        assertEquals(PlantSeedChooseActivity.class.getName(), next.getComponent().getClassName());
        // The seedId 12 is what the create data set returns, so planting starts with the id the
        // server assigned.
        assertEquals(12L, next.getLongExtra("seedId", 0));
        assertTrue(stepTwo.isFinishing());
    }

    @Test
    public void stepOneChecksTheNameFirst() {
        stepOne.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        assertEquals("请输入豆苗名称", ShadowToast.getTextOfLatestToast());
        // last returns null when no request to that path was recorded, which shows the empty name
        // is caught before any network call.
        assertNull(server.last("/api/nameValidate"));

        server.useData(new File("src/test/resources/server/seed/create-taken"));
        fillAndNext("阅读豆");
        assertEquals("该豆苗名称已存在，请重新输入", ShadowToast.getTextOfLatestToast());
        // A taken name leaves no activity started, so the flow stays on step one.
        assertNull(AppDriver.lastStarted());
    }
}
