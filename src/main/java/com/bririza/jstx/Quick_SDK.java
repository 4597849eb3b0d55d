/*
 * Connects a U8SDK-based game to the QUAVEDOR mediator. On its first call, Init registers the
 * mediator's pay, init, login, switch-account and exit notifiers, starts the mediator, and
 * forwards activity lifecycle events to it. A login or account switch stores the user's passport
 * and ck, builds a query with createLoginURL, and runs CheckUserLogin. CheckUserLogin fetches the
 * check URL off the main thread through httpGet and, on a SUCCESS reply, hands the user to U8SDK
 * as a JSON login result. The remaining methods turn U8SDK calls and data into mediator calls, and
 * pay reads the uid left by the last login.
 */
package com.bririza.jstx;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.quavedor.mediator.QUAVEDOR;
import com.quavedor.mediator.sdk.XLGameRoleInfo;
import com.quavedor.mediator.sdk.XLOrderInfo;
import com.quavedor.mediator.sdk.listener.IXLExitNotifier;
import com.quavedor.mediator.sdk.listener.IXLInitNotifier;
import com.quavedor.mediator.sdk.listener.IXLLoginNotifier;
import com.quavedor.mediator.sdk.listener.IXLPayNotifier;
import com.quavedor.mediator.sdk.listener.IXLSwitchAccountNotifier;
import com.quavedor.mediator.sdk.user.XLUserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

/**
 * One shared object serves every caller. The mediator callbacks write the login fields, and pay
 * and CheckUserLogin read them, so those fields always describe whichever account logged in last.
 */
public class Quick_SDK {
	private static Quick_SDK Instance =  null;
		private String TAG = "LUYOU";
	/**
	 * The object is created lazily on the first call, and the same object is returned on every
	 * later call.
	 */
	public static Quick_SDK getInstance() {
		if(Instance == null) {
			Instance = new Quick_SDK();
		}
		return Instance;
	}
	private static int AndroidIosOneAccount=0;
	
	/**
	 * After a login, uid and passport both hold the mediator passport and token holds its ck. spid
	 * and tpuid come from Init and are sent with the login check.
	 */
	private String uid,token,passport,tpuid,spid;
	/**
	 * Guards Init so that the notifiers and the lifecycle callback are registered, and the
	 * mediator started, at most once even if Init runs again.
	 */
	private Boolean channelInitialized=false;
	/**
	 * CheckUser is the base that the encoded login query is appended to, and url keeps the last
	 * check URL built from it.
	 */
	private String url,CheckUser,GoodsName;
	private String productCode;
	private String productKey;
	private static Boolean isInitSuccess = false;
	
	
	public void Init(SDKParams param) {

		// These values are read again on every Init call, so a later call refreshes them even
		// though the SDK is set up only once.
		spid = param.getString("spid");
		tpuid = param.getString("tpuid");
		CheckUser = param.getString("CheckUserLogin");
	    GoodsName = param.getString("GoodsName");
		
		
		if(channelInitialized==false){
			channelInitialized = true;
			initChannelSdk();
		}

	}
	
	/**
	 * The notifiers are registered before InitSDK starts the mediator, so any callback it raises
	 * during start-up already has a handler.
	 */
	public void initChannelSdk()
	{
		Log.d("lunplay","initChannelSdk");
		//调用SDK支付结果回调
		QUAVEDOR.getInstance().setIXLPayNotifier(new IXLPayNotifier() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailed(String msg) {
			}

			@Override
			public void onCancel(String cpOrderID) {
			}});
		
		//XLSDK初始化
		Log.d("lunplay","setInitNotifier");
		QUAVEDOR.getInstance().setIXLInitNotifier(new IXLInitNotifier() {
			@Override
			public void onSuccess() {
				Log.d("lunplay","setInitNotifier  onSuccess");
			}

			@Override
			public void onFailed(String msg) {
			}
		});
		
		// 登录成功回调
		Log.d("lunplay","setLoginNotifier");
		QUAVEDOR.getInstance().setIXLLoginNotifier(new IXLLoginNotifier(){
			@Override
			public void onLoginSuccess(XLUserInfo userInfo) {
				Log.d("lunplay","setLoginNotifier  onSuccess");
				uid = userInfo.getPassport();
				passport = uid;
				token  = userInfo.getCk();
				Log.d(TAG,"setLoginNotifier"+uid);
				
				try {
					url = CheckUser + createLoginURL(userInfo);
					CheckUserLogin checkuser = new CheckUserLogin();
					// The arguments map to the check URL, the user id and the token;
					// doInBackground never reads the fourth value.
					checkuser.execute(url,uid,token,"1");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}					
				
			}

			@Override
			public void onLoginCancell(String msg) {
			}

			@Override
			public void onLoginFailed(String msg) {
			}

			// A logout from the mediator is reported to U8SDK as an account switch.
			@Override
			public void onLogout() {
				U8SDK.getInstance().onSwitchAccount();

			}
		});
		
