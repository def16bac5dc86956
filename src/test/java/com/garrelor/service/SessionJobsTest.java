/*
 * Drives the signed-in session in a Robolectric application against the recording HTTP server from
 * AppDriver, then asserts on what that server received and what the session reports. Most tests
 * sign in user 1 first. The client-id test first delivers an id before any sign-in. Tests load a
 * server data directory to choose how token requests are answered, then wait with Jobs.settleUntil
 * for asynchronous work to land. Callbacks write into one-element arrays so the waiting lambdas
 * can read what they set.
 */
package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.config.AppPrefs;
import com.config.BaseApplication;
import com.config.BaseModel;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.useraction.request.UserApi;
import com.igexin.sdk.PushManager;
import com.manage.UserSession;
import com.net.api.base.BaseRecordApi;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.util.PrefsUtil;
import com.util.PushPrefs;
import com.igexin.sdk.message.BindAliasCmdMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/**
 * Login and logout side effects, the Getui client id, token refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppDriver.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginStartsPushServiceAndLogoutEndsSession() throws Exception {
        // Clears earlier records so that getNextStartedService below returns the first service
        // started by this sign-in rather than one left over from setup.
        shadowOf(app).clearStartedServices();
        // Set before signing in so the sign-in runs with push enabled; the service, intent-service
        // and alias assertions below depend on it.
        BaseApplication.pushEnabled = true;
        AppDriver.signIn(1, true);
        assertTrue(UserSession.isLoggedIn());
        // getNextStartedService removes the intent it returns, so this reads only the first
        // service started after the clear above.
        assertEquals(MiidoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MiidoPushIntentService.class, PushManager.getInstance().getIntentServiceClass());
        // The alias is the user id 10001, the same value that later requests send as userid.
        assertEquals("10001", PushManager.getInstance().getAlias());
        assertEquals("20001", UserSession.getCurrentDevice().getFriendUserID());

        UserSession.onLogout();
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void clientIdIsKeptAndReported() throws Exception {
        MiidoPushIntentService getui = Robolectric.buildService(MiidoPushIntentService.class).create().get();
        // not logged in: kept, not reported
        getui.onReceiveClientId(app, "cid-0");
        // Lets queued work run before asserting that nothing was reported; without it a late
        // upload could still be pending and the assertNull would prove nothing.
        AppDriver.settle();
        assertEquals("cid-0", PushPrefs.getClientId(app));
        assertNull(server.last("/api/pushClientId"));

        AppDriver.signIn(1, true);
        getui.onReceiveClientId(app, "cid-1");
        // Waits for an upload carrying cid-1 in particular, so that any report of the earlier
        // cid-0 made around sign-in does not end the wait.
        Jobs.settleUntil(() -> server.last("/api/pushClientId") != null
                && "cid-1".equals(server.last("/api/pushClientId").form.get("clientid")));
        StubServer.Request upload = server.last("/api/pushClientId");
        assertEquals("cid-1", upload.form.get("clientid"));
        assertEquals("10001", upload.form.get("userid"));

        // The flag is read straight after the call, so handling the bind-alias result is expected
        // to store it synchronously.
        getui.onReceiveCommandResult(app, new BindAliasCmdMessage("1", "0"));
        assertTrue(PrefsUtil.get(app, "PUSH_ALIAS_BOUND", false));
    }

    @Test
    public void deadTokenIsRefreshedAndRequestReplayed() throws Exception {
        AppDriver.signIn(1, true);
        // From here the server answers from token-dead. Under it the request below is expected to
        // fail on its token, trigger a refresh, and then be sent again.
        server.useData(new File("src/test/resources/server/service/token-dead"));
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference; 0 means no answer yet, which works because both request
        // codes used here are non-zero.
        final int[] answered = {0};
        BaseRecordApi.Params replay = new BaseRecordApi.Params();
        replay.method = Request.Method.GET;
        replay.modelClass = BaseModel.class;
        replay.requestCode = 2;
        replay.url = ApiUrls2.friendListUrl;
        replay.callback = new ResponseCallback() {
            @Override
            public void onExecute(int requestCode, String response) {
                answered[0] = requestCode;
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
            }

            @Override
            public void onNetworkError(int requestCode) {
            }
        };
        ((UserApi) ServiceFactory.getService(ServiceType.USER)).loginAndSave(replay);
        Jobs.settleUntil(() -> answered[0] != 0);

        // The refresh uses the refresh_token grant with user 10001's refresh token, and the
        // replayed friend list carries the new access token as its bearer header.
        StubServer.Request refresh = server.last("/api/userToken");
        assertEquals("refresh_token", refresh.form.get("grant_type"));
        assertEquals("refresh-10001", refresh.form.get("refresh_token"));
        assertEquals("bearer token-new", server.last("/api/friendList").headers.get("authorization"));
        assertEquals(2, answered[0]);

        // a request that went with a JSON body goes again with a JSON body
        replay.method = Request.Method.POST;
        // The same Params object is reused; answered still holds 2 from the first request, so the
        // wait below looks for 307 rather than for any non-zero value.
        replay.requestCode = 307;
        replay.url = ApiUrls2.changeRoleUrl;
        replay.paramMap = java.util.Collections.singletonMap("type", "13");
        replay.jsonBody = true;
        ((UserApi) ServiceFactory.getService(ServiceType.USER)).loginAndSave(replay);
        Jobs.settleUntil(() -> answered[0] == 307);
        StubServer.Request again = server.last("/api/changeRole");
        // A JSON content type and a JSON field in the body show the replay kept the JSON encoding
        // instead of resending the map as a form.
        assertTrue(again.headers.get("content-type").startsWith("application/json"));
        assertTrue(again.body.contains("\"type\":\"13\""));
    }

    @Test
    public void refusedRefreshLogsOut() throws Exception {
        AppDriver.signIn(1, true);
        // refresh-refused makes the server reject the refresh, so the original request is never
        // replayed.
        server.useData(new File("src/test/resources/server/service/refresh-refused"));
        BaseRecordApi.Params replay = new BaseRecordApi.Params();
        replay.method = Request.Method.GET;
        replay.requestCode = 2;
        replay.url = ApiUrls2.friendListUrl;
        // Stays null until onExecute runs, which the wait below relies on.
        final String[] got = {null};
        replay.callback = new ResponseCallback() {
            @Override
            public void onExecute(int requestCode, String response) {
                got[0] = response;
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
            }

            @Override
            public void onNetworkError(int requestCode) {
            }
        };
        ((UserApi) ServiceFactory.getService(ServiceType.USER)).loginAndSave(replay);
        Jobs.settleUntil(() -> got[0] != null);
        // The failure reaches the caller through onExecute with a response containing 401, not
        // through onError. The friend list is never sent, the session ends, and some activity is
        // started.
        assertTrue(got[0].contains("401"));
        assertNull(server.last("/api/friendList"));
        assertFalse(UserSession.isLoggedIn());
        assertNotNull(AppDriver.lastStarted());
    }

    @Test
    public void expiredLoginIsRefreshedOnlyWhenPast() throws Exception {
        AppDriver.signIn(1, true);
        server.useData(new File("src/test/resources/server/service/token-dead"));
        // USER_EXPIRES is stored as yyyy-MM-dd HH:mm:ss text; a far-future time must leave the
        // token alone.
        AppPrefs.putValue("USER_EXPIRES", "2099-01-01 00:00:00");
        ((HomeApi) HomeApi.getInstance()).refreshLoginIfExpired();
        // A plain settle is enough here because the expected outcome is that no token request is
        // sent at all.
        AppDriver.settle();
        assertNull(server.last("/api/userToken"));

        // A time in the past makes refreshLoginIfExpired request a new token, which the session
        // then stores as token-new.
        AppPrefs.putValue("USER_EXPIRES", "2000-01-01 00:00:00");
        ((HomeApi) HomeApi.getInstance()).refreshLoginIfExpired();
        Jobs.settleUntil(() -> "token-new".equals(UserSession.getAccessToken()));
        assertNotNull(server.last("/api/userToken"));
        assertEquals("token-new", UserSession.getAccessToken());
    }
}
