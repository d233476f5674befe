/*
 * WebView callbacks for MainAty. Links stay inside the same WebView and pick up the cached cookie
 * when they point at the app's host. When a page finishes, the loading panel is hidden, and
 * app-host pages get the cached "result" value through showInfoFromJs. A load error shows the
 * bundled error page instead.
 */
package com.calveria.cash_register.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.calveria.cash_register.MainAty;
import com.calveria.cash_register.api.AppConfig;
import com.calveria.cash_register.utils.ACache;

import org.json.JSONObject;

public class MyWebViewClient extends WebViewClient {

    private Context context;
    private LinearLayout progressDialog;
    private WebView mwebview;

    public MyWebViewClient(Context context, WebView mwebview ,LinearLayout progressDialog){
        this.context = context;
        this.progressDialog = progressDialog;
        this.mwebview = mwebview;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //同步cookie
        if (isAppHost(url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, ACache.get(context).getAsString("cookie"));
        }
        // Loading the URL here and returning true keeps navigation inside this WebView instead of
        // passing it to another app.
        view.loadUrl(url);
        return true;
    }

    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(AppConfig.host).getHost();
        return host != null && host.equalsIgnoreCase(appHost);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressDialog.setVisibility(View.GONE);
        if (isAppHost(url)) {
            // Reads the cache through MainAty.aty, so MainAty must have been created. A null
            // result sends an empty string.
            if(ACache.get(MainAty.aty).getAsString("result")==null){
                mwebview.loadUrl("javascript:showInfoFromJs('')");
            } else {
                // 转义结果，防止注入脚本
                mwebview.loadUrl("javascript:showInfoFromJs(" + JSONObject.quote(ACache.get(MainAty.aty).getAsString("result")) + ")");
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        progressDialog.setVisibility(View.GONE);
        // This replaces the failed page with the asset page. Its host is not the app host, so the
        // result injection is skipped for it.
        mwebview.loadUrl("file:///android_asset/error.html");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