		// 切换账号回调
		QUAVEDOR.getInstance().setIxlSwitchAccountNotifier(new IXLSwitchAccountNotifier() {

			// The switched account replaces uid, passport and token, and it is checked the same
			// way as a normal login.
			@Override
			public void onLoginSuccess(XLUserInfo userInfo) {
				Log.d("lunplay","setLoginNotifier  onSuccess");
				uid = userInfo.getPassport();
				passport = uid;
				token  = userInfo.getCk();
				Log.d(TAG,"setLoginNotifier"+uid);
				
				try {
					url = CheckUser + createLoginURL(userInfo);
					CheckUserLogin checkuser = new CheckUserLogin();
					checkuser.execute(url,uid,token,"1");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoginCancell(String msg) {
			}

			@Override
			public void onLoginFailed(String msg) {
			}

			@Override
			public void onLogout() {
			}
		});

		// 退出SDK回调
		QUAVEDOR.getInstance().setIXLExitNotifier(new IXLExitNotifier() {

			// Once the mediator confirms exit, the game ends by finishing the activity that U8SDK
			// holds.
			@Override
			public void onSuccess() {
				U8SDK.getInstance().getContext().finish();
			}

			@Override
			public void onFailed(String msg) {
			}

			
		});

	
		// Starts the mediator only after every notifier above is in place.
		InitSDK();
		
		// Forwards the host activity's lifecycle to the mediator, passing U8SDK's current activity
		// wherever a context is needed.
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onDestroy(){
				super.onDestroy();
			    Log.d(U8SDK.TAG, "channel onDestroy");
			    QUAVEDOR.getInstance().onDestroy(U8SDK.getInstance().getContext());
			}
			
			@Override
			public void onNewIntent(Intent intent){
				super.onNewIntent(intent);
				Log.d(U8SDK.TAG, "channel onNewIntent");
				QUAVEDOR.getInstance().onNewIntent(intent);
			}
			
			@Override
			public void onBackPressed(){
				super.onBackPressed();
			}
			
			@Override
			public void onPause(){
				super.onPause();
				Log.d(U8SDK.TAG, "channel onPause");
				QUAVEDOR.getInstance().onPause(U8SDK.getInstance().getContext());
			}
			
			@Override
			public void onRestart(){
				super.onRestart();
				Log.d(U8SDK.TAG, "channel onRestart");
				QUAVEDOR.getInstance().onRestart(U8SDK.getInstance().getContext());
			}
			
			@Override
			public void onResume(){
				super.onResume();
				Log.d(U8SDK.TAG, "channel onResume");
				QUAVEDOR.getInstance().onResume(U8SDK.getInstance().getContext());
			}
			
			@Override
			public void onStart(){
				super.onStart();
				Log.d(U8SDK.TAG, "channel onStart");
				QUAVEDOR.getInstance().onStart(U8SDK.getInstance().getContext());
			}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data){
				super.onActivityResult(requestCode, resultCode, data);
				Log.d(U8SDK.TAG, "channel onActivityResult");
				QUAVEDOR.getInstance().onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
			}
			@Override
			public void onConfigurationChanged(Configuration newConfig){
				super.onConfigurationChanged(newConfig);
				QUAVEDOR.getInstance().onConfigurationChanged(newConfig);
			}
			// Unlike the other overrides, this one does not call super.
			@Override
			public void onWindowFocusChanged(boolean hasFocus){
				QUAVEDOR.getInstance().onWindowFocusChanged(hasFocus);
			}
			@Override
			public void onStop(){
				super.onStop();
				Log.d(U8SDK.TAG, "channel onStop");
				QUAVEDOR.getInstance().onStop(U8SDK.getInstance().getContext());
			}
			// Logs before calling super, then lets the mediator run its own creation step.
			@Override
			public void onCreate(Bundle savedInstanceState){
				Log.d(U8SDK.TAG, "channel onCreate");
				super.onCreate(savedInstanceState);
				QUAVEDOR.getInstance().onCreate();	
			}
		});
	}
	
	private void getChannelId() {
	}
	
	/**
	 * Initialises the mediator with the activity that U8SDK currently holds.
	 */
	private void InitSDK(){
		Log.d("debug","\u5bee\ufffd\u6fee\u5b2a\u57b5\u6fee\u5b2a\u5bf2sdk");
		QUAVEDOR.getInstance().init(U8SDK.getInstance().getContext());

	}
	
	 public void login(){
		 Log.d("lunplay","login");
		 QUAVEDOR.getInstance().Login();
	 }

	 public void logout(){
		 QUAVEDOR.getInstance().logout();
	 }
	 
	 /**
	  * Copies U8SDK role data into an XLGameRoleInfo and reports it to the mediator. The role ID
	  * also fills the party role ID and the profession ID.
	  */
	 public void submitExtraData(UserExtraData userData){
	    	int type = userData.getDataType();
	    	// A fixed default party name is used when the game gives a null or empty one.
	    	String PartyName = "\u93c3\u72b2\u5e9c\u5a32\ufffd";
			if ((!"".equals(userData.getPartyName())) && (userData.getPartyName() != null)) {
				PartyName = userData.getPartyName();
			} 
			  // When the game gives no creation time, the current time in whole seconds is used,
			  // so 5000 ms becomes "5".
			  Date date = new Date();
		      String RoleCreateTime = String.valueOf(date.getTime() / 1000L);
		      if(userData.getRoleCreateTime() != 0){
		    	  RoleCreateTime = String.valueOf(userData.getRoleCreateTime());
		      }
		      Log.d(U8SDK.TAG, "RoleCreateTime: "+RoleCreateTime);
					XLGameRoleInfo roleInfo = new XLGameRoleInfo();
					roleInfo.setServerID(userData.getServerID()+"");
					roleInfo.setServerName(userData.getServerName());
					roleInfo.setGameRoleName(userData.getRoleName());
					roleInfo.setGameRoleID(userData.getRoleID());
					roleInfo.setGameBalance(userData.getMoneyNum()+""); // 游戏虚拟币余额
					roleInfo.setVipLevel(userData.getVipLevel()+"");
					roleInfo.setGameUserLevel(userData.getRoleLevel());
					roleInfo.setPartyName(PartyName);
					roleInfo.setRoleCreateTime(RoleCreateTime);
					roleInfo.setPartyId("");
					roleInfo.setGameRoleGender("");
					roleInfo.setGameRolePower("");
					roleInfo.setPartyRoleId(userData.getRoleID());
					roleInfo.setPartyRoleName("");
					roleInfo.setProfessionId(userData.getRoleID());
					roleInfo.setProfession("");
					roleInfo.setFriendlist("\u93c3\ufffd");

					// Data type 2 sends the role with mode 0 and then mode 1, type 3 sends mode 1,
					// and type 4 sends mode 2. Any other type sends nothing.
					if (type == 2) {
						QUAVEDOR.getInstance().setGameRoleInfo(U8SDK.getInstance().getContext(), roleInfo, 0);
						QUAVEDOR.getInstance().setGameRoleInfo(U8SDK.getInstance().getContext(), roleInfo, 1);
				    }else if (type == 3) {
					 QUAVEDOR.getInstance().setGameRoleInfo(U8SDK.getInstance().getContext(), roleInfo, 1);
				    } else if (type == 4) {
				     QUAVEDOR.getInstance().setGameRoleInfo(U8SDK.getInstance().getContext(), roleInfo, 2);
				    }
	 }
	 public void switchLogin(){
		
	 }
	 public void ExitGame(){
		 QUAVEDOR.getInstance().exitApp();
	 }
	 /**
	  * Builds the role and the order from the U8SDK pay parameters and starts the mediator
	  * payment.
	  */
	 public void pay(PayParams payParams){

			XLGameRoleInfo roleInfo = new XLGameRoleInfo();
			roleInfo.setServerID(payParams.getServerId());
			roleInfo.setServerName(payParams.getServerName());
			roleInfo.setGameRoleName(payParams.getRoleName());
			roleInfo.setGameRoleID(payParams.getRoleId());
			roleInfo.setGameUserLevel(payParams.getRoleLevel() + "");
			roleInfo.setVipLevel(payParams.getRoleLevel() + "");
			roleInfo.setGameBalance("");
			roleInfo.setPartyName("");
			XLOrderInfo orderInfo = new XLOrderInfo();

			orderInfo.setCpOrderID(payParams.getOrderID()); // CP生成的订单号
			orderInfo.setGoodsName(payParams.getProductName()); // 物品名称
			roleInfo.setRoleCreateTime("");
			orderInfo.setGoodsDesc(payParams.getProductName()); // 物品描述
			// A coin count of 0 with a positive pay type is raised to 1. For example, count 0 with
			// pay type 3 sends 1, while count 0 with pay type 0 sends 0.
			int count=payParams.getCoinNum();
			if(payParams.getCoinNum() == 0 && payParams.getPayType() > 0){
				Log.d(U8SDK.TAG, "\u7ec0\u714e\u5bd8\u9359\u509b\u669f\u95bf\u6b12\ue1e4:"+count+";\u95b2\u5d87\u7586\u6d93\ufffd1");
				count = 1;
			}
			orderInfo.setCount(count); // 物品数量（这里是元宝或钻石）
			orderInfo.setAmount(payParams.getPrice()); // 价格
			orderInfo.setGoodsID(payParams.getProductId()); // 购买物品的ID
			//额外参数 用以支付回调对帐 格式：SPID_@@_SERVERID_@@_CHANNELID_@@_CHARGEID_@@_OPENID_@@_ORDERID 
			orderInfo.setExtrasParams(payParams.getSpid() + "_@@_" + payParams.getServerId() + "_@@_" + QUAVEDOR.getInstance().getChannelType() + "_@@_" + payParams.getPayType() + "_@@_" + uid + "_@@_" + payParams.getOrderID());

			// The extras set above embed uid from the last login, so before any login it appears
			// as the text "null".
			QUAVEDOR.getInstance().pay(orderInfo, roleInfo);

	 }

		/**
		 * Builds the query in a fixed field order, URL-encoding each user field and the spid from
		 * Init as UTF-8. For example, a passport "a b" becomes "a+b". A null field makes
		 * URLEncoder throw.
		 */
		public String createLoginURL(XLUserInfo user) throws UnsupportedEncodingException{
			StringBuilder sb = new StringBuilder();
			sb.append("?");
			sb.append("sitecode=");
			sb.append(URLEncoder.encode(user.getSitecode(), "utf-8"));
			sb.append("&passport=");
			sb.append(URLEncoder.encode(user.getPassport(), "utf-8"));
			sb.append("&t=");
			sb.append(URLEncoder.encode(user.getT(), "utf-8"));
			sb.append("&ck=");
			sb.append(URLEncoder.encode(user.getCk(), "utf-8"));
			sb.append("&gameCode=");
			sb.append(URLEncoder.encode(user.getGameCode(),"utf-8"));
			sb.append("&spid=");
			sb.append(URLEncoder.encode(spid,"utf-8"));
				// the query carries the login check key, so it is not logged
				Log.d(TAG, "createLoginURL passport:" + user.getPassport());
				return sb.toString();
			}
	
	/**
	 * Sends a plain GET and joins the response lines without their line breaks, so "SUCCESS\n"
	 * reads back as "SUCCESS". Any failure, including an error status that makes getInputStream
	 * throw, is printed and returns null.
	 */
	public static String httpGet(String url) {  

        String result = null;  
        HttpURLConnection connection=null;  
        InputStreamReader in=null;  
        try {    
            URL mURL = new URL(url);

            connection = (HttpURLConnection) mURL.openConnection();  
              
            in = new InputStreamReader(connection.getInputStream());  
              
            BufferedReader bufferedReader = new BufferedReader(in);  
            StringBuffer strBuffer = new StringBuffer();  
            String line = null;  
            while ((line = bufferedReader.readLine()) != null) {    
                strBuffer.append(line);    
            }    
                result = strBuffer.toString();    
              
        } catch (Exception e) {    
            e.printStackTrace();   
        } finally {  
              
            // The connection is disconnected and the reader closed whether or not reading
            // succeeded.
            if (connection != null) {    
                connection.disconnect();    
            }    
            if (in != null) {  
                try {  
                    in.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
              
        }    
          
        return result;

	}
	
	/**
	 * Runs the login check off the main thread. Its parameters are the check URL, the user id and
	 * the token.
	 */
	class CheckUserLogin extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String checkUrl = params[0];
			String UserId = params[1];
			String Token = params[2];
			String mCheckResult=null;

			Log.d(TAG, "doInBackground UserId:" + UserId);

			// Blocks this background thread until the server replies or the request fails.
			mCheckResult =httpGet(checkUrl);

			Log.d(TAG, "doInBackground UserId:" + UserId);

			try {

				Log.e("ganga", "LoginCheck result:" + mCheckResult);

				// Only a body equal to SUCCESS, ignoring case, completes the login. A null result
				// or any other body leaves the user unreported to U8SDK.
				if (mCheckResult != null&& mCheckResult.equalsIgnoreCase("SUCCESS")) {
					// The user id fills both open_id and username, and age is always 0.
					JSONObject obj = new JSONObject();

					obj.put("open_id", UserId);
					obj.put("username", UserId);
					obj.put("token", Token);
					obj.put("attached", "");
					obj.put("tpUid", tpuid);
					obj.put("spid", spid);
					obj.put("age", 0);
					// U8SDK登录成功回调
					U8SDK.getInstance().onLoginNoCheck(obj.toString());

				} else {
					U8SDK.getInstance().runOnMainThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}

			} catch (Exception e) {
				Log.e("ganga", "LoginCheck ERROR:" + e.toString());
			}
			// The raw reply is returned, but onPostExecute does nothing with it.
			return mCheckResult;
		}

		@Override
		protected void onPostExecute(String Result) {
		}

	}
}
