/*
 * Checks and requests Android runtime permissions for the SDK's context through a lazily created
 * singleton. lacksPermissions stores the list it was given in PermissionList, and both the
 * no-argument requestPermissions and the retry dialog reuse that stored list, so a check has to
 * run before a request. The host Activity must forward onRequestPermissionsResult here; when every
 * result is granted, hasAllPermissionsGranted also initializes the push, user, pay, share,
 * analytics, download and channels plugins, otherwise a dialog that cannot be dismissed asks
 * again, or opens the app's settings page when a permission was denied with "don't ask again".
 */
package com.u8.sdk.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Analytics;
import com.u8.sdk.plugin.U8ChannelsAPI;
import com.u8.sdk.plugin.U8Download;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Push;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8User;

public class PermissionsChecker {
    /**
     * 默认权限
     */
    public static String[] default_permission = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * 需要权限的状态码，权限回调
     */
    public static final int PERMISSION_REQUEST_CODE = 9999;
    private static  PermissionsChecker mInstance = null;
    /**
     * Last list passed to lacksPermissions; while it is still null, requestPermissions() returns
     * without requesting anything.
     */
    private String[] PermissionList;



    public static PermissionsChecker getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsChecker();
        }
        return mInstance;
    }

    /**
     * @return 如果应用缺少必要的权限则返回true
     */
    public boolean lacksPermissions() {
        // Uses default_permission, and so also stores it as the list later requests reuse.
        return lacksPermissions(default_permission);
    }

    /**
     * 判断是否缺少权限
     *
     * @param permissions
     * @return 如果应用缺少权限返回true
     */
    public boolean lacksPermissions(String... permissions) {
        this.PermissionList = permissions;
        boolean isLackPermission = false;
        // Stops at the first missing permission and logs only that one; the result is true if any
        // is lacking, and false for an empty list.
        for (String permission : PermissionList) {
            if (lacksPermission(permission)) {
                isLackPermission = true;
                Log.e(U8SDK.TAG,permission);
                Log.e(U8SDK.TAG,"permission-> false");
                break;
            }
        }
        return  isLackPermission;
    }

    /**
     * 判断是否缺少权限
     * @param permission
     * @return
     */
    private boolean lacksPermission(String permission) {

        boolean isLackPermission = false;
        try {
            // The check depends on the app's target SDK: 23 and above use
            // ContextCompat.checkSelfPermission, lower targets use PermissionChecker, which also
            // consults app ops.
            PackageInfo info = U8SDK.getInstance().getContext().getPackageManager().getPackageInfo(U8SDK.getInstance().getContext().getPackageName(), 0);
            if (info.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                int targetPermission = ContextCompat.checkSelfPermission(U8SDK.getInstance().getContext(), permission);
                if (targetPermission != PackageManager.PERMISSION_GRANTED) {
                    isLackPermission = true;
                }
            } else {
                int targetPermission = PermissionChecker.checkSelfPermission(U8SDK.getInstance().getContext(), permission);
                if (targetPermission != PackageManager.PERMISSION_GRANTED) {
                    isLackPermission = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, isLackPermission stays false and the permission counts
            // as present.
            e.printStackTrace();
        }

        return isLackPermission;
    }

    //动态获取权限
    public void requestPermissions() {
        requestPermissions(PermissionList);
    }


    /**
     * 动态获取权限，需要在Activity中的onRequestPermissionsResult()里实现回调处理
     *
     * @param permissions 权限
     */
    public void requestPermissions(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // The outcome arrives later in the Activity's onRequestPermissionsResult under code 9999;
        // getContext is passed where ActivityCompat needs an Activity.
        ActivityCompat.requestPermissions(U8SDK.getInstance().getContext(), permissions, PERMISSION_REQUEST_CODE);

    }


    //实现接口回调的处理
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored here.
        if (requestCode == PERMISSION_REQUEST_CODE) {

            if(hasAllPermissionsGranted(grantResults)){
                Log.d(U8SDK.TAG,"已得到用户权限！");
            }else {
                Log.d(U8SDK.TAG,"缺少权限，提示用户授权！");
                boolean canAsk = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(U8SDK.getInstance().getContext(), permissions[i])) {
                        canAsk = false;
                    }
                }
                final boolean askAgain = canAsk;
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // setCancelable(false) leaves the single button as the only way out: it
                        // requests PermissionList again or, when the system would refuse that at
                        // once, opens the app's settings page, and the game activity asks again
                        // when that page returns. Each new denial forwarded here brings the dialog back.
                        new AlertDialog.Builder(U8SDK.getInstance().getContext()).setTitle("温馨提示")
                                .setMessage("游戏需要一些额外的权限才能正常运行,请您同意授权!")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (askAgain) {
                                            requestPermissions(PermissionList);
                                        } else {
                                            U8SDK.getInstance().getContext().startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", U8SDK.getInstance().getContext().getPackageName(), null)), PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                });
            }
        }
    }

    /**
     * 验证是否有所所有权限
     * @param grantResults
     * @return
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Any single denial returns false before the plugin inits; an empty array passes the loop
        // and counts as granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // Plugin setup runs as a side effect of the check, in this order; an exception in one
        // skips the inits after it, but true is still returned.
        try{
            U8Push.getInstance().init();
            U8User.getInstance().init();
            U8Pay.getInstance().init();
            U8Share.getInstance().init();
            U8Analytics.getInstance().init();
            U8Download.getInstance().init();
            U8ChannelsAPI.getInstance().init();

        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }


}
