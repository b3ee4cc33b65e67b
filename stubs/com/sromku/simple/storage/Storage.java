/*
 * Stand-in for the simple-storage library, which no package registry here serves: directories
 * and files under one root folder, a bitmap written as a JPEG file. Only the members the app calls.
 */
package com.sromku.simple.storage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Storage {

    private final File mRoot;

    Storage(File root) {
        mRoot = root;
    }

    public boolean isDirectoryExists(String name) {
        return new File(mRoot, name).isDirectory();
    }

    public boolean createDirectory(String name) {
        return new File(mRoot, name).mkdirs();
    }

    public File getFile(String directoryName, String fileName) {
        return new File(new File(mRoot, directoryName), fileName);
    }

    /**
     * A failed write throws, as the caller expects a RuntimeException then.
     */
    public boolean createFile(String directoryName, String fileName, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(getFile(directoryName, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
