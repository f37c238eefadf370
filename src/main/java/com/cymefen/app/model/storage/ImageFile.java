package com.cymefen.app.model.storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageFile extends File {

    // support any renaming of local file system path prefixes
    private static final Map<String,String> _redirects = new HashMap<>();

    // call this before creating any ImageFile objects
    public static void redirect(String oldpath, String newpath) {
        // Keys are full pathnames; a path that merely starts with oldpath is not redirected.
        _redirects.put(oldpath, newpath);
    }


    // remove all path redirects
    public static void clearRedirects() {
        _redirects.clear();
    }

    // return pathname or a replacement if it's been redirected
    public static String getPath(String pathname) {
        if (_redirects.containsKey(pathname)) {
            return(_redirects.get(pathname));
        }
        else {
            return pathname;
        }
    }

    private String _originalPath = "";


    public ImageFile(String pathname) {
        super(getPath(pathname));
        // Keeps the name as given, while the File itself uses the redirected path.
        _originalPath = pathname;
    }
}
