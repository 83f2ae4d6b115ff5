/*
 * Builds the file path for a cropped image inside a crop folder in the app's external files
 * directory, creating the folder when it is missing.
 */
package com.tordatia.utils;

import com.tordatia.sharedpower.MyApplication;

import java.io.File;

public class FileUtils {
    /**
     * 裁剪图片保存路径：应用外部文件目录下的 crop 文件夹
     */
    public static String getCropPathInStoragePath(String fileName) {
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null), "crop");
        // Creates any missing folders and does nothing when they already exist.
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
