/*
 * Reads a QR code from the camera preview and hands its text back to the caller. The camera is
 * opened in onResume and released in onPause. The preview starts once both the camera and the
 * surface exist, whichever arrives last. Each preview frame goes to onPreviewFrame, and the first
 * frame that decodes sets the result and finishes the activity.
 */
package com.renriro.view;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renriro.R;

import java.io.IOException;

/**
 * Scans a QR code with the camera and returns its text as "extra_api_key". Each preview frame is
 * decoded until one holds a code. The caller has already been granted the camera permission.
 */
public class QRCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader is reused for every frame.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    /**
     * Read once per resume, and used to interpret every frame's bytes.
     */
    private Camera.Size previewSize;

    /**
     * Set while the preview surface exists; the preview starts once both it and the camera are
     * there.
     */
    private SurfaceHolder surfaceHolder;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume and released on every pause, so other apps can use the camera
        // while this one is in the background.
        camera = Camera.open();
        previewSize = camera.getParameters().getPreviewSize();
        // Frames are delivered on the thread that opened the camera, which is the main thread
        // here.
        camera.setPreviewCallback(this);
        // The surface may not exist yet; in that case surfaceCreated starts the preview later.
        startPreview();
    }

    @Override
    protected void onPause() {
        // The callback is removed first, so no frame reaches a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    private void startPreview() {
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                // The dialog only reports the error; the screen stays open without a preview.
                alert(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // After onPause the camera is null and already stopped.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // An NV21 frame starts with its full-size luminance plane, which is all the reader needs.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            // Decoding runs on the main thread for every frame until one contains a code.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The result is set before finish, so the caller receives it.
            setResult(RESULT_OK, new Intent().putExtra("extra_api_key", text));
            finish();
        } catch (ReaderException e) {
            // No readable code in this frame: the next one is tried.
        }
    }
}
