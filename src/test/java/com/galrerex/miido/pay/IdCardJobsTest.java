/*
 * Tests the real-name identity card screen. Each test opens the screen through
 * IDCardCommitActivity.start with order number ORDER1 and photographs each side by answering the
 * camera screen's request with a small JPEG. Before each photo, the test sets the static
 * idCardResult field, and the value it holds decides what the screen reads from that photo: a
 * filled card, an empty one, or nothing. The field is cleared after every test so that one test's
 * card does not carry over. On commit the screen checks the four photo conditions in order, then
 * requests an upload token and submits the card fields with the order number.
 */
package com.galrerex.miido.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.baidu.ocr.sdk.b.Word;
import com.baidu.ocr.sdk.b.c_2;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.home.view.IDCardCommitActivity;
import com.galrerex.miido.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Real-name verification. Decoding the photos (watermark, preview) needs the test JVM to open
 * java.base/java.io to Robolectric (--add-opens java.base/java.io=ALL-UNNAMED, Robolectric on JDK 17).
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardJobsTest {

    /**
     * Shares the pay tests' resource folder, so the idcard and errors reply sets are found under
     * the pay data.
     */
    private static final String DATA = PayJobsTest.DATA;

    private StubServer server;
    private Activity commit;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        AppDriver.signIn(1, true);
        // the entry (home page's "在线实名认证") starts the screen with the order number
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IDCardCommitActivity.start(home, 0, "ORDER1");
        commit = AppDriver.start(AppDriver.lastStarted());
    }

    @After
    public void tearDown() {
        // Cleared after each test because the field is static and would otherwise reach the next
        // test's first photo.
        com.baidu.ocr.sdk.a_2.idCardResult = null;
    }

    /**
     * The values match what uploadIdCard expects in the submitted form: name 张三, card number
     * 110101199001011234 and authority 北京市公安局.
     */
    static c_2 idCard() {
        c_2 card = new c_2();
        card.setName(new Word("张三"));
        card.setSex(new Word("男"));
        card.setAddress(new Word("北京市东城区"));
        card.setCardNo(new Word("110101199001011234"));
        card.setLimitStart(new Word("20200101"));
        card.setLimitEnd(new Word("20400101"));
        card.setCardGov(new Word("北京市公安局"));
        return card;
    }

    /** Clicks the take-photo text and plays the OCR camera: a photo at the path given, RESULT_OK. */
    void takePhoto(int id, String side) throws Exception {
        // performClick returns true only when a click listener ran, so this also proves the text
        // is clickable in the screen's current state.
        assertTrue(commit.findViewById(id).performClick());
        Intent camera = AppDriver.lastStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(side, camera.getStringExtra("contentType"));
        File photo = new File(camera.getStringExtra("outputFilePath"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo is written at the exact path the screen handed to the camera. It is a real
            // 40 by 25 JPEG because the screen decodes the file.
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries the side back in contentType, the same value the camera was asked
        // for.
        shadowOf(commit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", side));
        AppDriver.settle();
    }

    /** Both sides photographed and read by OCR → OSS upload → submitted with the order number → RESULT_OK. */
    @Test
    public void uploadIdCard() throws Exception {
        server.useData(new File(DATA + "idcard"));
        com.baidu.ocr.sdk.a_2.idCardResult = idCard();
        takePhoto(R.id.tv_take_card_front, "IDCardFront");
        takePhoto(R.id.tv_take_card_back, "IDCardBack");
        assertEquals(View.GONE, commit.findViewById(R.id.tv_take_card_front).getVisibility());
        // Once a front photo is read, the first front text hides and the _two text takes its
        // place. commitRules uses the _two texts to retake.
        assertEquals(View.VISIBLE, commit.findViewById(R.id.tv_take_card_front_two).getVisibility());

        assertTrue(commit.findViewById(R.id.tv_commit).performClick());
        AppDriver.settle();
        // The token request is sent with type 3.
        assertEquals("3", server.last("/api/ossToken").form.get("type"));
        StubServer.Request submit = server.last("/api/submitIdCard");
        assertNotNull(submit);
        assertEquals("ORDER1", submit.form.get("itemorder"));
        assertEquals("张三", submit.form.get("name"));
        assertEquals("110101199001011234", submit.form.get("cardno"));
        assertEquals("北京市公安局", submit.form.get("cardgov"));
        // Both uploaded images are submitted as keys beginning idcard/, one for each side.
        assertTrue(submit.form.get("img0").startsWith("idcard/"));
        assertTrue(submit.form.get("img1").startsWith("idcard/"));
        assertTrue(commit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
    }

    /** Commit checks in order: front taken, front read, back taken, back read; OCR failure; server refusal. */
    @Test
    public void commitRules() throws Exception {
        server.useData(new File(DATA + "errors"));
        server.useData(new File(DATA + "idcard"));
        // No photo has been taken yet, so the first check fires.
        commit.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());

        // the OCR stand-in given nothing: recognition fails
        takePhoto(R.id.tv_take_card_front, "IDCardFront");
        // A photo that can't be read is reported as soon as the camera returns, before any commit.
        assertEquals("识别失败，请重新上传", ShadowToast.getTextOfLatestToast());
        commit.findViewById(R.id.tv_commit).performClick();
        // A front that was taken but not read gives the 重新 message instead of the missing-photo
        // one.
        assertEquals("请重新上传身份证正面", ShadowToast.getTextOfLatestToast());

        com.baidu.ocr.sdk.a_2.idCardResult = idCard();
        takePhoto(R.id.tv_take_card_front_two, "IDCardFront");
        commit.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传身份证反面", ShadowToast.getTextOfLatestToast());

        // An empty card counts as unread, just as no result does.
        com.baidu.ocr.sdk.a_2.idCardResult = new c_2();
        takePhoto(R.id.tv_take_card_back, "IDCardBack");
        commit.findViewById(R.id.tv_commit).performClick();
        assertEquals("请重新上传身份证反面", ShadowToast.getTextOfLatestToast());
        // No token is requested while any of the four checks fails.
        assertNull(server.last("/api/ossToken"));

        // all read, but the server refuses the submission: stays open
        com.baidu.ocr.sdk.a_2.idCardResult = idCard();
        takePhoto(R.id.tv_take_card_back_two, "IDCardBack");
        commit.findViewById(R.id.tv_commit).performClick();
        AppDriver.settle();
        assertNotNull(server.last("/api/submitIdCard"));
        assertEquals(commit.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
        // A refused submission shows operation_fail and leaves the screen open, so the user can
        // try again.
        assertFalse(commit.isFinishing());
    }
}
