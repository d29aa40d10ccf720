/*
 * Picks the pixel size an ImageView's picture should be decoded to. For each side it tries the
 * measured size, then the layout params, then the view's maximum, and falls back to the screen
 * size.
 */
package com.telvinor.intelligentbracelet.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageSizeUtil {

    /**
     * 图片要显示的大小：控件的实际宽高，还没布局时取布局参数、最大宽高，最后取屏幕宽高
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        if (width <= 0) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // getMaxWidth is Integer.MAX_VALUE when no maximum is set, and MATCH_PARENT or
        // WRAP_CONTENT are negative, so both fail the checks above and end at the screen width.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = displayMetrics.widthPixels;
        }

        int height = imageView.getHeight();
        if (height <= 0) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        // Same fallback chain as the width, ending at the screen height.
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }
        return new ImageSize(width, height);
    }

    /**
     * Plain width and height pair in pixels, with public fields.
     */
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
