/*
 * Provides a base implementation of ISDK in which every lifecycle and callback hook does nothing
 * and every query returns a neutral default of 0, false or null. A channel subclass therefore
 * overrides only the hooks it needs. The constructor captures the Activity held by the QUAVEDOR
 * singleton at the moment the adapter is built, so QUAVEDOR's context must already be set by then.
 */
package com.quavedor.mediator.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavedor.mediator.ISDK;
import com.quavedor.mediator.QUAVEDOR;
import com.quavedor.mediator.XLUserExtraData;

public abstract class QUAVEDORAdapter implements ISDK {
    /**
     * Fixed for the adapter's lifetime; if the QUAVEDOR singleton later switches to another Activity,
     * this field still points at the one captured at construction.
     */
    protected final Activity mActivity;
    public QUAVEDORAdapter() {
        mActivity = QUAVEDOR.getInstance().getContext();
    }

    @Override
    public void OnApplicationAttachBaseContext(Context base) {}

    @Override
    public void onInit() {}

    @Override
    public void onLogin() {}

    @Override
    public void logout() {}

    @Override
    public void onPay(XLOrderInfo xlOrderInfo, XLGameRoleInfo xlGameRoleInfo) {}

    @Override
    public void onSwitchLogin() {}

    @Override
    public void loginRole(XLGameRoleInfo xlGameRoleInfo, int type) {}

    @Override
    public void postGiftCode(String code) {}

    @Override
    public void onCreateRole() {}

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    public void onConfigurationChanged(Configuration configuration) {}

    /**
     * A return of 0 is the default channel type for any adapter that does not override this.
     */
    @Override
    public int getChannelType() {
        return 0;
    }

    @Override
    public void onApplicationCreate() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    /**
     * Returning false reports every function ID as unsupported until a subclass overrides this.
     */
    @Override
    public boolean isFunctionSupported(int functionID) {
        return false;
    }

    @Override
    public void showThirdActivity(String activityName) {}

    @Override
    public void onCreate() {}

    @Override
    public void onStart() {}

    @Override
    public void onResume() {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * A return of false tells the caller that no account center was shown.
     */
    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void onPause() {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void showdialog() {

    }

    @Override
    public int getParentChannelType() {
        return 0;
    }

    @Override
    public void onStop() {}

    @Override
    public void onRestart() {}

    @Override
    public void onDestroy() {}

    @Override
    public void submitExtraData(XLUserExtraData xlUserExtraData) {

    }

    /**
     * Returns null here, so callers must handle a missing device ID when a subclass does not
     * supply one.
     */
    @Override
    public String getDeviceID(Activity activity) {
        return null;
    }

    @Override
    public String appInfo() { return null; }

    /**
     * A return of false reports that the SDK does not show its own exit dialog.
     */
    @Override
    public boolean isSDKShowExitDialog() {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Returning false leaves the key event unconsumed, so normal key handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void callFunction(Activity activity, int type) {
    }

    @Override
    public void callFunctionWithParams(Activity activity, int type, Object... params) {

    }

    @Override
    public void openActivity(String activityName) {

    }

    @Override
    public void uploadNode(Activity activity, String nodeName, String params) {

    }

    /**
     * Returns null for every key unless a subclass overrides this.
     */
    @Override
    public String getExtrasConfig(String key) {
        return null;
    }
}
