/*
 * Turns SDK callbacks into JSON strings of the form {"event": ..., "data": ...} and hands each one
 * to the U8UnityContext through sendCallback, so the receiver tells callbacks apart by the event
 * value. Login data arrives either as a raw JSON string in onLoginResult or as a UToken in
 * onAuthResult, and both produce event "1" with the same user fields. The isSwitchAccount flag is
 * the only state shared between methods: onSwitchAccount(String) sets it, onLoginResult clears it,
 * and onAuthResult copies it into its payload. Failures and confirmations meant for the user are
 * shown as toasts on the main thread.
 */
package com.u8.sdk;

import android.util.Log;
import android.widget.Toast;

import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

public class UnityU8SDKListener implements IU8SDKListener {

    /**
     * Receiver of every serialized event; tip also passes it to Toast as the Context, so it must
     * be an Android Context.
     */
    private U8UnityContext context;

    /**
     * 是否是切换账号
     */
    private boolean isSwitchAccount = false;
    public UnityU8SDKListener(U8UnityContext context) {
        this.context = context;
    }
    @Override
    public void onResult(int code, String msg) {
        Log.d("U8SDK", "onResult  回调");
        // Only code 33 is forwarded and every other code is just logged; msg is treated as an
        // image path and sent as event "6" with data {"img_url": msg}.
        if(code ==33){
            Log.d("U8SDK", "上报图片给给游戏，图片路径："  +msg);
            try{
                JSONObject img = new JSONObject();
                img.put("img_url",msg);

                JSONObject data = new JSONObject();
                data.put("event", "6");
                data.put("data", img);
                context.sendCallback(data.toString());
            }catch (Exception e){
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onInitResult(InitResult result) {

    }

    @Override
    public void onLoginResult(String data) {

        Log.d("U8SDK", "1111111SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
        Log.d("U8SDK",data);


        // Cleared before parsing, so a later onAuthResult reports isSwitchAccount false for a
        // plain login even if parsing below fails.
        isSwitchAccount = false;
        try {
            Log.d("U8SDK","--> onAuthResult Send data");

            // getString throws JSONException when any of the seven keys is missing, so a partial
            // payload sends nothing and the catch only prints the trace.
            JSONObject loginData = new JSONObject(data);
            //把信息回调给Unity
            JSONObject message = new JSONObject();
            JSONObject userData = new JSONObject();

            // Copied key by key, so only these seven keys reach the receiver, extra keys in data
            // are dropped, and non-string values come out as strings.
            userData.put("open_id",loginData.getString("open_id"));
            userData.put("username",loginData.getString("username"));
            userData.put("spid",loginData.getString("spid"));
            userData.put("token",loginData.getString("token"));
            userData.put("tpUid",loginData.getString("tpUid"));
            userData.put("age",loginData.getString("age"));
            userData.put("attached",loginData.getString("attached"));
            // Same event number as onAuthResult, so the receiver handles both login paths alike.
            message.put("event", "1");
            message.put("data", userData);
            Log.d("U8SDK",message.toString());
            context.sendCallback(message.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSwitchAccount() {
        // Sends event "2" with an empty data string and leaves isSwitchAccount unchanged, unlike
        // the overload that takes JSON.
        try{
            JSONObject data = new JSONObject();
            data.put("event", "2");
            data.put("data", "");
            context.sendCallback(data.toString());

        }catch (Exception e){
            e.printStackTrace();

        }

    }

    @Override
    public void onSwitchAccount(String json) {
        Log.d("U8SDK","SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
        // Set before sending, so a following onAuthResult reports isSwitchAccount true; it stays
        // true until onLoginResult runs.
        isSwitchAccount = true;

        try {
            JSONObject data = new JSONObject();
            data.put("event", "2");
            // json is stored as a string value, so it arrives escaped inside data rather than as a
            // nested object.
            data.put("data", json);
            context.sendCallback(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast is shown even when building or sending the message threw.
        tip("切换帐号成功");
    }


    @Override
    public void onLogout() {
        // Unlike every other callback, this passes null instead of an {"event", "data"} string.
        context.sendCallback(null);
    }

    @Override
    public void onPayResult(PayResult result) {

    }

    @Override
    public void onGameExit() {
        // Event "3" carries {"type": 1}; onGameExitDialog sends the same event with type 0, so
        // only type separates the two.
        Log.d(U8SDK.TAG, "--> CALLBACK_GAMEEXIT");

        try {
            JSONObject type = new JSONObject();
            type.put("type", 1);

            JSONObject data = new JSONObject();
            data.put("event", "3");
            data.put("data", type);

            context.sendCallback(data.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGameExitDialog() {
        Log.d(U8SDK.TAG, "--> onGameExitDialog");
        try {
            JSONObject type = new JSONObject();
            type.put("type", 0);

            JSONObject data = new JSONObject();
            data.put("event", "3");
            data.put("data", type);

            context.sendCallback(data.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGamePopExitDialog() {
        Log.d(U8SDK.TAG, "--> onGamePopExitDialog");

        // Event "4" carries an empty data string and no type.
        try {
            JSONObject data = new JSONObject();
            data.put("event", "4");
            data.put("data", "");

            context.sendCallback(data.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchLogin() {
        // Builds exactly the same message as onSwitchAccount(), so the receiver cannot tell which
        // of the two fired.
        try{
            JSONObject data = new JSONObject();
            data.put("event", "2");
            data.put("data", "");
            context.sendCallback(data.toString());

        }catch (Exception e){
            e.printStackTrace();

        }

    }

    @Override
    public void onAuthResult(UToken authResult) {
        Log.d(U8SDK.TAG, "--> onAuthResult");

        // A failed result is never sent on; it only shows a toast. The error text is included when
        // getErrMsg is not "", so a UToken built with no message shows the short form, while a
        // null message set through setErrMsg shows "Msg:(null)".
        if (!authResult.isSuc()) {

            // CALLBACK FOR LOGIN FAILED
            if (!"".equals(authResult.getErrMsg())) {
                tip("SDK登录认证失败,Msg:(" + authResult.getErrMsg() + ")");
            } else {
                tip("SDK登录认证失败!");
            }

        } else {

            // Filled in one try and sent from another, so if a put throws, the partly filled
            // object is still sent. A null getter value, such as cptoken when never set, drops its
            // key, because JSONObject.put removes a key whose value is null.
            JSONObject json = new JSONObject();

            try {
                json.put("isSuc", authResult.isSuc());
                // Reflects whichever of onSwitchAccount(String) and onLoginResult ran last.
                json.put("isSwitchAccount", isSwitchAccount);

                if (authResult.isSuc()) {

                    json.put("open_id", authResult.getUserID());
                    json.put("username", authResult.getUsername());
                    json.put("token", authResult.getToken());
                    json.put("cptoken", authResult.getCptoken());

                    json.put("spid", authResult.getSpid());
                    json.put("tpUid", authResult.getTpUid());
                    json.put("extension", authResult.getExtension());
                    json.put("attached", authResult.getAttached());
                    json.put("age", authResult.getAge());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Log.d(U8SDK.TAG, "--> onAuthResult Send data");
                JSONObject data = new JSONObject();
                data.put("event", "1");
                data.put("data", json);
                context.sendCallback(data.toString());

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCallbackData(String data) {
        Log.d(U8SDK.TAG, "onCallbackData");

        try {
            // Event "5" wraps the raw string unchanged as a string value.
            JSONObject jsondata = new JSONObject();
            jsondata.put("event", "5");
            jsondata.put("data", data);
            context.sendCallback(jsondata.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tip(final String tip) {
        // Posted through runOnMainThread, so tip may be called from callbacks on any thread.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityU8SDKListener.this.context, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
