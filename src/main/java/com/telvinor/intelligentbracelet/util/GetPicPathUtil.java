/*
 * Turns an image Uri into a file path, either straight from a file Uri or through one MediaStore
 * query.
 */
package com.telvinor.intelligentbracelet.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GetPicPathUtil {

    /**
     * 图片的文件路径：file 地址直接取路径，content 地址向媒体库查 DATA 列；查不到为 null
     */
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // A null cursor or an empty result leaves path null. Whenever a cursor exists, it is
        // closed whether a row was found or not.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
