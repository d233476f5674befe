/*
 * Scans QR codes from the camera preview, stores the first decoded text in the cache under
 * "result", then closes. The surface callbacks own the camera. It is opened and started when the
 * surface is created and released when the surface is destroyed. Between those two calls every
 * preview frame goes to onPreviewFrame, which tries to decode it with ZXing until one frame holds
 * a code.
 */
package com.calveria.cash_register.scan;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calveria.cash_register.BaseActivity;
import com.calveria.cash_register.R;
import com.calveria.cash_register.utils.ACache;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Package-visible rather than private; holds a camera only while the surface exists and is
     * null after surfaceDestroyed.
     */
    Camera camera;
    private Camera.Size size;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_scan;
    }

    @Override
    public void initView() {
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        // Read once here and reused for every frame, so every frame is decoded as if it has this
        // preview size.
        size = camera.getParameters().getPreviewSize();
        try {
            // If the preview can't be attached to the surface, the activity closes without
            // starting the preview.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            //无法预览，返回收银页面
            finish();
            return;
        }
        // Registered before startPreview, so the first frame already reaches onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is cleared first so that no frame arrives while the camera is being
        // released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the first width*height bytes are read, as luminance, and the whole frame is decoded
        // with no crop; for a 640x480 preview that is 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // A decoded code overwrites any earlier value stored under the same key.
            ACache.get(this).put("result", text);
            finish();
        } catch (ReaderException e) {
            //这一帧没有二维码，继续扫描
        }
    }
}
