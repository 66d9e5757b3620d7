/*
 * Takes the last segment of a path string, and either cuts it at its last dot or keeps only the
 * part before its last underscore.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

public class FileNameUtils {


    public static String getFileNameWithoutExtension(String fullPath) {
        if (!fullPath.contains("/") || !fullPath.contains("."))
            return fullPath;
        // For "a/b/photo.jpg" the start is 4 and the end is 9, giving "photo".
        int startIndex = fullPath.lastIndexOf('/') + 1;

        int endIndex = fullPath.lastIndexOf('.');
        String name = fullPath.substring(startIndex, endIndex);

        return name;
    }

    /**
     * Null input is logged and gives null, and so does a name without both '_' and '/';
     * "dir/img_3.png" gives "img".
     */
    public static String getCroppedName(String filename) {
        String outputName = null;
        if (filename == null) {
            Logger.log("File utils", "cropped name is null");
        } else if (filename.contains("_") && filename.contains("/")) {
            int startIndex = filename.lastIndexOf("/") + 1;

            int endIndex = filename.lastIndexOf("_");
            outputName = filename.substring(startIndex, endIndex);
        }

        return outputName;
    }

}
