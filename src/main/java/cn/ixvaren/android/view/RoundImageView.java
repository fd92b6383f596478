/*
 * An ImageView subclass that only forwards the XML inflation constructor; the image is drawn
 * unchanged.
 */
package cn.ixvaren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示头像的 ImageView（图片按原样显示）
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
