/*
 * Decides whether to open LatestVersionActivity by comparing the installed version code with a
 * version description. checkNewVersion fetches the latest description from the configured callback
 * on a background task and opens the activity when the installed code is lower than the latest.
 * startCheckVersionTransaction parses a cached JSON description and opens the activity only when
 * the installed code is below the minimum supported version; it starts CheckVersionService every
 * time. Both paths pass the description under the "version_description" extra, and a static flag
 * keeps checkNewVersion calls from overlapping.
 */
package cn.ixvaren.android.utils.version.util;

import android.content.Context;
import android.content.Intent;

import cn.ixvaren.R;
import cn.ixvaren.android.task.BaseDataAsyncTaskNew;
import cn.ixvaren.android.utils.AlertUtil;
import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.utils.FileUtil;
import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.version.CheckVersionService;
import cn.ixvaren.android.utils.version.IVersionDescription;
import cn.ixvaren.android.utils.version.LatestVersionActivity;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.version.VersionConfiguration;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

public class LatestVersionHelper {

	/**
	 * Shared by all calls and used only to parse the cached version file into the class supplied
	 * by the configuration callback.
	 */
	private static final Gson gson = new GsonBuilder().create();

	/**
	 * Static, so it guards against overlap across every caller and context in the process.
	 */
	private static boolean isCheckingVersion = false;

	private static final String TAG = "LatestVersionHelper";

	/**
	 * 检测更新
	 * 
	 * @param isSilently
	 *            设置为true时检测失败和已是最新版本都没有提示
	 */
	public static void checkNewVersion(final Context context,
			final boolean isSilently) {
		// Only one check runs at a time. The flag is set here, before the task starts, and
		// cleared in onPostExecute, on success and failure alike.
		if (!isCheckingVersion) {
			isCheckingVersion = true;
			new BaseDataAsyncTaskNew<IVersionDescription>(context, true) {
				@Override
				protected IVersionDescription doExecute() throws ZYException,
						BizFailure {
					// Any exception from the callback, checked or unchecked, is logged and
					// rethrown as ZYException, which doExecute is declared to throw.
					try {
						return Config.getInstance()
								.getVersionConfiguration().getCallback()
								.getLatestVersion();
					} catch (Exception e) {
						LogUtil.e(TAG, "获取最新版本信息时发生错误！！！", e);
						throw new ZYException(e);
					}
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					isCheckingVersion = false;
					// The failure toast appears only when the task reports false and the check is
					// not silent.
					if (!result && !isSilently) {
						AlertUtil.t(context, R.string.check_new_version_failure);
					}
				}

				@Override
				protected void onExecuteSucceeded(IVersionDescription result) {
					if (result != null) {
						int localVersionCode = DeviceUtil.getVersionCode(Config
								.getInstance().getContext());
						// Example: installed 12 and latest 12 counts as already newest; latest 13
						// opens the activity. A null description opens nothing and shows no toast.
						if (localVersionCode >= result.getLatestVersion()) {
							if (!isSilently) {
								AlertUtil.t(context, R.string.already_new_version);
							}
							return;
						}
						Intent latestVersionIntent = new Intent(context,
								LatestVersionActivity.class);
						latestVersionIntent.putExtra("version_description",
								result);
						// Needed because the context may not be an Activity, and Android requires
						// this flag to start an activity from a non-activity context.
						latestVersionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(latestVersionIntent);
					}
				}
			}.execute();
		}
	}

	/**
	 * 开启版本检查流程
	 */
	public static boolean startCheckVersionTransaction(Context context) {
		// Returns true only when the activity was started. A missing or unparsable cache file, or
		// any other exception, is logged and gives false.
		VersionConfiguration vc = Config.getInstance()
				.getVersionConfiguration();
		try {
			String localVersionFileString = FileUtil
					.readFileContentAsString(vc.getCacheDir()
							+ File.separator + vc.getVersionFileName());
			IVersionDescription vd = gson.fromJson(localVersionFileString, vc
					.getCallback().getVersionDescriptionImpClass());
			int localVersionCode = DeviceUtil.getVersionCode(context);
			// Example: installed 8 with supportMin 10 starts the activity; installed 10 returns
			// false.
			if (localVersionCode >= vd.getSupportMinVersion()) {
				return false;
			}
			Intent i = new Intent(context, LatestVersionActivity.class);
			i.putExtra("version_description", vd);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			return false;
		} finally {
			// The finally block also runs on both early returns, so the service is started whether
			// or not the activity opens.
			context.startService(new Intent(context, CheckVersionService.class));
		}
		return true;
	}
}
