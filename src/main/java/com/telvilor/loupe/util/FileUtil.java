/*
 * Creates the folder and any missing parents, ignoring a failure.
 */
package com.telvilor.loupe.util;

import java.io.File;

public class FileUtil {

    public static void mkDirs(String path) {
        new File(path).mkdirs();
    }
}
