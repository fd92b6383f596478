/*
 * Runs the app's version-update flow end to end under Robolectric. A local HttpServer answers
 * /scimu.apk with a 30000-byte body and every other path with 404, and the version configuration's
 * callback returns the shared Version object, whose fields each test sets before it starts a
 * check. The tests drive LatestVersionHelper, CheckVersionService and LatestVersionActivity, press
 * dialog buttons through click(), and poll with AppTestCase.await until background work posts its
 * results to the main looper. The closed counter records every forced close the configuration
 * reports.
 */
package cn.ixvaren.android.utils.version;

import static cn.ixvaren.TestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.ixvaren.R;
import cn.ixvaren.TestSupport;
import cn.ixvaren.android.utils.version.util.LatestVersionHelper;
import cn.ixvaren.config.version.VersionConfiguration;
import com.talnetec.scimu.AppTestCase;

@RunWith(RobolectricTestRunner.class)
public class LatestVersionTest {

	/** The app's version description as its server gives it (installed versionCode is 1). */
	public static class Version implements IVersionDescription {
		/**
		 * The code under test compares these with the installed versionCode 1; a negative
		 * latestVersion makes the callback below throw.
		 */
		int latestVersion;
		int supportMinVersion;
		String updateMessage = "修复若干问题";
		String downloadUrl;

		public int getLatestVersion() { return latestVersion; }
		public int getSupportMinVersion() { return supportMinVersion; }
		public String getUpdateMessage() { return updateMessage; }
		public String getDownloadUrl() { return downloadUrl; }
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final Version version = new Version();
	/**
	 * Counts onForcibleCloseApp calls: the exit button adds one and each failed forced download
	 * adds one more.
	 */
	private int closed;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Only the exact path /scimu.apk gets status 200, so any other URL on this server drives
		// the failed-download branch.
		server = TestSupport.server(ex -> reply(ex, ex.getRequestURI().getPath().equals("/scimu.apk") ? 200 : 404, new byte[30000]));
		version.downloadUrl = TestSupport.url(server, "/scimu.apk");
		// setCacheDir makes the download land in the app's cache directory, where the first test
		// later checks the file com.talnetec.scimu.apk.
		TestSupport.initConfig().initVersionConfiguration(new VersionConfiguration.Builder(android.R.drawable.stat_sys_download, "SCIMU",
				new VersionConfiguration.LatestVersionServiceCallback() {
					public void onForcibleCloseApp() { closed++; }
					public IVersionDescription getLatestVersion() {
						// The third test sets latestVersion to -1 to make the check fail, and
						// expects the failure toast as a result.
						if (version.latestVersion < 0) {
							throw new IllegalStateException("server down");
						}
						return version;
					}
					public Class<? extends IVersionDescription> getVersionDescriptionImpClass() { return Version.class; }
				}).setCacheDir(app.getCacheDir()).build());
	}

	@After
	public void tearDown() {
		// A delay of 0 closes the server at once, without waiting for open exchanges to finish.
		server.stop(0);
	}

	/**
	 * Presses a button on the newest dialog, then idles the main looper so the handlers the click
	 * posted run. Returns the dialog that was clicked, not any dialog the click opens.
	 */
	private static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	private LatestVersionActivity open(Intent intent) {
		return Robolectric.buildActivity(LatestVersionActivity.class, intent).setup().get();
	}

	/**
	 * Installed version 1 is below minimum 2, so the update is mandatory. The shared Version
	 * object goes into the intent under version_description, the key that LatestVersionActivity
	 * reads.
	 */
	private Intent forced() {
		version.latestVersion = 2;
		version.supportMinVersion = 2;
		return new Intent(app, LatestVersionActivity.class).putExtra("version_description", version);
	}

