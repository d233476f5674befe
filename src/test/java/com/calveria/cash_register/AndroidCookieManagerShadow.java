/*
 * Replaces CookieManager.getInstance under Robolectric with one manager that is built lazily and
 * shared by every caller.
 */
package com.calveria.cash_register;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieManager;

/**
 * Host stand-in, not app code: Android ignores setCookie(url, null), Robolectric throws.
 * This shadow ignores a null value as Android does and keeps Robolectric's cookie store.
 */
@Implements(CookieManager.class)
public class AndroidCookieManagerShadow extends ShadowCookieManager {

    /**
     * Built on first use and kept, so a cookie set through one getInstance call is seen by a later
     * getCookie.
     */
    private static CookieManager cookieManager;

    @Implementation
    protected static CookieManager getInstance() {
        if (cookieManager == null) {
            cookieManager = new RoboCookieManager() {
                @Override
                public void setCookie(String url, String value) {
                    if (value != null) {
                        super.setCookie(url, value);
                    }
                }
            };
        }
        return cookieManager;
    }
}
