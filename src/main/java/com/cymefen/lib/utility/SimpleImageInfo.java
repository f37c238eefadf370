package com.cymefen.lib.utility;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the width and height of an image file from its header, without decoding the picture.
 * Throws IOException when the file is not an image that ImageIO can read.
 */
public class SimpleImageInfo {
    private int _width;
    private int _height;

    public SimpleImageInfo(File file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            if (in == null)
                throw new IOException("Cannot open " + file);
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext())
                throw new IOException("Unsupported image type: " + file);
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                _width = reader.getWidth(0);
                _height = reader.getHeight(0);
            } finally {
                reader.dispose();
            }
        }
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }
}
