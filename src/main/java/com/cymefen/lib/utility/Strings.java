package com.cymefen.lib.utility;

/**
 * simple string helpers
 */
public class Strings {
    /**
     * @param s any string, may be null
     * @return "" for null, else s unchanged
     */
    public static String NotNull(String s) {
        return null == s ? "" : s;
    }
}