	@Test
	public void forcedUpdateGateDownloadsWithProgressAndPromptsToInstall() throws Exception {
		forced(); // the server says: latest 2, minimum 2
		// no cached version file yet: the app goes on and the service fetches and caches it
		assertFalse(LatestVersionHelper.startCheckVersionTransaction(app));
		// The first check started CheckVersionService. Running it until it stops itself lets it
		// fetch and cache the description, so the second transaction call finds a cached version.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CheckVersionService.class.getName(), service.getComponent().getClassName());
		ServiceController<CheckVersionService> controller = Robolectric.buildService(CheckVersionService.class, service).create();
		AppTestCase.await(() -> shadowOf(controller.get()).isStoppedBySelf());

		// installed 1 < supported minimum 2: the gate opens the update screen
		assertTrue(LatestVersionHelper.startCheckVersionTransaction(app));
		Intent intent = shadowOf(app).getNextStartedActivity();
		open(intent);
		// The first prompt shows the server's update message and cannot be cancelled. Its positive
		// button starts the download.
		AlertDialog prompt = click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("修复若干问题", message(prompt));
		assertFalse(shadowOf(prompt).isCancelable());

		// Waits until a plain dialog has replaced both the prompt and the progress dialog, which
		// means the download has ended. The loop below keeps the last ProgressDialog among all the
		// shown dialogs.
		AppTestCase.await(() -> ShadowDialog.getLatestDialog() != prompt && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		ProgressDialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				progress = (ProgressDialog) d;
			}
		}
		// The whole 30000-byte body was read, so the progress bar reports 100.
		assertEquals(100, progress.getProgress());
		assertEquals(app.getString(R.string.msg_new_version_download_success_please_install), message(ShadowDialog.getLatestDialog()));
		click(DialogInterface.BUTTON_POSITIVE);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent reaches the cached APK through the FileProvider's root path, followed
		// by the file's absolute path.
		assertEquals("content://com.talnetec.scimu.fileprovider/root" + new File(app.getCacheDir(), "com.talnetec.scimu.apk"),
				install.getData().toString());
		assertEquals(30000, new File(app.getCacheDir(), "com.talnetec.scimu.apk").length());
	}

	@Test
	public void forcedUpdateEndsInClosingTheAppOnExitOrFailedDownload() throws Exception {
		// Pressing the negative (exit) button on a forced prompt closes the app once.
		open(forced());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, closed);

		// the APK's address answers 404 (no installer is offered on the error page), or is no address at all
		for (String url : new String[] { TestSupport.url(server, "/missing.apk"), "scimu.apk" }) {
			// Each pass opens a new forced prompt with a URL that cannot deliver the APK: one path
			// answers 404 and the other string has no scheme or host.
			version.downloadUrl = url;
			LatestVersionActivity activity = open(forced());
			click(DialogInterface.BUTTON_POSITIVE);
			// Waits past the progress dialog for the error dialog, recognised by its message.
			AppTestCase.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
					&& message(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.msg_new_version_detect_exception)));
			click(DialogInterface.BUTTON_POSITIVE);
			// Confirming the error finishes the activity without starting an installer.
			assertTrue(activity.isFinishing());
			assertEquals(null, shadowOf(app).getNextStartedActivity());
		}
		// One close from the exit button plus one for each of the two failed downloads gives 3.
		assertEquals(3, closed);
	}

	@Test
	public void onlineCheckOffersOptionalUpdateOrSaysWhyNot() throws Exception {
		// Latest 2 is above installed 1, but minimum 1 is not, so the update is optional.
		version.latestVersion = 2;
		version.supportMinVersion = 1;
		LatestVersionHelper.checkNewVersion(app, false);
		AppTestCase.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		LatestVersionActivity activity = open(shadowOf(app).getNextStartedActivity());
		AlertDialog prompt = click(DialogInterface.BUTTON_POSITIVE); // 后台下载
		// In the optional case the positive button is labelled download_background. The activity
		// finishes at once while the download runs, and the install ACTION_VIEW intent appears
		// when the download completes.
		assertEquals(app.getString(R.string.download_background), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertTrue(activity.isFinishing());
		AppTestCase.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

		// A latest version equal to the installed one produces the already-newest toast and no
		// screen.
		version.latestVersion = 1;
		LatestVersionHelper.checkNewVersion(app, false);
		AppTestCase.await(() -> app.getString(R.string.already_new_version).equals(ShadowToast.getTextOfLatestToast()));

		// A negative value makes the callback throw, which must produce the failure toast and
		// start no activity.
		version.latestVersion = -1;
		LatestVersionHelper.checkNewVersion(app, false);
		AppTestCase.await(() -> app.getString(R.string.check_new_version_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
