package cn.ixvaren.android.utils.image.load;

import static cn.ixvaren.TestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import cn.ixvaren.TestSupport;
import com.talnetec.scimu.AppTestCase;

@RunWith(RobolectricTestRunner.class)
public class LoadImageUtilTest {

	/**
	 * These image bytes serve twice: they are written to the cached file and sent as the HTTP
	 * reply body.
	 */
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP4z8AARww4OQD1MQv1NXv7ggAAAABJRU5ErkJggg==", 0);
	private static final int PLACEHOLDER = android.R.drawable.ic_menu_gallery;
	private static final int ERROR = android.R.drawable.ic_delete;

	/**
	 * Returns only once the view holds a drawable not created from PLACEHOLDER, so the result is
	 * either the loaded image or the error image.
	 */
	private static ImageView load(Activity activity, String url) throws Exception {
		final ImageView iv = new ImageView(activity);
		iv.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		LoadImageUtil.loadImage(activity, url, PLACEHOLDER, ERROR, iv);
		// A destroyed activity gets no wait, because nothing is expected to be set; the last
		// assertion relies on the drawable staying null.
		if (!activity.isDestroyed()) {
			AppTestCase.await(() -> iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() != PLACEHOLDER);
		}
		return iv;
	}

	@Test
	public void loadsFileDrawableAndHttpImagesOrShowsTheErrorImage() throws Exception {
		TestSupport.initConfig();
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		File png = new File(activity.getCacheDir(), "a.png");
		FileOutputStream out = new FileOutputStream(png);
		out.write(PNG);
		out.close();
		// The handler replies 200 with the same bytes to every request, so any path works.
		HttpServer server = TestSupport.server(ex -> reply(ex, 200, PNG));
		try {
			assertTrue(load(activity, "file://" + png.getAbsolutePath()).getDrawable() instanceof GlideBitmapDrawable);
			assertTrue(load(activity, TestSupport.url(server, "/a.png")).getDrawable() instanceof GlideBitmapDrawable);
			// the framework's package, present on a device, is not installed in Robolectric's package manager
			PackageInfo framework = new PackageInfo();
			framework.packageName = "android";
			framework.applicationInfo = new ApplicationInfo();
			framework.applicationInfo.packageName = "android";
			shadowOf(activity.getPackageManager()).installPackage(framework);
			// This only loads because the "android" package was registered just above.
			assertTrue(load(activity, "drawable://" + android.R.drawable.ic_menu_add).getDrawable() instanceof GlideBitmapDrawable);
			// A missing file leaves the ERROR resource in the view, and the shadow reports which
			// resource id created it.
			assertEquals(ERROR, shadowOf(load(activity, "file:///no/such.png").getDrawable()).getCreatedFromResId());
		} finally {
			// Stopped in finally so the server's port is released even when an assertion fails.
			server.stop(0);
		}
		// a destroyed screen is skipped (Glide would throw)
		controller.destroy();
		assertNull(load(activity, "file://" + png.getAbsolutePath()).getDrawable());
	}
}
