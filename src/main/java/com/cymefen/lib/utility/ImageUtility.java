/*
 * Checks files against an image-extension rule and finds image dimensions through a capped static
 * cache. getImageDimensions first tries SimpleImageInfo on the file. If that yields nothing, it
 * loads the whole image with JavaFX to read its size.
 */
package com.cymefen.lib.utility;

import com.cymefen.app.model.storage.ImageFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Point2D;
import javafx.scene.image.Image;

public class ImageUtility {
    // takes a list of files and returns a boolean true for file types to be accepted
    public static boolean areImageFilesAcceptable(List<File> filelist, boolean allowFolders) {
        // An empty list is accepted; the loop keeps going after a rejection, but the result stays
        // false.
        boolean isAccepted = true;
        for ( File source : filelist) {
            if (source.isDirectory()) {
                if( !allowFolders ) {
                    isAccepted = false;
                }
            } else if (!isImageFileAcceptable(source)) {
                isAccepted = false;
            }
        }
        return isAccepted;
    }

    public static boolean isImageFileAcceptable(File source) {
        boolean isAccepted = true;
        // Case-insensitive check of how the name ends, so "PHOTO.JPG" and "a.jpeg" pass and
        // "a.gif" fails.
        if( !source.getName().matches("(?iu).*(jpg|jpeg|png)$")) {
            isAccepted = false;
        }
        return isAccepted;
    }

    /****************************************************************
     *  quick image dimension utility to get dimensions of a file
     *  without loading it
     *  utility caches all values
     */
    private static final Map<String, Point2D> _dimensionCache = new HashMap<>();
    public static Point2D getImageDimensions(String pathname) {
        if( !_dimensionCache.containsKey(pathname) ) {
            File file = new ImageFile(pathname);
            // Missing files and directories get (0,0) without being cached, so they are checked
            // again on the next call.
            if( !file.exists() || file.isDirectory() ) return new Point2D(0,0);
            // Once more than 500 entries are held, the whole cache is emptied before the new entry
            // is added.
            if( _dimensionCache.size() > 500 ) _dimensionCache.clear();
            try {
                SimpleImageInfo info = new SimpleImageInfo(new ImageFile(pathname));
                _dimensionCache.put(pathname, new Point2D(info.getWidth(), info.getHeight()));
            } catch( Exception e ) {
                AppLogger.exception(e);
            }
            if( !_dimensionCache.containsKey(pathname) ) {
                // couldn't use SimpleImageInfo, so load the whole image
                File imgfile = new ImageFile(pathname);
                // false turns off background loading, so the image is fully decoded before its
                // width and height are read.
                Image img = new Image(imgfile.toURI().toString(), false);
                _dimensionCache.put(pathname, new Point2D(img.getWidth(), img.getHeight()));
            }
        }
        return _dimensionCache.get(pathname);
    }

}
