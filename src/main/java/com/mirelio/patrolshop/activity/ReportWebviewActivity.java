/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript on and a bridge
 * object exposed to the page as "android". The page drives the activity through that bridge:
 * showback and clearRouter post messages 1 and 2 to the handler, which shows or hides the left
 * button and sets isBackShown; sendShopName fixes the title; loginout opens the login screen. A
 * progress dialog is opened just before loading and closed when progress reaches 100 or a load
 * error arrives. The back key walks the WebView history before it finishes the activity.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.library.base.NormalActivity;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.login.LoginActivity;
import com.mirelio.patrolshop.view.ImageChoiceDialog;

public class ReportWebviewActivity extends NormalActivity {
    @ViewInject(R.id.web)
    WebView mWebView;
    /**
     * Set by sendShopName and never cleared, so once the page has sent a shop name, later page
     * titles no longer replace it.
     */
    boolean showShopName = false;
    /**
     * True only between a showback and a clearRouter call from the page; the left button goes back
     * in history only while it is set.
     */
    private boolean isBackShown = false;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity (the
     * main thread), and bridge calls can post here to change views safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isBackShown = true;
                    setLeftVisibility(View.VISIBLE);
                    break;
                case 2:
                    isBackShown = false;
                    setLeftVisibility(View.GONE);
                    break;

            }
        }
    };


    private WebChromeClient webChromeClient=new WebChromeClient(){

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(!showShopName){
                setTitle(title);
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming at once lets the page's alert() return without any dialog being drawn;
            // returning true marks the alert as handled.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress==100){
                closeProgressDialog();
            }

        }


    };

    @Override
    public void addViewIntoContent(Bundle bundle) {
        addView(R.layout.activity_report_webview);


        // Must be on before loadUrl, or neither the page script nor the bridge registered below
        // would run.
        mWebView.getSettings().setJavaScriptEnabled(true);

        webSettings();



        String url = getIntent().getStringExtra("url");

        // Every link the page follows is loaded in this same WebView; returning true keeps the
        // WebView from handing the URL to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On a load error a toast is shown and the progress dialog is closed as well.
                ToastUtil.show(mContext,"网络繁忙");

               closeProgressDialog();
            }
        });

        mWebView.setWebChromeClient(webChromeClient);

        // A missing "type" extra counts as true. With true, the right button only finishes this
        // screen; with false it asks for confirmation, and its bottom button opens LoginActivity
        // without finishing this one.
        if(getIntent().getBooleanExtra("type",true)){
            setLeftVisibility(View.GONE);
            setRightTxt("返回主页", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }
            });
        }else{
            setLeftVisibility(View.GONE);
            setRightTxt("注销", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageChoiceDialog dialog=new ImageChoiceDialog(mContext);
                    dialog.show();
                    dialog.setMessageGone();
                    dialog.setTitle("是否确定退出登录?");
                    dialog.setOnSaveClickListener(new DialogClickListener() {
                        @Override
                        public void onOneClick() {

                        }

                        @Override
                        public void onTopClick() {

                        }

                        @Override
                        public void onButtomClick() {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    });
                }
            });
        }


        // Registered before the first loadUrl so the page can reach the object as window.android
        // from its first load.
        mWebView.addJavascriptInterface(new AndroidtoJs(), "android");
        showProgressDialog(true);
        mWebView.loadUrl(url);
    }



    @OnClick({R.id.left_view})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_view:

                // Both checks must pass: the page has to have shown the back button, and the
                // WebView needs history to return to.
                if (mWebView.canGoBack() && isBackShown) {
                    mWebView.goBack();
                }
                break;

        }


    }

    private void webSettings() {

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Every load comes from the network and not from the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//是否触发按键为back键
            if (mWebView.canGoBack()) {//判断webview浏览器是否已到了最后一个页面
                mWebView.goBack();//返回上一页面

            } else {
                finish();//关闭当前页面
            }
            // The back key is always consumed here, so super never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    // 回收 WebView


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Each annotated method can be called from page script, such as android.showback().
     */
    public class AndroidtoJs{

        // 定义JS需要调用的方法
        // 被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void loginout() {

            ToastUtil.show(mContext,"请重新登录!");
            startActivity(new Intent(mContext, LoginActivity.class));

        }
        @JavascriptInterface
        public void sendShopName(final String name) {
            showShopName=true;
            // JS calls arrive on the WebView's bridge thread; the title view is touched on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitle(name);
                }
            });
        }




        @JavascriptInterface
        public void showback() {
            // Posts through the handler rather than touching views here, because bridge calls do
            // not arrive on the UI thread.
            handler.sendEmptyMessage(1);

        }

        @JavascriptInterface
        public void clearRouter() {

            handler.sendEmptyMessage(2);
        }


    }
}
