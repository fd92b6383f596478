/*
 * Builds a transparent qrSize-by-qrSize watermark bitmap that carries a name. genContextTextBitmap
 * renders the text through an off-screen TextView into its own bitmap. genWatermaskBitmap rotates
 * that bitmap by -45 degrees, draws it horizontally centered at the top of the square and recycles
 * the intermediate bitmap.
 */
package com.talnetec.scimu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;

/**
 * 生成二维码水印图片
 *
 */
public class AppWatermaskUtil {
    /**
     * 生成二维码水印图片
     *
     * @return 新创建的与二维码大小相同的Bitmap
     */
    public static Bitmap genWatermaskBitmap(Context context,String name,int qrSize) {
        // 生成文字的bitmap,里面只有文字, 旋转45度,并居中拼好
        Bitmap contenBitmap = PayCodeImageUtil.rotate(genContextTextBitmap(context, qrSize, name), -45);

        // The x offset uses integer division: qrSize 300 with a rotated width of 260 gives x = 20,
        // and a rotated width wider than qrSize gives a negative x, so the sides are clipped.
        int rw = contenBitmap.getWidth();

        Bitmap result = Bitmap.createBitmap(qrSize,qrSize,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        // 背景透明
        Paint p = new Paint();
        p.setColor(Color.TRANSPARENT);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(0f, 0f,qrSize,qrSize, p);
        // 将文字水平居中画上
        canvas.drawBitmap(contenBitmap, (qrSize - rw) / 2, 0f, null);
        // The rotated bitmap is recycled once drawn, so it must not be used after this point.
        contenBitmap.recycle();
        return result;
    }

    /**
     * 生成只含文字的bitmap
     */

    private static Bitmap genContextTextBitmap(Context context, int qrSize,
                                               String conten) {
        TextView tv = new TextView(context);
        tv.setWidth(qrSize);
        tv.setTextColor(0x228b8787);
        tv.setMaxLines(2);
        tv.setGravity(Gravity.CENTER);
        // Text size is a fifth of qrSize in pixels, converted to sp, minus one; qrSize 300 starts
        // from 60 px.
        tv.setTextSize(DensityUtil.px2sp(context, qrSize / 5) - 1);
        tv.setText(conten);
        // Measuring with UNSPECIFIED specs lets the view report its own size, which then sets the
        // size of the bitmap it is drawn into.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(measureSpec, measureSpec);
        int width = tv.getMeasuredWidth();
        int height = tv.getMeasuredHeight();

        // 未挂到窗口上，需要手动布局
        tv.layout(0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        tv.draw(canvas);
        return result;
    }

}
