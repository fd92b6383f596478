/*
 * Makes QR bitmaps and rotates bitmaps. createQRImage encodes the text with ZXing's QRCodeWriter
 * at the requested size, then copies the bit matrix into an ARGB pixel array row by row. rotate
 * returns a copy turned by a Matrix.
 */
package com.talnetec.scimu.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成付款码、新生流程码等二维码图片
 */
public class PayCodeImageUtil {

    /**
     * 生成 size x size 像素的二维码（黑码白底）；内容过长无法编码时抛出 IllegalArgumentException
     */
    public static Bitmap createQRImage(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content encode. Margin 1 narrows the white border around the code
        // to one module.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            // Wraps the checked WriterException in an unchecked one, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major index: with size 300, pixel x=5, y=2 lands at 2*300+5 = 605.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    /**
     * 把图片旋转 degrees 度（正数顺时针），返回新的图片，大小为能容下旋转后图片的外接矩形
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Passing true filters the rotated pixels to smooth them. With degrees 0 the matrix is the
        // identity, and Android may return the source bitmap itself instead of a copy.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
