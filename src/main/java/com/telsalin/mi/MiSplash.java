/*
 * Splash screen for the Mi build. It gives XLSplash the game code and agreement URLs, and when the
 * splash ends it launches the game activity found by class name. onSplashFnish starts that
 * activity, tells the Mi SDK the user agreed, then finishes itself.
 */
package com.telsalin.mi;

import android.content.Intent;

import com.telsalin.xlsplash.XLSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class MiSplash extends XLSplash {

    private static final String GAME_CLASS_NAME_TAG = "com.u8.sdk.U8UnityContext";


    @Override
    public void onSplashFnish() {
        Class<?> gameClass = null;
        try {
            // Looking the class up by name means no compile-time reference to the game activity is
            // needed.
            gameClass = Class.forName(GAME_CLASS_NAME_TAG);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, gameClass));
        MiCommplatform.getInstance().onUserAgreed(this);
        finish();
    }


    @Override
    protected String getGameCode() {
        return MiSDK.GAME_CODE;
    }

    @Override
    protected String getUserAgreementUrl() {
        return "http://appsmobile.policy-pages.example/poxy/qs/userpoxy.html";
    }

    @Override
    protected String getPrivacyUrl() {
        return "http://appsmobile.policy-pages.example/poxy/qs/privacypoxy.html";
    }

    @Override
    protected String[] getOtherUrl() {
        return null;
    }

    @Override
    protected String getChildrenPrivacyPolicyUrl() {
        return null;
    }


}
