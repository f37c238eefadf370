/*
 * Resolves classpath resources to URL strings and creates a large scratch file in the temp
 * directory.
 */
package com.cymefen.lib.utility;

import com.cymefen.app.controllers.MasterFormController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Resources {
    public static String getPathToResource(String filename, Object classInstance) {
        // A leading slash makes the lookup absolute from the classpath root rather than relative
        // to MasterFormController's package.
        if (!filename.startsWith("/"))
            filename = "/" + filename;
        return MasterFormController.class.getResource(filename).toString();
    }

    public static File makeLargeTempFile() {
        File file = null;
        try {
            file = File.createTempFile("large", ".tmp");
            file.createNewFile();
            FileWriter writer = new FileWriter(file);
            char buffer[] = new char[4096];
            // Writes 4096-char blocks of zero chars until the length on disk reaches 150,000,000
            // bytes; an IOException is ignored, and the file as it stands is returned, or null if
            // creation failed.
            while (file.length() < 150 * 1e6) {
                writer.write(buffer);
            }
            writer.close();
        } catch (IOException e) {
        }
        return file;
    }
}
