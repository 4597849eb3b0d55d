/*
 * Shows the web page passed in the "url" extra and keeps the WebView hidden until loading reports
 * 100 percent. Pages call back into the app through a bridge registered as "Callback": close ends
 * the activity, wechatpay asks whether payment finished and ends the activity on either answer,
 * and orderidCallback does nothing. onCreate sets up the settings and bridge, then the chrome
 * client, and loads the URL last, so all of it is in place before the first request.
 */
package com.telsalin.xlwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class XLWebViewActivity extends Activity {
    private WebView mWebView;
    private String mItemCode;
    private String mOrderId;
    private String mParam;
    private String mChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_web_view);
        initView();
        initWebChromeClient();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mWebView.loadUrl(url);
    }

    private void initView() {
        mWebView = findViewById(R.id.webview);
        // Hidden so a partly loaded page is not seen; onProgressChanged reveals it.
        mWebView.setVisibility(View.INVISIBLE);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 允许js直接打开窗口，如window.open()
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 单列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 关闭缩放
        settings.setSupportZoom(false);
        // 页面按视口宽度自适应缩放
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this zooms the page out so its width fits the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // 允许网页申请地理位置权限
        settings.setGeolocationEnabled(true);
        // 设定编码
        settings.setDefaultTextEncodingName("utf-8");
        // 开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        // 开启数据库存储功能
        settings.setDatabaseEnabled(true);
        // 开启应用缓存功能
        settings.setAppCacheEnabled(true);
        // 开启插件支持
        settings.setPluginState(WebSettings.PluginState.ON);
        // 设置页面的渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 初始缩放比例
        mWebView.setInitialScale(100);
        mWebView.setFocusableInTouchMode(true);
        // 默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // Page scripts reach these methods as window.Callback; only methods annotated
        // @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(new WebViewJsInterface(), "Callback");
    }

    private void initWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Lower progress values leave the view hidden; only a reading of 100 makes it
                // visible.
                if (newProgress == 100) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    class WebViewJsInterface {
        @JavascriptInterface
        public void orderidCallback(String orderId) {
        }

        @JavascriptInterface
        public void wechatpay() {
            // The bridge calls in on its own thread; the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(XLWebViewActivity.this)
                            .setMessage("是否支付完成")
                            .setNegativeButton("支付未完成", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both answers end the activity in the same way; which button
                                    // was pressed is not passed on.
                                    XLWebViewActivity.this.finish();
                                }
                            })
                            .setPositiveButton("我已支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XLWebViewActivity.this.finish();
                                }
                            })
                            .show();
                }
            });
        }

        @JavascriptInterface
        public void close() {
            // Lets the page's script close this screen.
            XLWebViewActivity.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("devlog", "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
