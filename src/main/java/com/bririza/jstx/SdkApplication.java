/*
 * Hands the app-level lifecycle to U8SDK, calling it before super in onCreate and
 * attachBaseContext and after super in onConfigurationChanged.
 */
package com.bririza.jstx;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.u8.sdk.U8SDK;

public class SdkApplication extends Application {
	

	public void onCreate() {
        U8SDK.getInstance().onAppCreate(this); 
		super.onCreate();
		Log.d(U8SDK.TAG, "channel Application");
		// Runs after U8SDK's app-creation hook and super.onCreate.
		U8SDK.getInstance().InitYv();
		
	
	}
	
	public void attachBaseContext(Context base) {
        U8SDK.getInstance().onAppAttachBaseContext(this, base); 
		super.attachBaseContext(base);		
	}
	
	public void onConfigurationChanged(Configuration config){
		super.onConfigurationChanged(config);
        U8SDK.getInstance().onAppConfigurationChanged(this, config); 
	}
	
	/**
	 * Passes straight to U8SDK without calling super.
	 */
	public void onTerminate(){
        U8SDK.getInstance().onTerminate(); 
	}
	
}
