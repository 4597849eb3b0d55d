/*
 * Exchanges a Mi SDK session token and uid for the game's own user info by posting them, together
 * with app and device identifiers, to a login endpoint. getInstance hands out one lazily created
 * instance. login shows a loading dialog, builds the form map and posts it. On either outcome it
 * stops the dialog before calling the notifier. The success path reads the JSON field toGameInfo
 * and turns it into an XLUserInfo.
 */
package com.telsalin.mi;

import android.app.Activity;
import android.provider.Settings;
import android.telecom.Call;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quavedor.dialog.CustomProgressDialog;
import com.quavedor.mediator.QUAVEDOR;
import com.quavedor.mediator.sdk.listener.IXLLoginNotifier;
import com.quavedor.mediator.sdk.user.XLUserInfo;
import com.quavedor.network.XLHttp;
import com.quavedor.network.XLRequestCallBack;
import com.quavedor.xlutils.XLUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 小米登陆
 */
public class MiLogin {
    /**
     * Created on the first getInstance call; the null check has no locking.
     */
    private static MiLogin sInstance;
    private Call mCall;

    private MiLogin() {
    }

    public static MiLogin getInstance() {
        if (sInstance == null) sInstance = new MiLogin();
        return sInstance;
    }

    /**
     * Returns the device ANDROID_ID, or an empty string if the lookup throws; login sends this
     * value as onid.
     */
    public String getAndroidID() {
        String androidID = "";
        try {
            androidID = Settings.Secure.getString(QUAVEDOR.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidID;
    }

    public void login(Activity activity, String gameCode, String token, String uid, IXLLoginNotifier ixlLoginNotifier) {
        CustomProgressDialog.showLoading(QUAVEDOR.getInstance().getContext());
        String appId = XLUtils.getMetaData(activity, "appId");
        String loginUrl = XLUtils.getMetaData(activity, "loginUrl");
        Map<String, String> map = new HashMap<>();
        map.put("session", token);
        map.put("uid", uid);
        // The appId and loginUrl meta-data values fall back to fixed defaults when they are
        // missing or empty.
        map.put("appId", TextUtils.isEmpty(appId) ? "YOUR_MI_APP_ID" : appId);
        // siteCode is the game code with ANDROID appended, so ABC becomes ABCANDROID.
        map.put("siteCode", gameCode + "ANDROID");
        map.put("gameCode", gameCode);
        map.put("packageName", activity.getPackageName());
        map.put("language", "ZH");
        map.put("onid", getAndroidID());
        map.put("os", "android");
        XLHttp.getInstance().post(TextUtils.isEmpty(loginUrl) ? "https://login.game-sdk.example/partner/xiaomi/login" : loginUrl, map, new XLRequestCallBack() {
            @Override
            protected void onSuccess(String response) {
                CustomProgressDialog.stopLoading();
                Log.e("MiLogin", "onLoginSuccess: " + response);
                Gson gson = new Gson();
                // The response is parsed into a raw Map, then toGameInfo is written back to JSON
                // and read as XLUserInfo, so its field names must match that class.
                Map map = gson.fromJson(response, Map.class);
                Object toGameInfo = map.get("toGameInfo");
                XLUserInfo userInfo = gson.fromJson(gson.toJson(toGameInfo), XLUserInfo.class);
                ixlLoginNotifier.onLoginSuccess(userInfo);
            }

            @Override
            protected void onError(String value) {
                CustomProgressDialog.stopLoading();
                ixlLoginNotifier.onLoginFailed(value);
            }
        }, "1400");
    }
}
