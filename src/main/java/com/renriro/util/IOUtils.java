/*
 * Stream helpers for callers that keep the input stream open. One returns the whole text of a
 * stream, and the other copies it into a file.
 */
package com.renriro.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Neither method closes the input stream; that stays with the caller.
 */
public class IOUtils {

    /**
     * Reads the stream to its end as UTF-8. A read error is rethrown unchecked, since callers
     * call this outside a try.
     */
    public static String toString(InputStream inputStream) {
        try {
            return AppMethods.loadTextFile(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the rest of the stream into the file, replacing what it held.
     */
    public static void toFile(InputStream inputStream, File file) throws IOException {
        // FileOutputStream truncates an existing file, so only this stream's bytes remain.
        OutputStream outputStream = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at the end of the stream; a short read writes just the bytes it got.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } finally {
            // Closed in finally, so the file is released even when a read or a write throws.
            outputStream.close();
        }
    }
}
