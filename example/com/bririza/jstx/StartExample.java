/*
 * Drives the app end to end under Robolectric while a local GameServer runs. It opens the launcher
 * activity and taps agree, then opens the game activity that follows and grants the permissions it
 * asks for. It then calls the U8 login, extra-data, pay and exit entry points as the game would.
 * After each step, waitFor or printLogs reads new Unity and MiCommplatform log lines from
 * ShadowLog, and the seenLogs cursor makes each line print once. The steps must run in this order,
 * because each screen is taken from the intent that the previous step started.
 */
package com.bririza.jstx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavedor.mediator.QUAVEDOR;
import com.quavedor.mediator.sdk.listener.IXLPayNotifier;
import com.telsalin.xlsplash.R;
import com.u8.sdk.PayParams;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, its Android host here, against the stand-in game
 * server. It does the host's part (taps agree, answers the permission request) and plays the
 * Unity game's part through the framework's calls, printing what reaches the game and each
 * screen. Not a test: it asserts nothing. Run with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Index into ShadowLog.getLogs() of the first entry that printLogs has not yet looked at; it
     * only grows, so no entry prints twice.
     */
    private int seenLogs;
    /**
     * Count of pay failures and cancels seen by the wrapping notifier; each pay step waits for it
     * to rise above its value from before the call.
     */
    private int payOutcomes;

    @Test
    public void start() throws Exception {
        // The server must be up before run(), so that network calls made by the app get answers;
        // the finally block stops it even when a step throws.
        GameServer server = GameServer.start(GameServer.DEFAULT_PORT);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        // the launcher, as the manifest names it
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // open() needs an intent that names its activity class, and the launch intent from the
        // package manager does.
        Activity splash = open(launch);
        System.out.println("screen " + splash.getClass().getSimpleName() + ": "
                + text(splash, R.id.xl_compliance_title) + " | " + text(splash, R.id.xl_compliance_text)
                + " [" + text(splash, R.id.xl_compliance_deny_button) + "] ["
                + text(splash, R.id.xl_compliance_agree_button) + "]");
        // The next started activity is read from the shadow only after this tap.
        splash.findViewById(R.id.xl_compliance_agree_button).performClick();
        printLogs();

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = open(next);
        System.out.println("screen " + game.getClass().getSimpleName() + " (the Unity game)");
        // Reads the permissions that the game activity requested while it was being set up.
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked: " + String.join(", ", asked) + " -> granted");
        // Grants them in the shadow application first, so later permission checks see them as
        // held.
        shadowOf(app).grantPermissions(asked);
        // The answer is delivered by hand here. A fresh int array is all zeros, and 0 is
        // PackageManager.PERMISSION_GRANTED, so every permission reads as granted.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, asked,
                new int[asked.length]);
        // Drops the activities started so far, so the later poll for the web page's intent cannot
        // pick up an older one.
        shadowOf(game).clearNextStartedActivities();
        printLogs();

        System.out.println("\n-- the game: U8User.login()");
        U8User.getInstance().login();
        // Login replies come back on another thread, so this polls until a Unity log line contains
        // "event":"1".
        waitFor(() -> logged("Unity", "\"event\":\"1\""));

        System.out.println("\n-- the game: U8User.submitExtraData(entered the game)");
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setRoleID("r1001");
        role.setRoleName("hero");
        role.setRoleLevel("12");
        role.setServerID(7);
        role.setServerName("S7");
        U8User.getInstance().submitExtraData(role);
        printLogs();

        // the channel's own pay notifier tells the game nothing; this one also prints
        IXLPayNotifier channelNotifier = QUAVEDOR.getInstance().getIXLPayNotifier();
        // The replacement wraps the channel's notifier and delegates each call to it, so the
        // channel's own handling still runs after the print and count.
        QUAVEDOR.getInstance().setIXLPayNotifier(new IXLPayNotifier() {
            @Override
            public void onSuccess() {
                // Success is passed on without touching payOutcomes.
                channelNotifier.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                System.out.println("pay failed: " + msg);
                payOutcomes++;
                channelNotifier.onFailed(msg);
            }

            @Override
            public void onCancel(String cpOrderID) {
                System.out.println("pay cancelled: " + cpOrderID);
                payOutcomes++;
                channelNotifier.onCancel(cpOrderID);
            }
        });
        // Each pay waits for its own outcome because before is captured per item: with payOutcomes
        // at 0, the first item waits for 1 and the second for 2.
        for (String item : new String[]{"gem_60", "no_such_item"}) {
            System.out.println("\n-- the game: U8Pay.pay(" + item + ")");
            int before = payOutcomes;
            pay(item);
            waitFor(() -> payOutcomes > before);
        }

        System.out.println("\n-- the game: U8Pay.pay(gift_web)");
        pay("gift_web");
        // A one-slot array lets the lambda below store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] web = {null};
        // Polls for the activity that the game starts for this item; because of the earlier clear,
        // only a start made after it counts.
        waitFor(() -> (web[0] = shadowOf(game).getNextStartedActivity()) != null);
        Activity page = open(web[0]);
        // Reads the URL that the page's WebView was last asked to load, taken from its Robolectric
        // shadow.
        System.out.println("screen " + page.getClass().getSimpleName() + ": "
                + shadowOf((android.webkit.WebView) page.findViewById(com.telsalin.xlwebview.R.id.webview))
                .getLastLoadedUrl());

        System.out.println("\n-- the game: U8User.exit()");
        U8User.getInstance().exit();
        printLogs();
        // Shows whether exit led the game activity to call finish().
        System.out.println("game activity finishing: " + game.isFinishing());
    }

    /**
     * Builds the same order for every item except its product ID and name, and hands it to U8Pay
     * as the game would.
     */
    private void pay(String item) {
        PayParams params = new PayParams();
        params.setProductId(item);
        params.setProductName(item);
        params.setPrice(6);
        params.setCoinNum(60);
        params.setPayType(1);
        params.setServerId("7");
        params.setServerName("S7");
        params.setRoleId("r1001");
        params.setRoleName("hero");
        params.setRoleLevel(12);
        // The order ID is "cp" plus the current time in milliseconds, so calls made in different
        // milliseconds get different IDs.
        params.setOrderID("cp" + System.currentTimeMillis());
        params.setSpid("1001");
        U8Pay.getInstance().pay(params);
    }

    /** Starts the activity that the intent names, as Android would. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent() returns null. asSubclass
        // fails for a class that is not an Activity, and setup() takes the activity through
        // create, start, post-create, resume and visible.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; String.valueOf turns a null text into "null" rather than
        // throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /**
     * Scans every entry logged under the tag, not just new ones, so a match from an earlier step
     * also counts.
     */
    private boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about five seconds, and then goes on whether or not
        // the condition held. Idling lets main-thread work posted by background replies run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs anything posted during the last sleep, before the logs are printed.
        shadowOf(Looper.getMainLooper()).idle();
        printLogs();
    }

    /** Prints what reached the game (UnityPlayer) and the Mi SDK stand-in since the last call. */
    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Advances the field itself, so the next call starts where this one stopped.
        for (; seenLogs < logs.size(); seenLogs++) {
            ShadowLog.LogItem item = logs.get(seenLogs);
            // Only these two tags are printed; other entries are skipped but still counted past.
            if ("Unity".equals(item.tag) || "MiCommplatform".equals(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
