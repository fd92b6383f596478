package com.talnetec.scimu.util.ui.image;

import android.graphics.Bitmap;

/**
 * 图片裁剪
 */
public class ImageZoomUtil {

    /**
     * 取图片居中的正方形部分
     */
    public static Bitmap clipImage(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }
}
