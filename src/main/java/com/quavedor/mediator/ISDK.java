/*
 * Declares every call a channel must answer: app and activity lifecycle, login, logout, pay, role
 * reports, exit and assorted queries. QUAVEDOR creates the implementation by reflection, so it
 * needs a public no-argument constructor.
 */
package com.quavedor.mediator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavedor.mediator.sdk.XLGameRoleInfo;
import com.quavedor.mediator.sdk.XLOrderInfo;

/**
 * A channel of the mediator; QUAVEDOR creates the one that the manifest names and hands each call
 * on to it.
 */
public interface ISDK {

    void OnApplicationAttachBaseContext(Context base);

    /**
     * QUAVEDOR.init calls this right after creating the channel, before it marks the SDK
     * initialized and reports success.
     */
    void onInit();

    void onLogin();

    void logout();

    /**
     * QUAVEDOR.pay passes both objects on unchanged, from inside XLUtils.initializeCall.
     */
    void onPay(XLOrderInfo xlOrderInfo, XLGameRoleInfo xlGameRoleInfo);

    void onSwitchLogin();

    /**
     * QUAVEDOR.setGameRoleInfo calls this; the Activity that method receives is not passed on.
     */
    void loginRole(XLGameRoleInfo xlGameRoleInfo, int type);

    void postGiftCode(String code);

    void onCreateRole();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration configuration);

    int getChannelType();

    void onApplicationCreate();

    void realNameRegister();

    void queryAntiAddiction();

    void onExit();

    void onSaveInstanceState(Bundle outState);

    boolean isFunctionSupported(int functionID);

    void showThirdActivity(String activityName);

    /**
     * Takes no Bundle, so a channel cannot see saved state through this call.
     */
    void onCreate();

    void onStart();

    void onResume();

    void onWindowFocusChanged(boolean hasFocus);

    boolean showAccountCenter();

    void onPause();

    void onNewIntent(Intent intent);

    void showdialog();

    int getParentChannelType();

    void onStop();

    void onRestart();

    void onDestroy();

    void submitExtraData(XLUserExtraData xlUserExtraData);

    String getDeviceID(Activity activity);

    String appInfo();

    boolean isSDKShowExitDialog();

    void onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    void callFunction(Activity activity, int type);

    void callFunctionWithParams(Activity activity, int type, Object... params);

    void openActivity(String activityName);

    void uploadNode(Activity activity, String nodeName, String params);

    String getExtrasConfig(String key);
}
