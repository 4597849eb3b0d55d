/*
 * Gates work until SDK initialization completes and also provides UI-thread, toast and manifest
 * metadata helpers. onSDKInit must run first to create the observable. initializeCall then runs a
 * task at once if initialization is done, or registers it as an Observer that fires when
 * onSDKInitialized(true) is called.
 */
package com.quavedor.xlutils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.Observable;
import java.util.Observer;

public class XLUtils {
    private static InitObservable mInitObservable;

    public static class InitObservable extends Observable {
        private boolean initialized = false;
        /**
         * Only true notifies observers; false just resets the flag. Observers are never removed,
         * so each later true call runs every queued task again.
         */
        public void setInitialized(boolean initialized) {
            this.initialized = initialized;

            if(initialized) {
                setChanged();
                notifyObservers();
            }
        }

        public boolean getInitialized() {
            return initialized;
        }
    }

    public static void initializeCall(final Runnable runnable) {
        if(runnable == null)
            return;

        // Calling this before onSDKInit throws a NullPointerException, because mInitObservable is
        // still null.
        if(mInitObservable.getInitialized()) {
            runnable.run();
        } else {
            mInitObservable.addObserver(new Observer() {
                @Override
                public void update(Observable observable, Object o) {
                    runnable.run();
                }
            });
        }
    }

    public static void onSDKInit() {
        // Creating a new observable drops every task queued on the previous one.
        mInitObservable = new InitObservable();
    }

    public static void onSDKInitialized(boolean initialized) {
        mInitObservable.setInitialized(initialized);
    }

    public static void runOnUiThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static void toast(final Activity activity, final String msg) {
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns an empty string only when the package lookup fails; a key that is absent or not a
     * string yields null from Bundle.getString.
     */
    public static String getMetaData(Activity activity,String key){
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
