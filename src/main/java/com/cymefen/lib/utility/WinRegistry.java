package com.cymefen.lib.utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads string values from the Windows registry through the system's "reg query" command.
 * Returns null when the value is absent or the command is not available.
 */
public class WinRegistry {
    public static final int HKEY_LOCAL_MACHINE = 0x80000002;

    public static String readString(int hkey, String key, String valueName) throws Exception {
        String root = hkey == HKEY_LOCAL_MACHINE ? "HKLM" : "HKCU";
        Process process = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName).redirectErrorStream(true).start();
        String result = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+REG_SZ\\s+", 2);
                if (parts.length == 2 && parts[0].equalsIgnoreCase(valueName))
                    result = parts[1];
            }
        }
        process.waitFor();
        return result;
    }
}
