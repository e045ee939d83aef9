// Stand-in for the picture selector library (com.kings.picture.lib): one picked file.
package com.kings.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The file's absolute path. */
    public String getPath() {
        return path;
    }
}
