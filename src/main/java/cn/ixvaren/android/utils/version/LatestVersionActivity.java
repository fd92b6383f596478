/*
 * Shows the update prompt for the version description passed in the intent, downloads the APK, and
 * then installs it. When the installed version code is below the supported minimum, the update is
 * forced: the user can only download or quit, a blocking progress dialog mirrors the notification,
 * and an install prompt follows success. Otherwise the activity finishes right after starting the
 * download, and progress appears only in the notification. Download callbacks only post messages
 * to the handler, so all UI work happens in the handler's handleMessage.
 */
package cn.ixvaren.android.utils.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import cn.ixvaren.R;
import cn.ixvaren.android.utils.ActivityUtil;
import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.version.VersionConfiguration;
import cn.ixvaren.java.utils.MathUtil;

import java.io.File;

public class LatestVersionActivity extends Activity {
	private static final int WHAT_MODIFY_PROGRESS = 1;
	private static final int WHAT_DOWNLOAD_SUCCESS = 2;
	private static final int WHAT_DOWNLOAD_FAILURE = 3;
	/**
	 * One notification id is shared by the progress, completion and cancel calls, so each update
	 * replaces the last one.
	 */
	private static final int NOTIFICATION_DOWNLOAD_PROGRESS = 136;
	private ProgressDialog pd = null;// 进度对话框
	/**
	 * The same file is both the download target and the install source. Its path is fixed from the
	 * configuration when the activity is constructed.
	 */
	private File apkFile = new File(Config.getInstance().getVersionConfiguration().getCacheDir(), Config.getInstance()
			.getVersionConfiguration().getApkFileName());// APK文件对象
	private boolean isForcibleInstall;
	private NotificationManager notificationManager = null;
	private NotificationCompat.Builder nBuilder;
	/**
	 * Starts at -1 so that the first percentage that is a multiple of 5, including 0, is always
	 * posted.
	 */
	private int lastProgress = -1;
	/**
	 * Set only after a forced download succeeds and never cleared, so every later onResume shows
	 * the install prompt again.
	 */
	private boolean needPromptInstallApk;
	private IVersionDescription description;

	private IDownloadCallback downloadApkCallBack;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_MODIFY_PROGRESS:
				notifyDownloadProgress(msg.arg1);
				break;
			case WHAT_DOWNLOAD_SUCCESS:
				onPostApkDownload(true);
				break;
			case WHAT_DOWNLOAD_FAILURE:
				onPostApkDownload(false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		description = (IVersionDescription) getIntent().getSerializableExtra("version_description");
		// For example, installed code 12 with a minimum of 15 forces the update, while 15 or above
		// makes it optional.
		isForcibleInstall = DeviceUtil.getVersionCode(LatestVersionActivity.this) < description.getSupportMinVersion() ? true : false;
		// Must run after isForcibleInstall is set, because the progress dialog is created only on
		// the forced path. The callback must exist before either prompt can call downLoadApk.
		initNotificationAndProgressDialog();
		initDownloadApkCallBack();
		if (isForcibleInstall) {
			new PromptOkCancel(this, false) {

				@Override
				protected void onOk() {
					downLoadApk();
				}

				@Override
				protected void onCancel() {
					// Declining a forced update hands control to the configured callback to close
					// the app.
					Config.getInstance().getVersionConfiguration().getCallback().onForcibleCloseApp();
					finish();
				}

			}.show(getString(R.string.app_name), description.getUpdateMessage(), R.string.update_now, R.string.logout_app);
		} else {
			new PromptOkCancel(this) {

				@Override
				protected void onOk() {
					downLoadApk();
					// The activity finishes at once, so pd is null and the download reports only
					// through the notification.
					finish();
				}

				@Override
				protected void onCancel() {
					finish();
				}

				@Override
				protected void onDismiss() {
					finish();
				}

			}.show(getString(R.string.app_name), description.getUpdateMessage(), R.string.download_background, R.string.remind_me_later);
		}
	}

	/**
	 * 初始化通知栏与progress信息
	 */
	private void initNotificationAndProgressDialog() {
		VersionConfiguration config = Config.getInstance().getVersionConfiguration();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The progress starts indeterminate and becomes a determinate 0 to 100 bar on the first
		// progress message.
		nBuilder = new NotificationCompat.Builder(this).setSmallIcon(config.getDownloadingApkNotificationIconRes())
				.setContentTitle(config.getAppName()).setContentText(getString(R.string.nvdn_ing_text))
				.setTicker(getString(R.string.nvdn_ing_ticker)).setUsesChronometer(true).setProgress(100, 0, true);

		if (isForcibleInstall) {
			// pd is created only when forced; elsewhere it stays null, and the progress and
			// completion code test for that.
			pd = new ProgressDialog(this, 0);
			pd.setTitle(R.string.prompt);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage(getString(R.string.downloading));
			pd.setMax(100);
			pd.setProgress(0);
			pd.setCancelable(false);
		}
	}

