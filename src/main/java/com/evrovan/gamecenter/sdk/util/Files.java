/*
 * Checks whether a path names an existing file or directory; a null path gives false.
 */
package com.evrovan.gamecenter.sdk.util;

import java.io.File;

public class Files {

    public static boolean fileIfExist(String path) {
        return path != null && new File(path).exists();
    }
}
