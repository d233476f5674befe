/*
 * Checks that a value written through one ACache instance, including non-ASCII text, is read back
 * by a fresh instance, and that a key never written reads as null.
 */
package com.calveria.cash_register.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void valuePutIsReadBackByANewCache() {
        Context context = RuntimeEnvironment.getApplication();
        ACache.get(context).put("result", "扫码 1");
        assertEquals("扫码 1", ACache.get(context).getAsString("result"));
        assertNull(ACache.get(context).getAsString("cookie"));
    }
}
