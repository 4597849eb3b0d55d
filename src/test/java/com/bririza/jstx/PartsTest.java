/*
 * Tests single pieces outside the full flow. It covers how UnityU8SDKListener turns each callback
 * into the JSON message read back from the Unity log, and which response codes XLRequestCallBack
 * accepts. It also covers XLHttp's form post to the local server and to a closed port, and the
 * XLUtils gate that holds calls until the SDK reports that init succeeded.
 */
package com.bririza.jstx;

import android.os.Looper;

import com.quavedor.network.XLHttp;
import com.quavedor.network.XLRequestCallBack;
import com.quavedor.xlutils.XLUtils;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.UnityU8SDKListener;
import com.u8.sdk.verify.UToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartsTest extends AppTestBase {

    /** Records what a request's callback is told. */
    static class Recorder extends XLRequestCallBack {
        /**
         * Each result is appended with an "ok:" or "error:" prefix in call order, so a test can
         * compare the whole sequence.
         */
        final List<String> got = new ArrayList<>();

        @Override
        protected void onSuccess(String string) {
            got.add("ok:" + string);
        }

        @Override
        protected void onError(String msg) {
            got.add("error:" + msg);
        }
    }

    private static Response reply(int status, String message, String body) {
        // An OkHttp response built by hand, so the callback can be given any status, message and
        // body without a network. The request is set only because the builder needs one.
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(status).message(message)
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyListenerCallbackGivesTheGameItsMessage() {
        UnityU8SDKListener listener = new UnityU8SDKListener(Robolectric.buildActivity(U8UnityContext.class).setup().get());
        // Code 33 becomes event 6 with img_url, while code 1 sends nothing; 13 calls therefore
        // give 11 messages.
        listener.onResult(33, "shot.png");
        listener.onResult(1, "ignored");
        // The extra field is dropped and age 0 becomes the string "0".
        listener.onLoginResult("{\"open_id\":\"u1\",\"username\":\"n\",\"spid\":\"1001\",\"token\":\"t\","
                + "\"tpUid\":\"2001\",\"age\":0,\"attached\":\"\",\"extra\":\"dropped\"}");
        // A login that lacks the other fields sends the game nothing.
        listener.onLoginResult("{\"open_id\":\"partial\"}");
        listener.onSwitchAccount();
        // The switch data is passed on as an escaped string, not as nested JSON.
        listener.onSwitchAccount("{\"a\":1}");
        idle();
        // The toast is only read after the idle.
        assertEquals("切换帐号成功", ShadowToast.getTextOfLatestToast());
        // Logout's message is the bare text "null". The two exit calls give type 1 and type 0, the
        // pop dialog gives event 4, and switch login gives event 2.
        listener.onLogout();
        listener.onGameExit();
        listener.onGameExitDialog();
        listener.onGamePopExitDialog();
        listener.onSwitchLogin();
        // A token that carries a user becomes event 1, with isSuc and isSwitchAccount true and age
        // "18".
        listener.onAuthResult(new UToken("u1", "s1", "n", "sn", "t", "ext", "2001", "1001", "18"));
        listener.onCallbackData("raw");
        assertEquals(Arrays.asList(
                "{\"event\":\"6\",\"data\":{\"img_url\":\"shot.png\"}}",
                "{\"event\":\"1\",\"data\":{\"open_id\":\"u1\",\"username\":\"n\",\"spid\":\"1001\",\"token\":\"t\","
                        + "\"tpUid\":\"2001\",\"age\":\"0\",\"attached\":\"\"}}",
                "{\"event\":\"2\",\"data\":\"\"}",
                "{\"event\":\"2\",\"data\":\"{\\\"a\\\":1}\"}",
                "null",
                "{\"event\":\"3\",\"data\":{\"type\":1}}",
                "{\"event\":\"3\",\"data\":{\"type\":0}}",
                "{\"event\":\"4\",\"data\":\"\"}",
                "{\"event\":\"2\",\"data\":\"\"}",
                "{\"event\":\"1\",\"data\":{\"isSuc\":true,\"isSwitchAccount\":true,\"open_id\":\"u1\",\"username\":\"n\","
                        + "\"token\":\"t\",\"spid\":\"1001\",\"tpUid\":\"2001\",\"extension\":\"ext\",\"age\":\"18\"}}",
                "{\"event\":\"5\",\"data\":\"raw\"}"), toGame());
    }

    @Test
    public void aFailedAuthShowsAToastAndSendsNothing() {
        UnityU8SDKListener listener = new UnityU8SDKListener(Robolectric.buildActivity(U8UnityContext.class).setup().get());
        // A token with only a message fails auth, and the toast includes that message in brackets.
        listener.onAuthResult(new UToken("expired"));
        idle();
        assertEquals("SDK登录认证失败,Msg:(expired)", ShadowToast.getTextOfLatestToast());
        // An empty token gives the toast without a message.
        listener.onAuthResult(new UToken());
        idle();
        assertEquals("SDK登录认证失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(toGame().isEmpty());
    }

    @Test
    public void theCallbackAcceptsTheListedCodesElseTellsWhy() {
        Recorder listed = new Recorder();
        // Codes 1000 and 1400 count as success.
        listed.setCode("1000", "1400");
        listed.onResponse(null, reply(200, "OK", "{\"code\":\"1400\"}"));
        // A listed-code check failing reports the body's msg.
        listed.onResponse(null, reply(200, "OK", "{\"code\":\"1002\",\"msg\":\"unknown item\"}"));
        // An HTTP error is reported by its status message, even though the body's code is listed.
        listed.onResponse(null, reply(502, "Bad Gateway", "{\"code\":\"1400\"}"));
        // A body with no code reports the JSONException text.
        listed.onResponse(null, reply(200, "OK", "{\"msg\":\"no code\"}"));
        Recorder any = new Recorder();
        // With no codes given, any code passes, here 9.
        any.setCode();
        any.onResponse(null, reply(200, "OK", "{\"code\":\"9\"}"));
        idle();
        assertEquals(Arrays.asList("ok:{\"code\":\"1400\"}", "error:unknown item", "error:Bad Gateway",
                "error:org.json.JSONException: No value for code"), listed.got);
        assertEquals(Arrays.asList("ok:{\"code\":\"9\"}"), any.got);
    }

    @Test
    public void xlHttpPostsTheFormBody() throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("session", "s1");
        form.put("uid", "7");
        // Reserved characters have to arrive unchanged, as the echoed sitecode shows.
        form.put("siteCode", "S&I=T E+1");
        // A null value reaches the server as an empty gameCode.
        form.put("gameCode", null);
        Recorder login = new Recorder();
        // The server echoes the form inside toGameInfo and turns uid 7 into passport mi7.
        XLHttp.getInstance().post("http://127.0.0.1:8089/partner/xiaomi/login", form, login, "1400");
        Recorder unreachable = new Recorder();
        // Nothing listens on port 1, so this call fails with a ConnectException.
        XLHttp.getInstance().post("http://127.0.0.1:1/", form, unreachable);
        // Both replies come on other threads, so the wait counts them together.
        waitFor(() -> login.got.size() + unreachable.got.size() == 2);
        assertTrue(login.got.get(0), login.got.get(0).matches(
                "ok:\\{\"code\":\"1400\",\"toGameInfo\":\\{\"passport\":\"mi7\",\"sitecode\":\"S&I=T E\\+1\",.*\"gameCode\":\"\"}}"));
        assertTrue(unreachable.got.get(0), unreachable.got.get(0).startsWith("error:java.net.ConnectException"));
    }

    @Test
    public void theInitGateHoldsCallsUntilInitialised() {
        List<String> ran = new ArrayList<>();
        // Marks init as under way, so a call made now is held and not run.
        XLUtils.onSDKInit();
        XLUtils.initializeCall(() -> ran.add("held"));
        // A failed init leaves held calls waiting.
        XLUtils.onSDKInitialized(false);
        assertTrue(ran.isEmpty());
        // Success runs the held call, and calls made after that run at once.
        XLUtils.onSDKInitialized(true);
        XLUtils.initializeCall(() -> ran.add("at once"));
        assertEquals(Arrays.asList("held", "at once"), ran);

        XLUtils.toast(Robolectric.buildActivity(U8UnityContext.class).setup().get(), "hi");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }
}
