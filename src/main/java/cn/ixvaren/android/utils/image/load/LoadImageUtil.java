/*
 * Loads an image into an ImageView through Glide, taking a resource id after the drawable prefix,
 * a local path after the file prefix, or any other string as a URL. The short overloads forward to
 * the full ones with the memory cache on and the disk cache on. Each full overload drops the
 * request when its host activity is gone, and otherwise builds a single Glide request. The Context
 * and Fragment forms differ only in what Glide is bound to and in how the host activity is found.
 */
package cn.ixvaren.android.utils.image.load;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.config.glide.GlideModelConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

@SuppressLint("NewApi")
public class LoadImageUtil {
	/**
	 * Prefixes are matched with startsWith and then removed with String.replace, which strips
	 * every occurrence in the string. Both fields are public and non-final, so reassigning one
	 * changes parsing for every later call.
	 */
	public static String PREFIX_DRAWABLE = "drawable://";
	public static String PREFIX_FILE = "file://";

	public static void loadImage(final Context context, String imgUrl, int placeholderResId, int errorResId, ImageView imageView) {
		// Here false keeps the memory cache in use and true selects DiskCacheStrategy.ALL.
		loadImage(context, imgUrl, placeholderResId, errorResId, imageView, false, true);
	}

	public static void loadImage(final Fragment fragment, String imgUrl, int placeholderResId, int errorResId, ImageView imageView) {
		loadImage(fragment, imgUrl, placeholderResId, errorResId, imageView, false, true);
	}

	@SuppressLint("NewApi")
	public static void loadImage(final Context context, String imgUrl, int placeholderResId, int errorResId, ImageView imageView,
			boolean isSkipMemoryCache, boolean isDiskCache) {
		// A null URL becomes empty so the startsWith checks below cannot throw; an empty string
		// falls through to the plain-URL branch.
		if (imgUrl == null) {
			imgUrl = "";
		}
		if (context == null) {
			return;
		}
		// Only Activity contexts are checked for destruction. isDestroyed exists from API 17,
		// hence the version guard and the NewApi suppression.
		if (context instanceof Activity) {
			if (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
				return;
			}
		}
		if (GlideModelConfig.isOpenGlideLog) {
			LogUtil.e("LOAD_IMAGE", "IMAGE_URL=" + imgUrl);
		}
		if (imgUrl.startsWith(PREFIX_DRAWABLE)) {
			Glide.with(context).load(Integer.parseInt(imgUrl.replace(PREFIX_DRAWABLE, ""))).placeholder(placeholderResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).dontAnimate().error(errorResId).into(imageView);
		} else {
			Glide.with(context).load(imgUrl.startsWith(PREFIX_FILE) ? new File(imgUrl.replace(PREFIX_FILE, "")) : imgUrl)
					.placeholder(placeholderResId).diskCacheStrategy(isDiskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
					.skipMemoryCache(isSkipMemoryCache).dontAnimate().error(errorResId).into(imageView);
		}
	}

	@SuppressLint("NewApi")
	public static void loadImage(final Fragment fragment, String imgUrl, int placeholderResId, int errorResId, ImageView imageView,
			boolean isSkipMemoryCache, boolean isDiskCache) {
		if (imgUrl == null) {
			imgUrl = "";
		}
		if (fragment == null) {
			return;
		}
		// A fragment that is not attached returns null here, so the request is dropped.
		Activity act = fragment.getActivity();
		if (act == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 17 && act.isDestroyed()) {
			return;
		}
		if (GlideModelConfig.isOpenGlideLog) {
			LogUtil.e("LOAD_IMAGE", "IMAGE_URL=" + imgUrl);
		}
		if (imgUrl.startsWith(PREFIX_DRAWABLE)) {
			Glide.with(fragment).load(Integer.parseInt(imgUrl.replace(PREFIX_DRAWABLE, ""))).placeholder(placeholderResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).dontAnimate().error(errorResId).into(imageView);
		} else {
			Glide.with(fragment).load(imgUrl.startsWith(PREFIX_FILE) ? new File(imgUrl.replace(PREFIX_FILE, "")) : imgUrl)
					.placeholder(placeholderResId).diskCacheStrategy(isDiskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
					.skipMemoryCache(isSkipMemoryCache).dontAnimate().error(errorResId).into(imageView);
		}
	}
}
