/*
 * A single lazily created instance ties the app to the channel. onAppCreate loads the settings,
 * and init keeps the game activity and runs the permission check; callers read both back through
 * getSDKParams and getContext. Results for the game go to the listener, so setSDKListener must
 * precede onLoginNoCheck or onSwitchAccount. Every activity lifecycle call is forwarded to
 * activityCallback, which starts as a no-op adapter until a channel replaces it.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.u8.sdk.utils.PermissionsChecker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The framework's core: it holds the settings and the game activity, starts the plugins through
 * the permission check, tells the game through its listener and hands the activity's lifecycle
 * on to the channel's callback.
 */
public class U8SDK {
    public static final String TAG = "U8SDK";
    private static final String DEVELOPER_CONFIG = "developer_config.properties";

    private static U8SDK instance;

    /**
     * Bound to the main looper when the instance is built, so runOnMainThread queues work on the
     * main thread from any thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onAppCreate runs.
     */
    private SDKParams developInfo;
    private Activity context;
    private IU8SDKListener listener;
    /**
     * Starts as a no-op adapter, so lifecycle calls forwarded before a channel registers do
     * nothing instead of failing.
     */
    private IActivityCallback activityCallback = new ActivityCallbackAdapter();

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /**
     * Reads assets/developer_config.properties into the SDKParams that the plugins take.
     */
    public void onAppCreate(Application application) {
        Properties configs = new Properties();
        // Try-with-resources closes the asset stream on both paths.
        try (InputStream in = application.getAssets().open(DEVELOPER_CONFIG)) {
            // Read as UTF-8 through a Reader, not as the ISO-8859-1 that
            // Properties.load(InputStream) assumes.
            configs.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A missing or unreadable file is only logged. The empty Properties still become
            // developInfo, so every getString call then returns null.
            Log.e(TAG, DEVELOPER_CONFIG + " not read", e);
        }
        developInfo = new SDKParams(configs);
    }

    public void onAppAttachBaseContext(Application application, Context base) {}

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {}

    public void onTerminate() {}

    public void InitYv() {}

    /**
     * Keeps the game activity and checks the permissions; the plugins start once all are granted,
     * at once when they already are, else when the request is answered.
     */
    public void init(Activity activity) {
        // Stored before the check, so getContext returns this activity from then on.
        this.context = activity;
        PermissionsChecker checker = PermissionsChecker.getInstance();
        if (checker.lacksPermissions()) {
            checker.requestPermissions();
        } else {
            // With nothing lacking, the granted path is entered directly. A fresh int array, one
            // slot per default permission, is all zeros, which is
            // PackageManager.PERMISSION_GRANTED, so this matches a request answered with
            // everything granted.
            checker.onRequestPermissionsResult(PermissionsChecker.PERMISSION_REQUEST_CODE,
                    PermissionsChecker.default_permission, new int[PermissionsChecker.default_permission.length]);
        }
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void runOnMainThread(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs later rather
        // than inline.
        mainThreadHandler.post(runnable);
    }

    public void onLoginNoCheck(String result) {
        // Passes the result string to the game without checking its content.
        listener.onLoginResult(result);
    }

    public void onSwitchAccount() {
        listener.onSwitchAccount();
    }

    public void onCreate(Bundle savedInstanceState) {
        activityCallback.onCreate(savedInstanceState);
    }

    public void onStart() {
        activityCallback.onStart();
    }

    public void onRestart() {
        activityCallback.onRestart();
    }

    public void onResume() {
        activityCallback.onResume();
    }

    public void onPause() {
        activityCallback.onPause();
    }

    public void onStop() {
        activityCallback.onStop();
    }

    public void onDestroy() {
        activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        activityCallback.onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        activityCallback.onWindowFocusChanged(hasFocus);
    }

    public void onBackPressed() {
        activityCallback.onBackPressed();
    }
}
