/*
 * Drives one full launch of the app inside Robolectric against a local printer server. start runs
 * the server, stores the printer and builds MainActivity through create, start and resume. It then
 * pumps the main looper while background work arrives, and finally dumps the visible texts and a
 * screenshot of the decor view. printTexts walks the view tree depth first, in child order.
 */
package com.renriro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriro.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.printerserver.PrinterServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: not a test (the test command leaves it out). It runs
 * the printer-server stand-in, saves that printer once, launches MainActivity as the launcher does,
 * prints the texts of the first screen and writes target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        PrinterServer server = TestSupport.startServer();
        try {
            // The printer is saved before the activity is built, so it is already stored when
            // setup runs the activity's onCreate.
            TestSupport.savePrinter();

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
            // Discovery, the state request and the first websocket messages arrive off the main thread.
            for (int i = 0; i < 80; i++) {
                // Each of the 80 rounds runs the queued main-thread work and then sleeps 100 ms,
                // which gives background threads about eight seconds.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View decor = controller.get().getWindow().getDecorView();
            printTexts(decor);

            // The bitmap takes the laid-out size of the decor view. The qualifiers give 360 by 640
            // dp at xhdpi's 2x scale, which is about 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory. Its target folder must exist, or
            // opening the stream throws.
            File png = new File("target/start-screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            // The activity is torn down while the server is still running. The finally block then
            // stops the server even when a step above failed, which frees port 80.
            controller.pause().stop().destroy();
        } finally {
            server.shutdown();
        }
    }

    private static void printTexts(View view) {
        // A hidden view returns before its children are visited, so nothing inside a GONE or
        // INVISIBLE parent is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
