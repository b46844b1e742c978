package com.dalvolin.gamemaster.engine.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 引擎的文件位置与整文件读写
 *
 * The data folder (config, node list, queued user actions, the engine's own data) and its log
 * folder lie under the app's private files folder. init must run before any file is asked for.
 */
public class FileUtils {

    private static File dataDirectory;
    private static File logDirectory;

    public static void init(Context context) {
        dataDirectory = new File(context.getFilesDir(), "gamemaster");
        logDirectory = new File(dataDirectory, "log");
        logDirectory.mkdirs();
    }

    public static File getDataFile(String name) {
        return new File(dataDirectory, name);
    }

    public static File getLogFile(String name) {
        return new File(logDirectory, name);
    }

    public static String getDataDirectoryAbsolutePath() {
        return dataDirectory.getAbsolutePath();
    }

    /**
     * @return the whole content, or null when the file is missing or cannot be read
     */
    public static byte[] read(File file) {
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return HttpUtils.input2byte(in);
        } catch (Exception e) {
            return null;
        } finally {
            Misc.close(in);
        }
    }

    /**
     * Replaces the file's content with data.
     *
     * @return true when all of it was written
     */
    public static boolean write(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            Misc.close(out);
        }
    }
}
