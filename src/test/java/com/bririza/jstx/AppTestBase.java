/*
 * Shared Robolectric setup for the test classes. One game server is started on the default port
 * for each test class and stopped after it. Before each test, the cached singletons of Quick_SDK,
 * QUAVEDOR and MiCommplatform are cleared through reflection, so each test builds its channel
 * anew. The helpers start the game activity with permissions granted, reach or wrap the channel
 * that QUAVEDOR holds, and pump the main looper until a condition holds. They also read messages
 * back from the shadow log, where the game's messages appear under the "Unity" tag.
 */
package com.bririza.jstx;

import android.os.Looper;

import com.quavedor.mediator.ISDK;
import com.quavedor.mediator.QUAVEDOR;
import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.utils.PermissionsChecker;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the manifest makes it, the stand-in game server, and a fresh channel for each test
 * (the singletons outlive a test in Robolectric's sandbox).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per test class, so every test in a subclass talks to the same running
        // server.
        server = GameServer.start(GameServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshChannel() throws Exception {
        setStatic(Quick_SDK.class, "Instance", null);
        setStatic(QUAVEDOR.class, "instance", null);
        setStatic(MiCommplatform.class, "sInstance", null);
        // Replaces any activity callback that an earlier test registered on the long-lived U8SDK
        // with an empty adapter.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter());
    }

    /**
     * Writes a static field by name, private or not. Used to clear singletons or to swap in test
     * subclasses.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The game activity with its permissions already granted. */
    static U8UnityContext startGame() {
        // Granting first means the channel starts during setup without a test having to answer the
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.default_permission);
        return Robolectric.buildActivity(U8UnityContext.class).setup().get();
    }

    private static Field channelField() throws Exception {
        Field field = QUAVEDOR.class.getDeclaredField("mSDK");
        field.setAccessible(true);
        return field;
    }

    /** The channel that QUAVEDOR created. */
    static ISDK channel() throws Exception {
        return (ISDK) channelField().get(QUAVEDOR.getInstance());
    }

    /** Records each call that QUAVEDOR hands to its channel (name and int/boolean arguments), then makes it. */
    static List<String> spyOnChannel() throws Exception {
        // Captured before the swap, so the proxy forwards to the real channel and not to itself.
        ISDK channel = channel();
        List<String> calls = new ArrayList<>();
        Field field = QUAVEDOR.class.getDeclaredField("mSDK");
        field.setAccessible(true);
        channelField().set(QUAVEDOR.getInstance(), Proxy.newProxyInstance(ISDK.class.getClassLoader(),
                new Class<?>[]{ISDK.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName()).append('(');
                    // args is null for methods without parameters, hence the empty array.
                    for (Object arg : args == null ? new Object[0] : args) {
                        // Only ints and booleans are recorded. A call such as onActivityResult(1,
                        // 2, null) therefore reads "onActivityResult(1,2)", and
                        // onConfigurationChanged(config) reads "onConfigurationChanged()".
                        if (arg instanceof Integer || arg instanceof Boolean) call.append(arg).append(',');
                    }
                    // Drops the trailing comma: "loginRole(0," plus ")" becomes "loginRole(0)".
                    calls.add(call.append(')').toString().replace(",)", ")"));
                    return method.invoke(channel, args);
                }));
        return calls;
    }

    /** Runs the main looper until the condition holds; replies come in on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, so about five seconds plus idling time
        // before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps only the message text; tag and level are dropped.
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON of each message that reached the game through UnityPlayer. */
    static List<String> toGame() {
        List<String> messages = new ArrayList<>();
        for (String msg : logs("Unity")) {
            // Keeps what follows the first ": ". If a message has no ": ", indexOf gives -1 and
            // the result is the text from index 1.
            messages.add(msg.substring(msg.indexOf(": ") + 2));
        }
        return messages;
    }
}
