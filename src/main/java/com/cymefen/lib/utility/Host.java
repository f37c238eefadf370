package com.cymefen.lib.utility;

import org.apache.commons.lang3.SystemUtils;

/**
 * Tells which operating system the program runs on.
 */
public class Host {
    public static boolean isWindows() {
        return SystemUtils.IS_OS_WINDOWS;
    }

    public static boolean isMac() {
        return SystemUtils.IS_OS_MAC;
    }

    public static boolean isLinux() {
        return SystemUtils.IS_OS_LINUX;
    }
}
