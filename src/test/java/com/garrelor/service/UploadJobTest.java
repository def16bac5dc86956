/*
 * Checks two multipart uploads against the recording server. One is a log file sent after the push
 * service receives command 300; the other is a plant upload sent through the SEEDNEW service.
 * Setup signs in user 1, so both requests are expected to carry that session's bearer token, and
 * the plant upload also carries the client version and device headers.
 */
package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.galrerex.miido.seed.request.PlantRequest;
import com.galrerex.miido.testing.AppDriver;
import com.net.api.factory.ServiceFactory;
import com.util.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * Multipart uploads with the session's headers; the log upload that push command 300 asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(1, true);
    }

    @Test
    public void pushAsksForLogsAndTheyAreUploaded() throws Exception {
        // Writes a log file with known content so there is something to upload.
        Files.write(new File(StorageUtils.getLogDir(app), "miido.log").toPath(), "日志内容".getBytes(StandardCharsets.UTF_8));
        // nanoTime keeps this MessageId different from that of any earlier message in the same
        // run.
        String json = "{\"Command\":300,\"From\":\"server\",\"MessageId\":\"log" + System.nanoTime() + "\",\"Time\":1}";
        // The command JSON travels in the data extra; startCommand(0, 1) delivers it with no flags
        // and start id 1.
        Robolectric.buildService(MiidoService.class, new Intent(app, MiidoService.class).putExtra("data", json))
                .create().startCommand(0, 1);
        Jobs.settleUntil(() -> server.last("/api/logFile") != null);

        StubServer.Request upload = server.last("/api/logFile");
        // The user id goes in the query string, while the log itself is a part named file.
        assertEquals("10001", upload.query.get("userid"));
        assertTrue(upload.headers.get("content-type").startsWith("multipart/form-data"));
        assertTrue(upload.body.contains("name=\"file\"; filename=\""));
        assertEquals("bearer token-10001", upload.headers.get("authorization"));
    }

    @Test
    public void plantUploadSendsFieldsAndClientHeaders() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("beanId", "7");
        // a photo part is decoded with BitmapFactory.decodeFile, which this JVM refuses without
        // --add-opens java.base/java.io in surefire's argLine; the fields and headers are sent the same way
        ((PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW)).uploadMultipart(ApiUrls2.uploadVideoUrl, params, null);

        // Read without settling, so the request is expected to be recorded by the time
        // uploadMultipart returns.
        StubServer.Request upload = server.last("/api/uploadVideo");
        // A multipart field is its header, a blank CRLF line, and then the value.
        assertTrue(upload.body.contains("name=\"beanId\"\r\n\r\n7"));
        assertEquals("bearer token-10001", upload.headers.get("authorization"));
        assertTrue(upload.headers.containsKey("x-client-appver") && upload.headers.containsKey("x-client-devid"));
    }
}
