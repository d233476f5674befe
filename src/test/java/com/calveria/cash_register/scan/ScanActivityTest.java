/*
 * Runs the whole scan round trip. MainAty's script bridge starts ScanActivity, and the fake
 * surface triggers camera setup. Preview frames are then fed through the shadow camera, and the
 * restarted main page receives the decoded text.
 */
package com.calveria.cash_register.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calveria.cash_register.MainAty;
import com.calveria.cash_register.R;
import com.calveria.cash_register.api.AppConfig;
import com.calveria.cash_register.utils.ACache;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void scannedCodeGoesBackToTheCashierPage() throws Exception {
        ActivityController<MainAty> main = Robolectric.buildActivity(MainAty.class).setup();
        main.get().new JsLiveJavaInterface().showScan();
        // The started activity is recorded only after the main looper runs its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started).setup().get();
        SurfaceView surface = scan.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Calling each registered callback opens the camera through ScanActivity.surfaceCreated.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = scan.camera;
        // Sized for a 640x480 preview: 640*480 luminance bytes plus half as much again, 307200 +
        // 153600 = 460800. A uniform gray frame holds no code, so the scan keeps running and
        // nothing is cached.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // A copy is passed so that the buffer can be rewritten below.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        assertFalse(scan.isFinishing());
        assertNull(ACache.get(scan).getAsString("result"));

        BitMatrix code = new QRCodeWriter().encode("PAY-42", BarcodeFormat.QR_CODE, 640, 480);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The code is drawn only into the first 640*480 bytes, the luminance the activity
                // decodes: dark modules become 0 and light ones 255.
                frame[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Destroying the surface must release the camera.
        assertTrue(shadowOf(camera).isReleased());

        // Restarting MainAty reloads the host page, and when that page finishes, the cached
        // "PAY-42" is passed to its script.
        main.pause().stop().restart();
        assertEquals(AppConfig.host, shadowOf(MainAty.webview).getLastLoadedUrl());
        shadowOf(MainAty.webview).getWebViewClient().onPageFinished(MainAty.webview, AppConfig.host);
        assertEquals("javascript:showInfoFromJs(\"PAY-42\")", shadowOf(MainAty.webview).getLastLoadedUrl());
    }
}
