/*
 * Singleton that keeps a floating-window position, a running maximum "shorten time total" and an
 * autostart value in a JSON file from the app's data directory. The file is read once when the
 * instance is built. After that, each change made through a synchronized setter rewrites the whole
 * file with all four fields.
 */
package com.dalvolin.gamemaster.engine.util;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 配置记录
 */
public class Config {

    private final static String FILE_NAME = "config";

    private final static String NAME_X_FLOAT_WND = "x_float_wnd";
    private final static String NAME_Y_FLOAT_WND = "y_float_wnd";
    private final static String NAME_SHORTEN_TIME_TOTAL = "shorten_time_total";
    private final static String NAME_AUTO_START = "auto_start";

    /**
     * -1 means no position has been loaded; no setter in this class changes these two, so they
     * only hold what load read.
     */
    private int xFloatWnd = -1;
    private int yFloatWnd = -1;

    private long shortenTimeTotal = 0L;
    private long autostart = 0L;

    public static Config getInstance() {
        return instance;
    }

    /**
     * Built during class initialization, so the file is read on first use of the class, before
     * getInstance can return.
     */
    private final static Config instance = new Config();

    private Config() {
        load();
    }

    public long getShortenTimeTotal() {
        return shortenTimeTotal;
    }

    public long getAutostart() {
        return autostart;
    }

    public synchronized void setShortenTime(long value) {
        // Only larger values are stored, so the total is a high-water mark: with 500 stored,
        // setShortenTime(300) is ignored and setShortenTime(800) stores 800 and saves.
        if (value > shortenTimeTotal) {
            shortenTimeTotal = value;
            save();
        }
    }

    public synchronized void setAutostart(long value) {
        // An unchanged value skips the file write.
        if (this.autostart != value) {
            this.autostart = value;
            save();
        }
    }

    /**
     * 从持久存储中加载配置信息
     */
    private void load() {
        JsonReader jr = null;
        try {
            // FileReader throws when the file does not exist yet, as on first run. The catch then
            // leaves the remaining fields at their initializers (-1, -1, 0, 0), while fields
            // parsed before a failure keep their loaded values.
            jr = new JsonReader(new FileReader(getFile()));
            jr.beginObject();

            while (jr.hasNext()) {
                String name = jr.nextName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (NAME_X_FLOAT_WND.equals(name)) {
                    xFloatWnd = jr.nextInt();
                } else if (NAME_Y_FLOAT_WND.equals(name)) {
                    yFloatWnd = jr.nextInt();
                } else if (NAME_SHORTEN_TIME_TOTAL.equals(name)) {
                    shortenTimeTotal = jr.nextLong();
                } else if (NAME_AUTO_START.equals(name)) {
                    autostart = jr.nextLong();
                }
            }

            jr.endObject();
        } catch (Exception e) {
            // 加载失败时保留默认值
        } finally {
            Misc.close(jr);
        }
    }

    private void save() {
        JsonWriter jw = null;
        try {
            // FileWriter truncates the file, and all four fields are written each time, so the
            // loaded window position survives a save. Key order does not matter because load
            // matches by name.
            jw = new JsonWriter(new FileWriter(getFile()));
            jw.beginObject();
            jw.name(NAME_X_FLOAT_WND);
            jw.value(xFloatWnd);
            jw.name(NAME_Y_FLOAT_WND);
            jw.value(yFloatWnd);
            jw.name(NAME_AUTO_START);
            jw.value(autostart);
            jw.name(NAME_SHORTEN_TIME_TOTAL);
            jw.value(shortenTimeTotal);
            jw.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Misc.close(jw);
        }
    }

    private static File getFile() {
        return FileUtils.getDataFile(FILE_NAME);
    }
}
