/*
 * Runs a check inside a WebView page and returns the page's answer as this activity's result.
 * onCreate reads the url, appId, appSecret and appParam extras, sets up the WebView and loads the
 * page. Each finished page load calls doCheck, which passes the three values to the page's
 * mcSetCheck function. The page answers by calling callBack on the object registered as
 * mcProtocol, which sets RESULT_OK with a callBackMsg extra and finishes. Back asks for
 * confirmation first, and the activity stays registered with ActivityStack while it exists.
 */
package com.velmetia.kydys;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.notify.ActivityStack;

public class CheckActivity extends AppCompatActivity {
    public WebView webView;
    public String url = "https://review.example:9000/server/app.html";
    public String appId;
    public String appSecret;
    public String appParam;
    public static final String JS_INTERFACE_NAME = "mcProtocol";
    public int loadFlag = 0;

    public final void doCheck() {
        // Each value sits inside a single-quoted script string, so appId "a1" gives
        // mcSetCheck('a1',...), and a missing extra becomes the text null.
        String js = "javascript:mcSetCheck('" + appId + "','" + appSecret + "','" + appParam + "')";
        // the secret is masked in the log
        Log.i("acme", "doCheck: ---javascript:mcSetCheck('" + appId + "','***','" + appParam + "')");
        // The callback receives the script's return value and only logs it.
        webView.evaluateJavascript(js, s -> Log.i("acme", "doCheck: ---" + s));
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        ActivityStack.INSTANCE.addActivity(this);
        Intent in = getIntent();
        String urlTmp = in.getStringExtra("url");
        // A missing or empty extra keeps the default url.
        if (urlTmp != null && !TextUtils.isEmpty(urlTmp)) {
            this.url = urlTmp;
        }
        this.appId = in.getStringExtra("appId");
        this.appSecret = in.getStringExtra("appSecret");
        this.appParam = in.getStringExtra("appParam");
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不允许https页面加载http内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every navigation itself instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every finished load, so a reload or redirect calls mcSetCheck
                // again.
                CheckActivity.this.doCheck();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (message != null) {
                    Toast.makeText(CheckActivity.this, message, Toast.LENGTH_LONG).show();
                }
                // Cancelling completes the alert so page script resumes, and returning true
                // suppresses the default dialog.
                result.cancel();
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        // Page script reaches callBack as mcProtocol.callBack(msg), and only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);

    }

    @Override
    public void onDestroy() {
        ActivityStack.INSTANCE.removeActivity(this);
        super.onDestroy();
    }



    /**
     * Runs on a WebView thread, not the UI thread.
     */
    @JavascriptInterface
    public void callBack(String callBackMsg) {

        Log.i("acme", "callBack: " + callBackMsg);
        Intent in = new Intent();
        in.putExtra("callBackMsg", callBackMsg);
        setResult(RESULT_OK, in);
        finish();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep default handling, while back is always consumed and opens the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        this.showExitDialog();
        return true;
    }

    public final void showExitDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否终止处方审核?")
                .setPositiveButton("取消", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("确定", (dialog, which) -> this.onExitConfirmed(dialog, which)).create().show();
    }

    public final void onExitConfirmed(DialogInterface dialog, int which) {
        this.finish();
    }
}
