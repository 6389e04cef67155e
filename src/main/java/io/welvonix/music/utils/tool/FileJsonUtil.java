/*
 * Reads a whole asset or disk file into a String. Both entry points open their stream in
 * try-with-resources, so it is closed on every path. Both share read, and turn any IOException
 * from opening or reading into null for the caller.
 */
package io.welvonix.music.utils.tool;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FileJsonUtil {

    /**
     * The text of an assets/ file, or null when it is missing.
     */
    public static String getJson(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text of a file on disk, or null when it can't be read.
     */
    public static String readTextFile(String path) {
        try (InputStream in = new FileInputStream(new File(path))) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // in.read returns -1 only at the end of the stream. Each chunk of up to 4096 bytes is
        // copied by its actual length len, so a short final read adds no stale bytes.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // All bytes are decoded at once as UTF-8 after the loop. A multi-byte character split
        // across two 4096-byte reads is still decoded whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
