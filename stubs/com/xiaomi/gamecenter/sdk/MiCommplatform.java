/*
 * Stand-in for the Xiaomi game SDK's entry point (sign-in, billing and exit), which cannot be had
 * here. Sign-in answers 0 with an account made on the spot; pay logs the order it is given and
 * answers unpaid (-18004, cancelled); exit answers 10001; onUserAgreed records nothing.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform sInstance;

    public static MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public void onUserAgreed(Activity activity) {
        Log.d(TAG, "onUserAgreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = new MiAccountInfo(String.valueOf(System.currentTimeMillis()),
                UUID.randomUUID().toString());
        Log.d(TAG, "miLogin uid=" + account.getUid());
        listener.finishLoginProcess(0, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.d(TAG, "miUniPay cpOrderId=" + buyInfo.getCpOrderId() + " amount=" + buyInfo.getAmount()
                + " cpUserInfo=" + buyInfo.getCpUserInfo());
        listener.finishPayProcess(-18004);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
