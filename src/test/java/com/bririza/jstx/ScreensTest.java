/*
 * Checks the screens around the game. The launcher named in the manifest shows a consent panel
 * with two links on first launch, stores the answer in the xl_compliance preferences, and opens
 * U8UnityContext on agreement. Started with a type extra, it opens one policy page directly.
 * XLWebViewActivity stays invisible until it has loaded and closes through its JavaScript bridge.
 */
package com.bririza.jstx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telsalin.xlsplash.R;
import com.telsalin.xlwebview.XLWebViewActivity;
import com.u8.sdk.U8UnityContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {
    /**
     * The two policy pages. On the consent text the privacy link comes first, while the type extra
     * opens the agreement for 0 and privacy for 1.
     */
    private static final String PRIVACY = "http://appsmobile.policy-pages.example/poxy/qs/privacypoxy.html";
    private static final String AGREEMENT = "http://appsmobile.policy-pages.example/poxy/qs/userpoxy.html";

    /** The launcher that the manifest names, started as the launcher starts it. */
    private static Activity launch(String type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so the test starts whatever activity the manifest
        // marks as launcher. A null type is the ordinary launch.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("type", type);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static boolean agreed() {
        // False when never written, so a fresh install reads as not agreed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("xl_compliance", Context.MODE_PRIVATE)
                .getBoolean("agree", false);
    }

    private static String page(Activity splash) {
        // The URL last loaded into the page's web view.
        return shadowOf((WebView) splash.findViewById(R.id.xl_yhxy_activity_web_view)).getLastLoadedUrl();
    }

    @Test
    public void firstLaunchShowsTheLinksAndAgreeOpensTheGame() throws Exception {
        Activity splash = launch(null);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.xl_compliance_root).getVisibility());
        Spanned text = (Spanned) ((TextView) splash.findViewById(R.id.xl_compliance_text)).getText();
        assertTrue(text.toString().contains("隐私政策、服务协议。"));
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans, one for each policy link.
        assertEquals(2, links.length);

        splash.findViewById(R.id.xl_compliance_agree_button).performClick();
        assertTrue(agreed());
        assertEquals(U8UnityContext.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Agreement is passed to MiCommplatform before anything else logs under that tag.
        assertEquals("onUserAgreed", logs("MiCommplatform").get(0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denyCloses() throws Exception {
        Activity splash = launch(null);
        splash.findViewById(R.id.xl_compliance_deny_button).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(agreed());
        // Denying starts nothing and stores no answer.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreedBeforeGoesStraightToTheGame() throws Exception {
        // commit() writes at once, so the flag is in place before the launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("xl_compliance", Context.MODE_PRIVATE)
                .edit().putBoolean("agree", true).commit();
        Activity splash = launch(null);
        // The panel is hidden and the game starts straight away.
        assertEquals(View.GONE, splash.findViewById(R.id.xl_compliance_root).getVisibility());
        assertEquals(U8UnityContext.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkOpensItsPageAndBackClosesIt() throws Exception {
        Activity splash = launch(null);
        TextView textView = splash.findViewById(R.id.xl_compliance_text);
        Spanned text = (Spanned) textView.getText();
        String[] expected = {PRIVACY, AGREEMENT};
        for (int i = 0; i < 2; i++) {
            // Spans are taken in text order, so index 0 is the privacy link and index 1 the
            // agreement link.
            ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[i];
            assertEquals(i == 0 ? "隐私政策" : "服务协议", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(textView);
            // The page shows up after a posted step, hence the idle.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_fragment).getVisibility());
            assertEquals(expected[i], page(splash));

            splash.findViewById(R.id.xl_privacy_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, splash.findViewById(R.id.privacy_fragment).getVisibility());
            // Back only hides the page, and the consent screen stays open.
            assertFalse(splash.isFinishing());
        }
    }

    @Test
    public void startedWithATypeItOpensThatPageAndBackFinishes() throws Exception {
        String[] expected = {AGREEMENT, PRIVACY};
        // Type 0 opens the agreement and type 1 the privacy page, the reverse of the link order.
        for (int type = 0; type < 2; type++) {
            Activity splash = launch(String.valueOf(type));
            assertEquals(expected[type], page(splash));
            splash.findViewById(R.id.xl_privacy_back).performClick();
            // Back on a page opened directly finishes the activity instead of hiding the page.
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void webPayPageShowsWhenLoadedAndItsBridgeCloses() throws Exception {
        String url = "http://127.0.0.1:8089/webpay?order=LP1";
        // not done, done: either answer closes; then the page's own close()
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, 0}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), XLWebViewActivity.class).putExtra("url", url);
            Activity page = Robolectric.buildActivity(XLWebViewActivity.class, intent).setup().get();
            WebView web = page.findViewById(com.telsalin.xlwebview.R.id.webview);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            // Invisible until the chrome client reports progress 100.
            assertEquals(View.INVISIBLE, web.getVisibility());
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            assertEquals(View.VISIBLE, web.getVisibility());

            // The object that the page's script reaches under the name "Callback".
            Object bridge = shadowOf(web).getJavascriptInterface("Callback");
            // Answer 0 calls close(), and the two dialog answers call wechatpay(), which asks
            // whether payment has finished.
            Method method = bridge.getClass().getMethod(answer == 0 ? "close" : "wechatpay");
            method.setAccessible(true);
            // the page's script calls the bridge on a thread of its own
            Throwable[] thrown = new Throwable[1];
            // The bridge method runs off the main thread. Any exception is kept and reported after
            // join, because an assertion failing inside the thread would not fail the test.
            Thread script = new Thread(() -> {
                try {
                    method.invoke(bridge);
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            });
            script.start();
            script.join();
            assertNull(String.valueOf(thrown[0]), thrown[0]);
            // Lets the work the bridge posted to the main thread run.
            shadowOf(Looper.getMainLooper()).idle();
            if (answer != 0) {
                AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("是否支付完成", shadowOf(asked).getMessage().toString());
                // Showing the dialog does not close the page; clicking either button does.
                assertFalse(page.isFinishing());
                asked.getButton(answer).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(page.isFinishing());
        }
    }
}
