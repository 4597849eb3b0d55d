/*
 * Starts the framework from its onCreate and forwards each lifecycle call, the back key and
 * activity results to U8SDK, which passes them on to the channel. Startup calls go after super and
 * teardown calls go before it. Permission answers go to PermissionsChecker, and sendCallback
 * delivers a JSON string to the Unity scene through UnityPlayer.UnitySendMessage.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.u8.sdk.utils.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: it starts the framework, hands its lifecycle to U8SDK and the framework's
 * messages to the Unity game.
 */
public class U8UnityContext extends Activity {
    /** The game object in the Unity scene, and its method, that receive every message. */
    public static final String CALLBACK_GAMEOBJECT_NAME = "(u8sdk_callback)";
    public static final String CALLBACK_METHOD_NAME = "OnU8SDKCallback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init, which may start the plugins at once when the
        // permissions are already granted.
        U8SDK.getInstance().setSDKListener(new UnityU8SDKListener(this));
        U8SDK.getInstance().init(this);
        // Forwarded last, after init has chosen whether to request permissions.
        U8SDK.getInstance().onCreate(savedInstanceState);
    }

    public void sendCallback(String jsonData) {
        // The string is passed through as given, with no check.
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, CALLBACK_METHOD_NAME, jsonData);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This answer is what lets the checker start the plugins when the permissions had to be
        // requested.
        PermissionsChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Teardown calls reach the channel before the activity's own super call runs.
        U8SDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        U8SDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying the permission request code triggers a fresh request, and the result
        // is still forwarded to U8SDK afterwards.
        if (requestCode == PermissionsChecker.PERMISSION_REQUEST_CODE) {
            // back from the settings page that the permission dialog opened
            PermissionsChecker.getInstance().requestPermissions();
        }
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        U8SDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The channel sees the back key before super, whose default behaviour finishes the
        // activity.
        U8SDK.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
