/*
 * Sends form-encoded POST requests asynchronously through a single shared OkHttpClient, created
 * lazily as a singleton. post flattens the parameter map into a URL-encoded key=value&key=value
 * body and, when debug is on, logs the full URL. It then hands the accepted response codes to the
 * XLRequestCallBack, which later receives OkHttp's failure or response on a background thread.
 */
package com.quavedor.network;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XLHttp {
    /**
     * Static, but it is assigned only in the private constructor, which getInstance runs once.
     */
    private static OkHttpClient okHttpClient;
    private static volatile XLHttp sXLHttp;
    private boolean isDebug = false;

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    private XLHttp() {
        okHttpClient=new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时时间
                .build();//建立客户端对象
    }

    /**
     * The whole lookup is synchronized on the class, so concurrent first calls still create only
     * one instance.
     */
    public static XLHttp getInstance(){
        synchronized (XLHttp.class){
            if(sXLHttp==null){
                sXLHttp=new XLHttp();
            }
            return sXLHttp;
        }
    }

    /**
     * The codes are stored on the callback before the request is sent, so its onResponse can judge
     * the reply; passing no codes means any code is accepted. The callback must be non-null,
     * because setCode is called on it straight away.
     */
    public void post(final String url, final Map<String,String> params, final XLRequestCallBack xlRequestCallBack,final String... codes){
        xlRequestCallBack.setCode(codes);
        Map<String,String> map=params;
        if(map == null){
            map = new HashMap<>();
        }

        // Example: {a=1, b=null} becomes "a=1&b=", with pairs in the map's own iteration order;
        // keys and values are URL-encoded as UTF-8, so {a="x&y"} becomes "a=x%26y".
        StringBuffer stringBuffer = new StringBuffer();
        Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();
            String value = entry.getValue()==null? "" :entry.getValue();
            try {
                stringBuffer.append(URLEncoder.encode(entry.getKey(), "utf-8") + "=" + URLEncoder.encode(value, "utf-8") +(iterator.hasNext()?"&":""));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            if(!iterator.hasNext()){
                break;
            }
        }
        if(isDebug){
            // Adds '?' only when the URL lacks a trailing one, so the logged URL never has "??".
            if(!url.endsWith("?")){
                Log.e("xiaopan",url+"?"+stringBuffer.toString());
            }else{
                Log.e("xiaopan",url+stringBuffer.toString());
            }
        }            //创建requestBody

        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        //建立请求
        Request request = new Request.Builder().url(url).post( RequestBody.create(mediaType,stringBuffer.toString())).build();

        //调用接口，并且传入回调对象为异步任务
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //如果出错
                e.printStackTrace();
                // Transport errors such as timeouts reach the callback here, where they become
                // onError with the exception text.
                xlRequestCallBack.onFailure(call,e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //交给回调处理
                xlRequestCallBack.onResponse(call,response);
            }
        });
    }
}
