/*
 * Drives the game's U8User and U8Pay calls end to end against the local game server and checks
 * what reaches the game, the notifiers and the channel. Tests that need an account call login()
 * first, which leaves the login message as the first entry of toGame(). Payment tests then install
 * a recording pay notifier with payOutcomes(). Anonymous MiCommplatform subclasses are swapped in
 * so that sign-in and payment return chosen codes, and spyOnChannel records the calls QUAVEDOR
 * makes on MiSDK.
 */
package com.bririza.jstx;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.google.gson.Gson;
import com.quavedor.dialog.CustomProgressDialog;
import com.quavedor.mediator.QUAVEDOR;
import com.quavedor.mediator.sdk.listener.IXLLoginNotifier;
import com.quavedor.mediator.sdk.listener.IXLPayNotifier;
import com.quavedor.mediator.sdk.user.XLUserInfo;
import com.telsalin.mi.MiSDK;
import com.telsalin.xlwebview.XLWebViewActivity;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.PermissionsChecker;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameFlowTest extends AppTestBase {

    /** Logs in from the game's side and returns the account's open_id. */
    private static String login() throws Exception {
        U8User.getInstance().login();
        // Waits for any message to the game and takes the first as the login reply. Later
        // assertions rely on it being at index 0.
        waitFor(() -> !toGame().isEmpty());
        return new JSONObject(toGame().get(0)).getJSONObject("data").getString("open_id");
    }

    /**
     * Fixed order fields. The price 6 reappears as amount=6, and "1001", "7" and "cp1" reappear
     * inside the cpUserInfo string that the pay test checks.
     */
    private static PayParams order(String item) {
        PayParams params = new PayParams();
        params.setProductId(item);
        params.setProductName(item);
        params.setPrice(6);
        params.setPayType(1);
        params.setServerId("7");
        params.setRoleId("r1");
        params.setOrderID("cp1");
        params.setSpid("1001");
        return params;
    }

    /** Records what the pay notifier is told. */
    private static List<String> payOutcomes() {
        List<String> outcomes = new ArrayList<>();
        // Replaces whatever pay notifier QUAVEDOR had, so only outcomes after this call are
        // recorded.
        QUAVEDOR.getInstance().setIXLPayNotifier(new IXLPayNotifier() {
            public void onSuccess() { outcomes.add("success"); }
            public void onFailed(String msg) { outcomes.add("failed:" + msg); }
            public void onCancel(String cpOrderID) { outcomes.add("cancel:" + cpOrderID); }
        });
        return outcomes;
    }

    @Test
    public void theAppStartsAndGrantedPermissionsStartTheChannel() throws Exception {
        // The manifest's application class, and the SDK parameters it loaded.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        assertEquals("1001", U8SDK.getInstance().getSDKParams().getString("spid"));
        assertEquals("元宝", U8SDK.getInstance().getSDKParams().getString("GoodsName"));

        // Built without startGame, so no permission is granted and the activity has to ask for
        // them.
        U8UnityContext game = Robolectric.buildActivity(U8UnityContext.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(PermissionsChecker.default_permission, asked.requestedPermissions);
        // No context yet, because the channel has not started while the answer is pending.
        assertNull(QUAVEDOR.getInstance().getContext());

        // An all-zero int array grants every permission, since PERMISSION_GRANTED is 0.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertSame(game, QUAVEDOR.getInstance().getContext());
        assertTrue(channel() instanceof MiSDK);
        // The init notifier's success is logged under the "lunplay" tag.
        assertTrue(logs("lunplay").contains("setInitNotifier  onSuccess"));
    }

    @Test
    public void deniedPermissionsBringTheRetryDialog() {
        U8UnityContext game = Robolectric.buildActivity(U8UnityContext.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // Only the fourth permission is denied; the other entries stay 0, which means granted.
        int[] results = new int[asked.requestedPermissions.length];
        results[3] = PackageManager.PERMISSION_DENIED;
        // a plain denial, which Android would still ask about
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[3], true);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();

        // A single denial is enough to keep the channel from starting.
        assertNull(QUAVEDOR.getInstance().getContext());
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        // Not cancelable, so the player can only leave it through its button.
        assertFalse(shadowOf(retry).isCancelable());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object carrying the same permissions shows that the button asked again.
        assertNotSame(asked, shadowOf(game).getLastRequestedPermission());
        assertArrayEquals(asked.requestedPermissions, shadowOf(game).getLastRequestedPermission().requestedPermissions);

        // denied with "don't ask again": the button opens the app's settings page, and coming back asks again
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[3], false);
        ShadowActivity.PermissionsRequest again = shadowOf(game).getLastRequestedPermission();
        // The same denial answered again, this time with the rationale flag false.
        game.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame: on this path the button makes no new request and opens the settings page
        // instead.
        assertSame(again, shadowOf(game).getLastRequestedPermission());
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + game.getPackageName(), settings.intent.getDataString());
        // Coming back from settings makes a fresh request, even with a cancelled result.
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest fromSettings = shadowOf(game).getLastRequestedPermission();
        assertNotSame(again, fromSettings);
        // Granting everything now starts the channel, with this activity as its context.
        game.onRequestPermissionsResult(fromSettings.requestCode, fromSettings.requestedPermissions, new int[results.length]);
        assertSame(game, QUAVEDOR.getInstance().getContext());
    }

    @Test
    public void loginGivesTheGameTheAccount() throws Exception {
        startGame();
        String openId = login();
        JSONObject data = new JSONObject(toGame().get(0)).getJSONObject("data");
        // Event "1" marks the login message, as the listener test in PartsTest also shows.
        assertEquals("1", new JSONObject(toGame().get(0)).getString("event"));
        assertTrue(openId.matches("mi\\d+"));
        assertEquals(openId, data.getString("username"));
        assertEquals("1001", data.getString("spid"));
        assertEquals("2001", data.getString("tpUid"));
        // the token is the check key that the login server issued for this sign-in
        String issued = logs("MiLogin").get(0);
        assertEquals(new JSONObject(issued.substring(issued.indexOf('{'))).getJSONObject("toGameInfo").getString("ck"),
                data.getString("token"));
        // age arrives as the string "0", not as a number.
        assertEquals("0", data.getString("age"));
        assertEquals("", data.getString("attached"));
    }

    @Test
    public void failedSignInsAndServerErrorsEndInOnLoginFailed() throws Exception {
        startGame();
        List<String> failures = new ArrayList<>();
        QUAVEDOR.getInstance().setIXLLoginNotifier(new IXLLoginNotifier() {
            public void onLoginSuccess(XLUserInfo userInfo) { failures.add("success"); }
            public void onLoginCancell(String msg) { failures.add("cancelled"); }
            public void onLoginFailed(String msg) { failures.add(msg); }
            public void onLogout() { failures.add("logout"); }
        });
        // the Mi sign-in's answers; the last one is a sign-in without a session, which the server refuses
        int[] codes = {-12, -102, -18006, -1, 0};
        // Each code leads to onLoginFailed, never onLoginCancell: -12 gives "cancel", -102 an
        // empty message, -18006 "executed" and -1 "fail". Code 0 goes on to the server, whose
        // refusal text becomes the message.
        for (int code : codes) {
            // A fresh subclass for each code, swapped in so the next login() uses it; each lambda
            // captures its own code.
            setStatic(MiCommplatform.class, "sInstance", new MiCommplatform() {
                @Override
                public void miLogin(Activity activity, OnLoginProcessListener listener) {
                    // The null second argument is the missing session that makes the server refuse
                    // the 0 case.
                    listener.finishLoginProcess(code, new MiAccountInfo("42", null));
                }
            });
            U8User.getInstance().login();
        }
        // Replies come on other threads. The assertion expects them in the same order as the
        // logins.
        waitFor(() -> failures.size() == codes.length);
        assertEquals(Arrays.asList("cancel", "", "executed", "fail", "session and uid are required"), failures);
    }

    @Test
    public void aUserCheckThatIsNotSuccessSendsTheGameNothing() throws Exception {
        startGame();
        // A user info that the login server never issued, handed straight to the login notifier.
        XLUserInfo forged = new Gson().fromJson(
                "{passport:'mi1',sitecode:'XXMCJHZHANDROID',t:'1',ck:'forged',gameCode:'XXMCJHZH'}", XLUserInfo.class);
        QUAVEDOR.getInstance().getIXLLoginNotifier().onLoginSuccess(forged);
        // The check result is logged under "ganga". The extra idle lets any message posted to the
        // main looper land before checking that none was sent.
        waitFor(() -> logs("ganga").contains("LoginCheck result:FAIL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toGame().isEmpty());
    }

    @Test
    public void payReachesMiPayWithTheServersOrderOrOpensTheWebPayPage() throws Exception {
        U8UnityContext game = startGame();
        String openId = login();
        List<String> outcomes = payOutcomes();
        U8Pay.getInstance().pay(order("gem_60"));
        waitFor(() -> !outcomes.isEmpty());
        assertEquals(Arrays.asList("cancel:cancel"), outcomes);  // the stand-in answers unpaid
        // The last MiCommplatform log line describes the miUniPay call.
        String miPay = logs("MiCommplatform").get(logs("MiCommplatform").size() - 1);
        // The cpOrderId "LP" plus digits is the server's order, and amount=6 is the price from
        // order(). cpUserInfo joins 1001, 7, 0, 1, the open_id and cp1 with "_@@_".
        assertTrue(miPay, miPay.matches("miUniPay cpOrderId=LP\\d+ amount=6 cpUserInfo="
                + Pattern.quote("1001_@@_7_@@_0_@@_1_@@_" + openId + "_@@_cp1")));

        // For this item the server answers with a web pay page instead of a MiPay call.
        U8Pay.getInstance().pay(order("gift_web"));
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(XLWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL carries an order in the same "LP" plus digits form.
        assertTrue(page.getStringExtra("url").matches("http://127\\.0\\.0\\.1:8089/webpay\\?order=LP\\d+"));
        // Opening the page adds nothing to the outcomes, so only the first payment's cancel is
        // recorded.
        assertEquals(1, outcomes.size());
    }

    @Test
    public void anUnknownItemAndTheMiPayAnswers() throws Exception {
        startGame();
        login();
        List<String> outcomes = payOutcomes();
        // The server does not know this item, and the failure message carries the item's name.
        U8Pay.getInstance().pay(order("no_such_item"));
        waitFor(() -> outcomes.size() == 1);

        // paid (0), paying (-18006), failed (-18003), another
        List<Integer> answered = new ArrayList<>();
        int[] codes = {0, -18006, -18003, -1};
        // Of these four answers only two reach the notifier, each as onFailed with an empty
        // message, and none arrives as success.
        for (int code : codes) {
            setStatic(MiCommplatform.class, "sInstance", new MiCommplatform() {
                @Override
                public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
                    answered.add(code);
                    listener.finishPayProcess(code);
                }
            });
            U8Pay.getInstance().pay(order("gem_60"));
            // Waits until this code's miUniPay override has recorded it before the next code is
            // swapped in.
            int before = answered.size();
            waitFor(() -> answered.size() > before);
        }
        assertEquals(Arrays.asList("failed:unknown item no_such_item", "failed:", "failed:"), outcomes);
    }

    @Test
    public void logoutRoleDataAndExitReachMiSDK() throws Exception {
        U8UnityContext game = startGame();
        // Installed after startGame, once QUAVEDOR holds its channel.
        List<String> calls = spyOnChannel();
        U8User.getInstance().logout();
        // Types 2, 3 and 4 give four loginRole calls between them, so one type reaches the channel
        // twice.
        for (int type = 2; type <= 4; type++) {
            UserExtraData role = new UserExtraData();
            role.setDataType(type);
            role.setRoleID("r1");
            U8User.getInstance().submitExtraData(role);
        }
        U8User.getInstance().exit();
        assertEquals(Arrays.asList("logout()", "loginRole(0)", "loginRole(1)", "loginRole(1)", "loginRole(2)", "onExit()"), calls);
        // exit finishes the activity and kills the process; Robolectric only records the kill.
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theLifecycleReachesMiSDK() throws Exception {
        startGame();
        // A second activity, driven step by step by its controller. The spy is installed after
        // setup, so the creation calls are not recorded.
        ActivityController<U8UnityContext> controller = Robolectric.buildActivity(U8UnityContext.class).setup();
        List<String> calls = spyOnChannel();
        U8UnityContext game = controller.get();
        // A loading dialog on this activity. The last assertion checks that it is no longer
        // showing by the end.
        CustomProgressDialog.showLoading(game);
        // restart is followed by onStart and onResume, as the Android lifecycle runs them.
        controller.pause().stop().restart().resume().newIntent(new Intent()).windowFocusChanged(true);
        game.onConfigurationChanged(new Configuration());
        // Recorded as "onActivityResult(1,2)", because the null intent is neither an int nor a
        // boolean.
        shadowOf(game).callOnActivityResult(1, 2, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause()", "onStop()", "onRestart()", "onStart()", "onResume()",
                "onNewIntent()", "onWindowFocusChanged(true)", "onConfigurationChanged()",
                "onActivityResult(1,2)", "onPause()", "onStop()", "onDestroy()"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