	private void initDownloadApkCallBack() {
		downloadApkCallBack = new IDownloadCallback() {

			@Override
			public void onPreDownload(DownloadRequestForm form) {
				Message msg = handler.obtainMessage();
				msg.what = WHAT_MODIFY_PROGRESS;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}

			@Override
			public void onProgress(DownloadRequestForm form) {
				// Only changed multiples of 5 are posted: 37 is skipped, and 40 is posted once
				// even if several chunks report 40. This caps updates at 21 for 0 through 100.
				int progress = MathUtil.getPercent(form.getCurrentDownloadSize(), form.getTotalSize());
				if (progress % 5 == 0 && lastProgress != progress) {
					lastProgress = progress;
					Message msg = handler.obtainMessage();
					msg.what = WHAT_MODIFY_PROGRESS;
					msg.arg1 = progress;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onDownloadSuccess(DownloadRequestForm form) {
				// A download counts as successful only if a non-empty regular file exists at the
				// target path.
				if (apkFile != null && apkFile.exists() && apkFile.isFile() && apkFile.length() > 0) {
					handler.sendEmptyMessage(WHAT_DOWNLOAD_SUCCESS);
				} else {
					handler.sendEmptyMessage(WHAT_DOWNLOAD_FAILURE);
				}
			}

			@Override
			public void onDownloadFailure(DownloadRequestForm form) {
				handler.sendEmptyMessage(WHAT_DOWNLOAD_FAILURE);
			}
		};
	}

	/**
	 * 设置进度条进度
	 * 
	 * @param currentProgress
	 */
	private void notifyDownloadProgress(int currentProgress) {
		LogUtil.d("sssss", "" + currentProgress);
		nBuilder.setProgress(100, currentProgress, false).setContentInfo(currentProgress + "%");
		notificationManager.notify(NOTIFICATION_DOWNLOAD_PROGRESS, nBuilder.build());

		if (pd != null) {
			// The dialog is shown lazily, on the first progress message.
			if (!pd.isShowing()) {
				pd.show();
			}
			pd.setProgress(currentProgress);
		}
	}

	/**
	 * 下载结束之后的动作
	 */
	private void onPostApkDownload(boolean isDownSucess) {
		if (isDownSucess) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// On the forced path the user must confirm the install; on the optional path the
			// installer starts directly.
			if (isForcibleInstall) {
				needPromptInstallApk = true;
				showInstallApkDialog();
			} else {
				ActivityUtil.installApk(LatestVersionActivity.this, apkFile);
			}

			nBuilder.setTicker(getString(R.string.nvdn_ok_ticker)).setContentText(getString(R.string.nvdn_ok_text)).setContentInfo("100%");
			notificationManager.notify(NOTIFICATION_DOWNLOAD_PROGRESS, nBuilder.build());
			// The completion notification is removed 2.5 seconds later on the main looper.
			Handler timerHandler = new Handler(Looper.getMainLooper());
			timerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					notificationManager.cancel(NOTIFICATION_DOWNLOAD_PROGRESS);
				}
			}, 2500L);
		} else {
			notificationManager.cancel(NOTIFICATION_DOWNLOAD_PROGRESS);
			// pd is non-null only on the forced path, so only a forced update shows the failure
			// dialog and closes the app. An optional update just drops the notification.
			if (pd != null) {
				pd.dismiss();
				new PromptOk(this, false) {
					@Override
					protected void onOk() {
						Config.getInstance().getVersionConfiguration().getCallback().onForcibleCloseApp();
						finish();
					};
				}.show(R.string.prompt, R.string.msg_new_version_detect_exception);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 提示安装app
	 */
	private void showInstallApkDialog() {
		new PromptOkCancel(LatestVersionActivity.this, false) {

			@Override
			protected void onOk() {
				ActivityUtil.installApk(LatestVersionActivity.this, apkFile);
			}

			@Override
			protected void onCancel() {
				Config.getInstance().getVersionConfiguration().getCallback().onForcibleCloseApp();
				finish();
			}

		}.show(R.string.prompt, R.string.msg_new_version_download_success_please_install, R.string.ok, R.string.logout_app);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needPromptInstallApk) {
			showInstallApkDialog();
		}
	}

	public void downLoadApk() {
		try {
			// Anything thrown synchronously while building or starting the download is reported as
			// a failure through the handler.
			HttpUtil.downloadAsync(new DownloadRequestForm(description.getDownloadUrl(), apkFile), downloadApkCallBack);
		} catch (Exception e) {
			handler.sendEmptyMessage(WHAT_DOWNLOAD_FAILURE);
		}
	}
}
