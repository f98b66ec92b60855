/*
 * Small static file helpers. cleanup deletes a directory tree depth-first, because File.delete
 * removes only empty directories.
 */
package cn.org.bjca.amiibo.h;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }

    public static void writeBytes(byte[] data, String path) throws IOException {
        // Overwrites any existing file; try-with-resources closes the stream even when write
        // throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    /**
     * Removes the live-check pictures left under files/cloudwalk.
     */
    public static void cleanup(Context context) {
        delete(new File(context.getFilesDir(), "cloudwalk"));
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        // Runs after the children are gone, so the directory is empty when it is deleted.
        f.delete();
    }
}
