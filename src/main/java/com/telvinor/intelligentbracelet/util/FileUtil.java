/*
 * Writes a bitmap to disk as JPEG at quality 80, creating the folder first, and deletes files that
 * exist.
 */
package com.telvinor.intelligentbracelet.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 把图片存成 JPEG：文件为 dir + fileName（fileName 以 "/" 开头），目录不在时先建
     */
    public static void saveFile(Bitmap bitmap, String dir, String fileName) throws IOException {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The path is plain string concatenation. Without a leading "/" in fileName, the name
        // joins the folder's last segment: "a/b" plus "c.jpg" gives "a/bc.jpg".
        File file = new File(dir + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        // Quality 80 on the 0 to 100 scale, so the saved file is lossy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * 删除文件，文件不在时什么也不做
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
