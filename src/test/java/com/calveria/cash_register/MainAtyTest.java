/*
 * Robolectric tests for how MainAty hosts its web page. Each test drives the static WebView and
 * its client directly, then checks the shadow's recorded loads, reloads and back calls. Scan
 * results and cookies are seeded through ACache to check what reaches the page.
 */
package com.calveria.cash_register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.calveria.cash_register.api.AppConfig;
import com.calveria.cash_register.utils.ACache;
import com.calveria.cash_register.web.MyWebViewClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {

    /**
     * JUnit makes a new instance for each test, so these fields are rebuilt and every test starts
     * from a newly set-up activity.
     */
    private final MainAty aty = Robolectric.buildActivity(MainAty.class).setup().get();
    private final ShadowWebView web = shadowOf(MainAty.webview);
    private final WebViewClient client = web.getWebViewClient();

    @Test
    public void startLoadsTheCashierPage() {
        assertEquals(AppConfig.host, web.getLastLoadedUrl());
        assertEquals("cashier_android", MainAty.webview.getSettings().getUserAgentString());
        assertTrue(web.getJavascriptInterface("JsLiveJavaInterface") instanceof MainAty.JsLiveJavaInterface);
        assertTrue(client instanceof MyWebViewClient);
        // No page has finished loading yet, so the progress view is still shown.
        assertEquals(View.VISIBLE, aty.progressDialog.getVisibility());
    }

    @Test
    public void refreshReloadsThePage() {
        aty.ivRefresh.performClick();
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void backKeyGoesBackThenFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        //the WebView's provider keeps key events from its listener here: hand them on as Android does
        Object listeners = ReflectionHelpers.getField(MainAty.webview, "mListenerInfo");
        View.OnKeyListener keys = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        web.setCanGoBack(true);
        keys.onKey(MainAty.webview, KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(aty.isFinishing());
        // With no history the back count stays at 1 and the activity finishes instead of going
        // back.
        web.setCanGoBack(false);
        keys.onKey(MainAty.webview, KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(aty.isFinishing());
    }

    @Test
    public void permissionsAskedOnStartUntilGranted() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(aty).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Arrays.asList(perms), Arrays.asList(asked.requestedPermissions));
        // Granting and then reporting success must not trigger another request, so the last
        // request stays the same object.
        shadowOf(aty.getApplication()).grantPermissions(perms);
        aty.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        assertSame(asked, shadowOf(aty).getLastRequestedPermission());
    }

    @Test
    public void linksLoadInTheWebViewWithTheCookieOnlyForTheAppHost() {
        // The cookie is seeded under the "cookie" key before the link is followed.
        ACache.get(aty).put("cookie", "sid=1");
        String own = AppConfig.host + "/pay";
        String other = "http://other.example/";
        assertTrue(client.shouldOverrideUrlLoading(MainAty.webview, own));
        assertEquals(own, web.getLastLoadedUrl());
        assertEquals("sid=1", CookieManager.getInstance().getCookie(own));
        // Links to other hosts also load in the WebView and return true, but they get no cookie.
        assertTrue(client.shouldOverrideUrlLoading(MainAty.webview, other));
        assertEquals(other, web.getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(other));
    }

    @Test
    public void pageFinishedHandsTheScanResultToThePage() {
        client.onPageFinished(MainAty.webview, AppConfig.host);
        assertEquals(View.GONE, aty.progressDialog.getVisibility());
        // With no cached result, the page gets an empty single-quoted string.
        assertEquals("javascript:showInfoFromJs('')", web.getLastLoadedUrl());
        ACache.get(aty).put("result", "a\"b");
        // A finished page on another host loads nothing, so the last URL is unchanged.
        client.onPageFinished(MainAty.webview, "http://other.example/");
        assertEquals("javascript:showInfoFromJs('')", web.getLastLoadedUrl());
        client.onPageFinished(MainAty.webview, AppConfig.host);
        // The cached value a"b arrives as a double-quoted string with its quote escaped.
        assertEquals("javascript:showInfoFromJs(\"a\\\"b\")", web.getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsTheErrorPage() throws Exception {
        client.onReceivedError(MainAty.webview, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR", AppConfig.host);
        assertEquals(View.GONE, aty.progressDialog.getVisibility());
        assertEquals("file:///android_asset/error.html", web.getLastLoadedUrl());
        // Opening the asset throws if error.html is not packaged, so this checks that the page
        // loaded above exists.
        aty.getAssets().open("error.html").close();
    }
}
