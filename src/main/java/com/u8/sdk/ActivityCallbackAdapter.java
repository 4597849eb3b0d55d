/*
 * Serves as U8SDK's default activity callback, so lifecycle calls forwarded before
 * setActivityCallback replaces it land on empty bodies instead of a null.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Does nothing on every lifecycle call, so a channel overrides only the calls it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {}

    @Override
    public void onStart() {}

    @Override
    public void onRestart() {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

    /**
     * U8UnityContext forwards the back key before calling super, so this empty body leaves the
     * default back handling as it is.
     */
    @Override
    public void onBackPressed() {}
}
