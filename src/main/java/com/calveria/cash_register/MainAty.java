/*
 * Shows the cashier site from AppConfig.host in a single full-screen WebView. initView sets up the
 * WebView, copies the cached "cookie" value into the cookie store for that URL, adds a JavaScript
 * bridge that opens ScanActivity, and loads the page. MyWebViewClient then hides the loading panel
 * and passes the cached scan result back into the page. The static webview, mContext and aty
 * fields are shared with the bridge and the client. Camera and storage permissions are checked on
 * every start, and onRestart builds the page again.
 */
package com.calveria.cash_register;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calveria.cash_register.api.AppConfig;
import com.calveria.cash_register.scan.ScanActivity;
import com.calveria.cash_register.utils.ACache;
import com.calveria.cash_register.web.MyWebViewClient;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainAty extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    @Bind(R.id.base_loading)
    LinearLayout progressDialog;
    @Bind(R.id.iv_refresh)
    ImageView ivRefresh;
    public static WebView webview;
    public static Context mContext;
    /**
     * MyWebViewClient reads ACache through this reference, so it is only valid after onCreate has
     * run.
     */
    public static MainAty aty;
    private WebSettings webSettings;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        aty = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView and come before initView, which passes the bound
        // progressDialog to the web client.
        ButterKnife.bind(this);
        //带上host初始化默认页面
        initView(AppConfig.host);
    }

    @OnClick(R.id.iv_refresh)
    void top_Refresh() {
        // Reloads the current page, whichever one the user has reached, not the host root.
        webview.reload();
    }

    public void initView(String url) {
        webview = findViewById(R.id.webview);
        webSettings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This setter only exists from API 16, hence the version guard.
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setJavaScriptEnabled(true);//允许js执行
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开窗口
        //设置相关缓存信息
        webSettings.setAppCachePath(getFilesDir() + getPackageName() + "/cache");
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(false);  //不支持缩放
        webSettings.setBuiltInZoomControls(true); //设置出现缩放工具
        webSettings.setUseWideViewPort(true);//图片适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);//隐藏h5缩放控制
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering is applied only where layer types exist, from API 11.
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // This overrides the earlier setting, so images load automatically only on KitKat and
        // later and are off on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        //自定义agent
        webSettings.setUserAgentString("cashier_android");

        //同步cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Sets the stored cookie for this URL before loadUrl, so the first request already carries
        // it. A cache miss passes null.
        cookieManager.setCookie(url, ACache.get(this).getAsString("cookie"));

        //加载webview
        webview.addJavascriptInterface(new JsLiveJavaInterface(), "JsLiveJavaInterface");
        webview.loadUrl(url);
        webview.setWebViewClient(new MyWebViewClient(this, webview, progressDialog));

        // Back moves through the WebView history. With no history left it finishes the activity.
        // Only key-down events are handled.
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                        webview.goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                }
                // Returning false lets the default key handling run as well, including for the
                // back press that called finish.
                return false;
            }
        });
    }


    public class JsLiveJavaInterface {

        private String TAG = "JsLiveJavaInterface";

        @JavascriptInterface
        public void showScan() {
            // Bridge calls arrive off the main thread, and the WebView and startActivity must run
            // on it, so the work is posted.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    // Passes an empty string to the page's showInfoFromJs before the scanner
                    // opens, clearing any earlier result shown there.
                    webview.loadUrl("javascript:showInfoFromJs('')");
                    startActivity(new Intent(MainAty.this, ScanActivity.class));
                }
            });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start. If both permissions are already held, nothing happens.
        requestCodeQrcodePermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which calls the granted and denied callbacks and
        // reruns the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * After all permissions for code 1 are granted, EasyPermissions calls this method again, and
     * the hasPermissions check then skips the request.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQrcodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限",
                    REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    @Override
    protected void onRestart() {
        // Coming back from the stopped state, for example after ScanActivity closes, initView runs
        // again: settings, cookie, bridge and client are reapplied and the host page reloads.
        super.onRestart();
        //带上host初始化默认页面
        initView(AppConfig.host);
    }
}
