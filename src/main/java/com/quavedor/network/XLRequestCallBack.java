/*
 * Serves as the base OkHttp callback: it decides whether a server reply counts as success and
 * delivers the outcome to the subclass's onSuccess or onError on the main thread. A reply succeeds
 * when the HTTP status is successful and its JSON "code" matches one of the codes set through
 * setCode, or any code when none were set. Otherwise onError receives the JSON "msg", the HTTP
 * status message or the exception text.
 */
package com.quavedor.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class XLRequestCallBack implements Callback {
    /**
     * Bound to the main looper, so both notices run on the UI thread even though OkHttp calls in
     * from a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean mDialogISGone; //加载框
    private String[] mCode;
    private XLRequestCallBack mCallback;
    public boolean isDialogISGone() {
        return mDialogISGone;
    }

    public String [] getCode() {
        return mCode;
    }

    public void setCode(String... code) {
        this.mCode = code;
    }

    public void onResponse(Call call, Response response)  {
        if (response.isSuccessful()) { //回调的方法执行在子线程。

            try {
                String string = response.body().string();
                // The lock is class-wide, so reply parsing is serialized across all callback
                // instances.
                synchronized (XLRequestCallBack.class) {
                    //获取成功的数据
                    JSONObject jsonObject=new JSONObject(string);
                    // If "code" is missing, getString throws; the catch below then turns that into
                    // onError with the exception text.
                    String code = jsonObject.getString("code");
                    String [] codes = getCode();
                    if(codes == null || codes.length <=0 ){
                        noticeActivitySuccess(string); //通知回调
                    }else{
                        boolean isSuccessful = false;
                        // Example: with codes {"0","200"}, a reply {"code":"200"} goes to
                        // onSuccess with the raw body, and {"code":"1","msg":"x"} goes to
                        // onError("x").
                        for (String successful : codes) {
                            if(successful.equals(code)){
                                isSuccessful = true;
                                break;
                            }
                        }
                        if(isSuccessful){
                            noticeActivitySuccess(string); //通知回调
                        }else{
                            //code不对
                            noticeActivityError(jsonObject.getString("msg"));
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                noticeActivityError(e.toString());
            }
        }else{
            // A non-2xx status skips JSON parsing entirely, closes the unread body and reports only
            // the HTTP status message.
            response.close();
            noticeActivityError(response.message());
        }
    }

    public void onFailure(Call call, final IOException e) {
        noticeActivityError(e.toString());
    }

    protected void noticeActivityError(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(msg);
            }
        });
    }

    protected abstract void onError(String msg);

    protected void noticeActivitySuccess(final String string) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(string);
            }
        });
    }

    protected abstract void onSuccess(String string);

    public void setDialogISGone(boolean dialogISGone) {
        mDialogISGone = dialogISGone;
    }
}
