/*
 * Static helpers for display and data: loading bundled fonts and text assets, building a Gson that
 * skips fields declared by RealmObject, and parsing HTML on both old and new Android. Others
 * format byte sizes, Unix-second dates, hour-minute durations and rounded percentages. None of
 * them keep state, so each call builds a new Typeface, Gson or formatter.
 */
package com.renriro.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppMethods {

    public static Typeface getFontCoreSansD55Bold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/CoreSansD55Bold.otf");
    }

    public static Typeface getFontCoreSansD35Regular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/CoreSansD35Regular.otf");
    }

    public static Gson getRealmGson() {
        return new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Skips only fields declared on RealmObject itself, so fields declared in
                        // subclasses such as the axis classes are still serialized.
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
    }

    /**
     * Returns the whole asset as UTF-8 text, or an empty string if opening or reading fails;
     * errors on close are ignored.
     */
    public static String loadJson(Context context, String assetName) {
        String jsonString = "";
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetName);
            jsonString = loadTextFile(inputStream);
        } catch (IOException e) {
            // an unreadable asset yields an empty string
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return jsonString;
    }

    /**
     * Collects 4096-byte chunks until read reports -1 or 0, then decodes all bytes at once, so a
     * multi-byte character split across two chunks still decodes correctly.
     */
    static String loadTextFile(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        while (true) {
            int len = inputStream.read(bytes);
            if (len <= 0) {
                return new String(byteStream.toByteArray(), "UTF8");
            }
            byteStream.write(bytes, 0, len);
        }
    }

    public static Spanned fromHtml(String html) {
        // A null input returns null instead of an empty Spanned.
        if (html == null) {
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Example with bytes=1536 and si=false: unit is 1024, exp = floor(log 1536 / log 1024) = 1,
     * the prefix is "Ki" and 1536/1024 gives "1.5 KiB".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        final int unit = si ? 1000 : 1024;

        // Values under one unit, including negatives, print as raw bytes; this keeps exp at 1 or
        // more below.
        if (bytes < unit) {
            return bytes + " B";
        }

        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp-1 indexes the prefix string; even Long.MAX_VALUE gives exp 6, which is 'E', the last
        // index.
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // The default locale sets the decimal separator, so some locales print "1,5 KiB".
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatDate(long value) {
        // The value is taken as Unix seconds and scaled to milliseconds; the output is in the
        // device time zone.
        Date date = new Date(value * 1000L);
        SimpleDateFormat df = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        return df.format(date);
    }

    /**
     * Example: 5,400,000 ms gives 1 hour with 1,800,000 ms left, or 30 minutes, so the result is
     * "1h 30m"; under an hour gives only minutes, and seconds are dropped.
     */
    public static String getDurationBreakdown(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

        StringBuilder sb = new StringBuilder(32);
        if (hours > 0) {
            sb.append(hours);
            sb.append("h ");
        }
        sb.append(minutes);
        sb.append("m");

        return (sb.toString());
    }

    public static String formatDecimal(BigDecimal bd) {
        // Half-up rounding to a whole number turns 12.5 into 13 and 12.4 into 12; a null argument
        // throws NullPointerException.
        bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(0);
        df.setMinimumFractionDigits(0);
        // With grouping off, 1234.6 prints as "1235%" with no thousands separator.
        df.setGroupingUsed(false);

        return df.format(bd) + "%";
    }
}
