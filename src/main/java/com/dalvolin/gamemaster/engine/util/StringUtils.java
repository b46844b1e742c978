package com.dalvolin.gamemaster.engine.util;

/**
 * 与{@link String}相关的工具函数
 */
public class StringUtils {

    /**
     * 比较两字符串是否相等（区分大小写）
     * @param a 被比较的字符串
     * @param b 被比较的字符串
     * @return 结果
     */
    public static boolean isStringEqual(String a, String b) {
        return isStringEqual(a, b, false);
    }

    /**
     * 比较两字符串是否相等
     * @param a 被比较的字符串
     * @param b 被比较的字符串
     * @param ignoreCase {@code true}表示忽略大小写
     * @return 结果
     */
    public static boolean isStringEqual(String a, String b, boolean ignoreCase) {
        // The same reference counts as equal, and that includes both being null.
        if (a == b) {
            return true;
        }
        // Exactly one null is never equal to a string.
        if (a == null || b == null) {
            return false;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * 将字节数组转换为16进制字符串
     * @param data  字节数组
     * @return  转换结果
     */
    public static String toHexString(byte[] data) {
        if (data != null && data.length > 0) {
            StringBuilder result = new StringBuilder(data.length << 1);
            for (byte b : data) {
                // Pads values below 16 so every byte gives two digits: byte 10 gives "0a" and byte
                // -1 gives "ff".
                if ((b & 0x000000FF) < 16) {
                    result.append('0');
                }
                result.append(Integer.toHexString(b & 0x000000FF));
            }
            return result.toString();
        }
        // Null and empty input both give "".
        return "";
    }

}
