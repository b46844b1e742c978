package com.dalvolin.gamemaster.engine.util;

import java.io.Closeable;

/**
 * 杂项工具
 */
public class Misc {

    /**
     * Closes c unless it is null; an error while closing is ignored.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
