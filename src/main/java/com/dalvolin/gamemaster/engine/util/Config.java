/*
 * Holds a few app settings in one process-wide instance and persists them as a flat JSON object in
 * a data file. Each field starts with a default, and load overwrites it from the file as the
 * instance is built. Every setter that changes a value calls save, which rewrites all four fields.
 * Values read from a broken or missing file keep their defaults.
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
 * 用于保存和载入应用程序配置
 *
 * 单实例
 */
public class Config {

    private static final String FILE_NAME = "config";

    private final static String NAME_X_FLOAT_WND = "x_float_wnd";
    private final static String NAME_Y_FLOAT_WND = "y_float_wnd";

    private static final String NAME_SHORTEN_TIME_TOTAL = "shorten_time_total";

    private final static String NAME_AUTO_START = "auto_start";

    /**
     * Created eagerly at class load, so the file is read on whichever thread first touches Config.
     */
    private static final Config instance = new Config();

    /**
     * -1 means no saved position yet; load replaces it if the file holds one.
     */
    private int xFloatWnd;
    private int yFloatWnd;

    private long shortenTimeTotal;
    private long autostart;

    public static Config getInstance() {
        return instance;
    }

    /**
     * 私有构造函数，防止外部直接实例化
     */
    private Config() {
        this.xFloatWnd = -1;
        this.yFloatWnd = -1;

        this.shortenTimeTotal = 0;
        this.autostart = 0;

        // Runs after the defaults are set, so any key missing from the file keeps its default.
        load();
    }

    public int getXFloatWnd() { return xFloatWnd; }

    public int getYFloatWnd() { return yFloatWnd; }

    public long getShortenTimeTotal() { return shortenTimeTotal; }

    public long getAutostart() { return autostart; }

    /**
     * Package-private, and the file is only written when the position actually moves.
     */
    void setFloatWndPosition(int x, int y) {
        if (this.xFloatWnd != x || this.yFloatWnd != y) {
            this.xFloatWnd = x;
            this.yFloatWnd = y;
            save();
        }
    }

    /**
     * Keeps only the largest value seen: after 500, a call with 300 is ignored and one with 800 is
     * stored and saved.
     */
    public void setShortenTime(long time) {
        if (time > this.shortenTimeTotal) {
            this.shortenTimeTotal = time;
            save();
        }
    }

    public void setAutostart(long time) {
        if (this.autostart != time) {
            this.autostart = time;
            save();
        }
    }

    /**
     * A missing file or malformed JSON throws, and the exception is swallowed; any fields read
     * before the failure keep their new values.
     */
    private void load() {
        JsonReader reader = null;
        try {
            reader = new JsonReader(new FileReader(getFile()));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (NAME_X_FLOAT_WND.equals(name)) {
                    this.xFloatWnd = reader.nextInt();
                } else if (NAME_Y_FLOAT_WND.equals(name)) {
                    this.yFloatWnd = reader.nextInt();
                } else if (NAME_SHORTEN_TIME_TOTAL.equals(name)) {
                    this.shortenTimeTotal = reader.nextLong();
                } else if (NAME_AUTO_START.equals(name)) {
                    this.autostart = reader.nextLong();
                }
            }
            reader.endObject();
        } catch (Exception ex) {
            // Do nothing
        } finally {
            Misc.close(reader);
        }
    }

    /**
     * Rewrites the whole file from current field values; key order here does not matter to load,
     * which matches keys by name.
     */
    private void save() {
        JsonWriter writer = null;
        try {
            writer = new JsonWriter(new FileWriter(getFile()));
            writer.beginObject();
            writer.name(NAME_X_FLOAT_WND);
            writer.value(this.xFloatWnd);
            writer.name(NAME_Y_FLOAT_WND);
            writer.value(this.yFloatWnd);
            writer.name(NAME_AUTO_START);
            writer.value(this.autostart);
            writer.name(NAME_SHORTEN_TIME_TOTAL);
            writer.value(this.shortenTimeTotal);
            writer.endObject();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            Misc.close(writer);
        }
    }

    private static File getFile() {
        return FileUtils.getDataFile(FILE_NAME);
    }

}
