/*
 * Decodes a local image downsampled by powers of two, so that its longer side fits within the
 * screen width.
 */
package cn.ixvaren.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片压缩
 */
public class Compress {

	/**
	 * 按屏幕宽度缩小读入图片（边长减半直到不超过屏幕宽度），用于显示本地图片而不占过多内存
	 */
	public static Bitmap compressPictureToBitmap(Context context, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int maxSide = context.getResources().getDisplayMetrics().widthPixels;
		options.inSampleSize = 1;
		// For 4000x3000 on a 1080-wide screen: 4000/1, 4000/2 and 4000/4 give 4000, 2000 and 1000,
		// and 1000 ≤ 1080, so inSampleSize ends at 4. If the bounds cannot be read, the sizes are
		// negative and the loop stays at 1.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
