/*
 * Static helpers for external storage state and path, creating directories, writing a byte array
 * to a file, opening a file for reading, and closing streams quietly. Write failures are printed
 * and swallowed, while openInputStream reports problems as exceptions.
 */
package com.norridex.lib.commom.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件和目录
 */
public class FileUtils {

    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 目录不存在时创建（含上级目录）。
     */
    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // An existing path, even a plain file, is left as it is.
            dir.mkdirs();
        }
    }

    /**
     * 写入文件，覆盖原有内容；上级目录不存在时创建。
     */
    public static void writeBytes(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file before writing.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public static InputStream openInputStream(File file) throws IOException {
        if (!file.exists()) {
            // Checked before opening, so a missing file and a directory give different messages.
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        }
        return new FileInputStream(file);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Errors on close are dropped, so a call in a finally block cannot replace an
                // exception already thrown.
                closeable.close();
            } catch (IOException e) {
                // 忽略
            }
        }
    }
}
