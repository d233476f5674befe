/*
 * Stores string values as UTF-8 files in an "ACache" folder under the app's cache directory, one
 * file per key, named by the key. Every instance returned by get points at the same folder, so a
 * value put through one instance is read back by any other.
 */
package com.calveria.cash_register.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ACache {

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs();
        return new ACache(dir);
    }

    //一个key一个文件，UTF-8
    public void put(String key, String value) {
        try {
            FileOutputStream out = new FileOutputStream(new File(cacheDir, key));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            // On an IOException the stack trace is printed and put returns normally.
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            // A key that was never put gives null, the same result as a read failure.
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
