/*
 * Asks the game server to create an order for a Mi payment, then either opens a web page or fills
 * the order with the server's order id and amount. pay posts user, item, role and device fields to
 * the payUrl meta-data value, or to a fixed default when that is empty. The loading dialog is
 * stopped before either callback runs. When the response carries a non-empty otpyl, that value is
 * opened in XLWebViewActivity and the notifier is not called. Otherwise orderInfo is updated and
 * notifier.onSuccess fires, which MiSDK uses to start the Mi payment.
 */
package com.telsalin.mi;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.telsalin.xlwebview.XLWebViewActivity;
import com.quavedor.dialog.CustomProgressDialog;
import com.quavedor.mediator.QUAVEDOR;
import com.quavedor.mediator.sdk.XLGameRoleInfo;
import com.quavedor.mediator.sdk.XLOrderInfo;
import com.quavedor.mediator.sdk.listener.IXLPayNotifier;
import com.quavedor.mediator.sdk.user.XLUserInfo;
import com.quavedor.network.XLHttp;
import com.quavedor.network.XLRequestCallBack;
import com.quavedor.xlutils.XLUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小米支付
 */
public class MiPay {
    public static final String GAME_CODE = "XXMJYCS";

    private MiPay() {
    }

    private static MiPay sInstance;

    public static MiPay getInstance() {
        if (sInstance == null) sInstance = new MiPay();
        return sInstance;
    }

    public void pay(Activity activity, String gameCode, XLUserInfo userInfo,
                    XLOrderInfo orderInfo, XLGameRoleInfo roleInfo, IXLPayNotifier notifier) {
        CustomProgressDialog.showLoading(QUAVEDOR.getInstance().getContext());
        String payUrl = XLUtils.getMetaData(activity, "payUrl");
        Map<String, String> map = new HashMap<>();
        map.put("gameCode", gameCode);
        // userInfo comes from an earlier login; if it is null, this line throws before any request
        // is sent.
        map.put("passport", userInfo.getPassport());
        map.put("itemCode", orderInfo.getGoodsID());
        map.put("siteCode", gameCode + "ANDROID");
        map.put("packageName", activity.getPackageName());
        // serverCode is the lower-cased game code followed by the server id, so ABC and 7 give
        // abc7; Locale.ROOT keeps the lowering independent of the device language.
        map.put("serverCode", gameCode.toLowerCase(Locale.ROOT) + roleInfo.getServerID());
        map.put("os", "android");
        map.put("desc", orderInfo.getGoodsDesc());
        map.put("language", "ZH");
        map.put("roleid", roleInfo.getGameRoleID());
        // Game extras go out as tokenParams. The goods id and description are each sent twice, as
        // itemCode/desc and as cpItemID/cpItemName.
        map.put("tokenParams", orderInfo.getExtrasParams());
        map.put("cpItemID", orderInfo.getGoodsID());
        map.put("cpItemName", orderInfo.getGoodsDesc());
        map.put("onid", getAndroidID());
        XLHttp.getInstance().post(TextUtils.isEmpty(payUrl) ? "https://pay.game-sdk.example/iapXiaomi/init?" : payUrl, map, new XLRequestCallBack() {
            @Override
            protected void onSuccess(String response) {
                CustomProgressDialog.stopLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // A non-empty otpyl sends the user to a web page instead, and the return skips
                    // notifier.onSuccess entirely.
                    if (object.has("otpyl") && !TextUtils.isEmpty(object.getString("otpyl"))) {
                        Intent intent = new Intent(activity, XLWebViewActivity.class);
                        intent.putExtra("url", object.getString("otpyl"));
                        activity.startActivity(intent);
                        return;
                    } else {
                        // orderInfo is changed in place, so the caller's onSuccess reads the
                        // server order id and amount from the same object.
                        String lunplayOrderId = object.getString("lunplayOrderId");
                        double amount = object.getDouble("amount");
                        orderInfo.setCpOrderID(lunplayOrderId);
                        orderInfo.setAmount(amount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifier.onSuccess();
            }

            @Override
            protected void onError(String value) {
                CustomProgressDialog.stopLoading();
                notifier.onFailed(value);
            }
        }, "1000");
    }

    /**
     * Same lookup as MiLogin.getAndroidID: returns an empty string when Settings throws.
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
}
