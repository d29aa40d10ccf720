/*
 * Decodes an image file scaled down for display, in two passes. The first pass reads only the
 * bounds; the second decodes with a sample size derived from them and the wanted size.
 */
package com.telvinor.intelligentbracelet.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * 按要显示的宽高缩小采样后解码图片；解码不了时为 null
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int width, int height) {
        // 先只读图片的宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds only, decodeFile returns no bitmap and just fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Example: a 4000x3000 image wanted at 1000x1000 gives ratios 4 and 3, so the sample size
        // is 4 and the result is 1000x750.
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 取宽、高缩小倍数中较大的一个，至少为 1
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // An image already within both limits keeps sample size 1 and decodes at full size.
        if (width > reqWidth || height > reqHeight) {
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(1, Math.max(widthRadio, heightRadio));
        }
        return inSampleSize;
    }
}
