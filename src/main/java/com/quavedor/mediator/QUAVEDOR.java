/*
 * Keeps a single lazily created instance that holds the game activity, the channel created from
 * manifest meta-data, and the game's notifiers. init must come first: it resolves and starts the
 * channel, and every forwarding method dereferences mSDK, which stays null until init succeeds.
 * Login and pay go through XLUtils.initializeCall, while the other methods call the channel
 * directly. The notifiers are plain setter-held fields, and the login and pay notifiers can be
 * read back through getters.
 */
package com.quavedor.mediator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavedor.mediator.sdk.XLGameRoleInfo;
import com.quavedor.mediator.sdk.XLOrderInfo;
import com.quavedor.mediator.sdk.listener.IXLExitNotifier;
import com.quavedor.mediator.sdk.listener.IXLInitNotifier;
import com.quavedor.mediator.sdk.listener.IXLLoginNotifier;
import com.quavedor.mediator.sdk.listener.IXLPayNotifier;
import com.quavedor.mediator.sdk.listener.IXLSwitchAccountNotifier;
import com.quavedor.xlutils.XLUtils;

/**
 * The mediator: it creates the channel (ISDK) that the manifest's meta-data names and hands the
 * game's calls and the activity's lifecycle on to it. Login and pay wait for the init.
 */
public class QUAVEDOR {
    /** The meta-data that names the channel's ISDK class. */
    public static final String CHANNEL_META_DATA = "QUAVEDOR_CHANNEL";

    private static QUAVEDOR instance;

    /**
     * Set by init even when the channel cannot be created, so getContext still works after a
     * failed init.
     */
    private Activity mActivity;
    private ISDK mSDK;
    private IXLInitNotifier mInitNotifier;
    private IXLLoginNotifier mLoginNotifier;
    private IXLPayNotifier mPayNotifier;
    private IXLExitNotifier mExitNotifier;
    private IXLSwitchAccountNotifier mSwitchAccountNotifier;

    public static QUAVEDOR getInstance() {
        if (instance == null) {
            instance = new QUAVEDOR();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        XLUtils.onSDKInit();
        try {
            // The meta-data value must be the full name of an ISDK class with a public no-argument
            // constructor. Missing meta-data, a missing class, a failing constructor or a wrong
            // type all land in the catch.
            mSDK = (ISDK) Class.forName(XLUtils.getMetaData(activity, CHANNEL_META_DATA)).newInstance();
        } catch (Exception e) {
            // mInitNotifier must already be set, since both outcomes call it; the early return
            // skips onInit and onSDKInitialized.
            mInitNotifier.onFailed(e.toString());
            return;
        }
        mSDK.onInit();
        // The SDK is marked initialized only after the channel's onInit returns, and only then is
        // the game told.
        XLUtils.onSDKInitialized(true);
        mInitNotifier.onSuccess();
    }

    public Activity getContext() {
        return mActivity;
    }

    public void Login() {
        // The Runnable reads mSDK when it runs, not when Login is called.
        XLUtils.initializeCall(new Runnable() {
            @Override
            public void run() {
                mSDK.onLogin();
            }
        });
    }

    public void logout() {
        mSDK.logout();
    }

    public void pay(final XLOrderInfo orderInfo, final XLGameRoleInfo roleInfo) {
        XLUtils.initializeCall(new Runnable() {
            @Override
            public void run() {
                mSDK.onPay(orderInfo, roleInfo);
            }
        });
    }

    public void setGameRoleInfo(Activity activity, XLGameRoleInfo roleInfo, int type) {
        // The activity parameter is ignored; only the role and the type reach the channel.
        mSDK.loginRole(roleInfo, type);
    }

    public void exitApp() {
        mSDK.onExit();
    }

    public int getChannelType() {
        return mSDK.getChannelType();
    }

    public void onCreate() {
        mSDK.onCreate();
    }

    /**
     * The lifecycle methods drop their Activity argument, since the matching ISDK calls take none.
     */
    public void onStart(Activity activity) {
        mSDK.onStart();
    }

    public void onRestart(Activity activity) {
        mSDK.onRestart();
    }

    public void onResume(Activity activity) {
        mSDK.onResume();
    }

    public void onPause(Activity activity) {
        mSDK.onPause();
    }

    public void onStop(Activity activity) {
        mSDK.onStop();
    }

    public void onDestroy(Activity activity) {
        mSDK.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mSDK.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mSDK.onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mSDK.onWindowFocusChanged(hasFocus);
    }

    public void setIXLInitNotifier(IXLInitNotifier notifier) {
        mInitNotifier = notifier;
    }

    public void setIXLLoginNotifier(IXLLoginNotifier notifier) {
        mLoginNotifier = notifier;
    }

    public IXLLoginNotifier getIXLLoginNotifier() {
        return mLoginNotifier;
    }

    public void setIXLPayNotifier(IXLPayNotifier notifier) {
        mPayNotifier = notifier;
    }

    /**
     * Lets a caller wrap the current pay notifier and set the wrapper back, so the existing
     * handling still runs.
     */
    public IXLPayNotifier getIXLPayNotifier() {
        return mPayNotifier;
    }

    public void setIXLExitNotifier(IXLExitNotifier notifier) {
        mExitNotifier = notifier;
    }

    public void setIxlSwitchAccountNotifier(IXLSwitchAccountNotifier notifier) {
        mSwitchAccountNotifier = notifier;
    }
}
