/*
 * Plays an MJPEG stream over HTTP on a SurfaceView. Start runs a worker thread that connects,
 * reads one multipart part at a time with readFrame, decodes it and paints it through draw, which
 * places it with destination. The volatile thread field is the only stop signal. Start and Stop
 * replace or clear it, and the worker checks it before each frame and again before reporting an
 * error. Stop also disconnects the shared connection, so a read that is blocked returns at once.
 */
package com.renriro.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Shows a multipart MJPEG stream. A thread reads it part by part and draws each JPEG frame on the
 * surface. The handler gets the state as message.obj: "CONNECTION_PROGRESS" while connecting,
 * "CONNECTED" with the first frame, "CONNECTION_ERROR" when the stream fails or ends before Stop.
 */
public class MjpegView extends SurfaceView {

    /**
     * Display mode: the frame scaled to fit, keeping its proportions, and centred.
     */
    public static final int SIZE_BEST_FIT = 2;

    /**
     * Any value other than SIZE_BEST_FIT draws the frame at its own size, centred, and cropped by
     * the surface when it is larger.
     */
    private int displayMode = SIZE_BEST_FIT;

    /**
     * The thread of the current stream. A thread that is no longer this one stops after its frame.
     */
    private volatile Thread thread;
    /**
     * The worker sets this as soon as it opens the connection, so Stop can disconnect it from
     * another thread.
     */
    private volatile HttpURLConnection connection;

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetDisplayMode(int mode) {
        displayMode = mode;
    }

    public void Start(final String url, final Handler handler) {
        // Stopping first clears thread, so an older worker leaves its loop and sends no error when
        // its read fails.
        Stop();
        Thread t = new Thread(() -> stream(url, handler));
        // Assigned before start, so the new worker already counts as current at its first check.
        thread = t;
        t.start();
    }

    public void Stop() {
        thread = null;
        // Disconnecting ends a read that is blocked on the network.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private void stream(String url, Handler handler) {
        handler.obtainMessage(0, "CONNECTION_PROGRESS").sendToTarget();
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            boolean connected = false;
            byte[] jpeg;
            // A null from readFrame means the server closed the stream; the loop then ends and
            // falls through to the error report.
            while (thread == Thread.currentThread() && (jpeg = readFrame(in)) != null) {
                Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                // decodeByteArray gives null for bytes that are not an image. Such a part is
                // skipped but still counts toward CONNECTED.
                if (frame != null) {
                    draw(frame);
                }
                if (!connected) {
                    connected = true;
                    handler.obtainMessage(0, "CONNECTED").sendToTarget();
                }
            }
        } catch (IOException e) {
            // Reported below, unless Stop caused it.
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        // A worker that was replaced or stopped stays quiet; only the current one reports that its
        // stream ended.
        if (thread == Thread.currentThread()) {
            handler.obtainMessage(0, "CONNECTION_ERROR").sendToTarget();
        }
    }

    /**
     * Reads one part: the boundary and header lines up to the empty line after Content-Length, then
     * that many bytes of JPEG. Returns null at the end of the stream.
     */
    @SuppressWarnings("deprecation")
    private static byte[] readFrame(DataInputStream in) throws IOException {
        int length = -1;
        String line;
        // Lines are read until the end of the stream, or until the first empty line after a
        // Content-Length. Empty lines before it, such as the one between parts, are passed over.
        while ((line = in.readLine()) != null && !(line.isEmpty() && length >= 0)) {
            if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                // 15 is the length of "content-length:", so "Content-Length: 4096" gives 4096.
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        if (line == null) {
            return null;
        }
        byte[] frame = new byte[length];
        in.readFully(frame);
        return frame;
    }

    private void draw(Bitmap frame) {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        // Without a surface there is no canvas, and the frame is dropped.
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(frame, null, destination(frame.getWidth(), frame.getHeight(), canvas.getWidth(), canvas.getHeight()), null);
        holder.unlockCanvasAndPost(canvas);
    }

    private Rect destination(int w, int h, int width, int height) {
        if (displayMode == SIZE_BEST_FIT) {
            // For example, a 640x480 frame on a 1080x1920 canvas gives scale min(1.6875, 4.0) =
            // 1.6875, so it is drawn 1080x810 with top (1920 - 810) / 2 = 555.
            float scale = Math.min((float) width / w, (float) height / h);
            w = Math.round(w * scale);
            h = Math.round(h * scale);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
