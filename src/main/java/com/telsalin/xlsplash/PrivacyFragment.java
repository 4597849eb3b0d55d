/*
 * Shows a web page named in the fragment arguments, inside a WebView with a back button.
 * onCreateView reads two arguments: data (the URL) and type. type decides whether back closes the
 * whole activity or only removes this fragment. When the view is destroyed, the activity's
 * privacy_fragment container is hidden.
 */
package com.telsalin.xlsplash;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyFragment extends Fragment {

    private WebView mLqYhxyActivityWebView;
    private ImageView mLqPrivacyBack;
    /**
     * When this is non-empty, back finishes the host activity; when it is null or empty, back
     * removes only this fragment.
     */
    private String mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, data stays empty and mType stays null.
        String data = "";
        if (bundle != null) {
            data = bundle.getString("data");
            mType = bundle.getString("type");
        }
        View root = inflater.inflate(R.layout.xl_privacy, container, false);
        mLqPrivacyBack = root.findViewById(R.id.xl_privacy_back);
        mLqPrivacyBack.setOnClickListener(v -> fnish());

        mLqYhxyActivityWebView = root.findViewById(R.id.xl_yhxy_activity_web_view);
        WebSettings ws = mLqYhxyActivityWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        ws.setAllowFileAccess(true); // 设置可以访问文件
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        ws.setSupportZoom(false);
        ws.setUseWideViewPort(true); // 将图片调整到合适的大小
        ws.setLoadWithOverviewMode(true); // 屏大小自适应
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");//设置编码格式
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The argument is a percentage, so 100 starts the page at its actual size.
        mLqYhxyActivityWebView.setInitialScale(100);
        mLqYhxyActivityWebView.setFocusableInTouchMode(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 自动加载图片
        ws.setLoadsImagesAutomatically(true);
        mLqYhxyActivityWebView.loadUrl(data);
        return root;
    }

    /**
     * Back handler. It finishes the host activity when mType is set; otherwise it commits a
     * transaction that removes this fragment, which leads to onDestroyView.
     */
    private void fnish() {
        if (!TextUtils.isEmpty(mType)) {
            getActivity().finish();
        } else {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, including removal through fnish, so the container is hidden
        // on both back paths. The host activity must contain a view with id privacy_fragment, or
        // this line throws.
        getActivity().findViewById(R.id.privacy_fragment).setVisibility(View.GONE);
    }
}
