/*
 * U8SDK holds a single implementation set through setSDKListener and calls onLoginResult and
 * onSwitchAccount() on it; U8UnityContext installs a UnityU8SDKListener.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

/**
 * What the framework tells the game.
 */
public interface IU8SDKListener {

    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(String data);

    void onSwitchAccount();

    void onSwitchAccount(String json);

    void onLogout();

    void onPayResult(PayResult result);

    void onGameExit();

    void onGameExitDialog();

    void onGamePopExitDialog();

    void onSwitchLogin();

    void onAuthResult(UToken authResult);

    void onCallbackData(String data);
}
