/*
 * Background service that, as soon as it is created, asks the configured version callback for the
 * latest version description. It serializes that description to JSON with Gson, writes it to the
 * version file in the cache directory, and then stops itself. All the work starts from onCreate,
 * so starting a service that is already running fetches nothing new.
 */
package cn.ixvaren.android.utils.version;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ixvaren.android.task.BaseDataAsyncTaskNew;
import cn.ixvaren.android.utils.FileUtil;
import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.version.VersionConfiguration;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

public class CheckVersionService extends Service {
	private Gson gson;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e("CHECK_VERSION _IN_SERVICE", "ONCREATE");
		// gson must exist before the task runs, because doExecute uses it.
		gson = new GsonBuilder().create();
		getVersionDescription();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After the process is killed, the system does not recreate the service, so an interrupted
		// check is simply lost.
		return START_NOT_STICKY;
	}

	/**
	 * 获取版本描述信息
	 */
	private void getVersionDescription() {
		new BaseDataAsyncTaskNew<IVersionDescription>(CheckVersionService.this, true) {

			@Override
			protected IVersionDescription doExecute() throws ZYException, BizFailure {

				// Any exception, including a missing configuration or callback, is printed and
				// swallowed, so the file is left unwritten and the task still completes.
				try {
					VersionConfiguration config = Config.getInstance().getVersionConfiguration();
					String description = gson.toJson(config.getCallback().getLatestVersion());

					System.out.println("CHECK_VERSION _IN_SERVICE=" + description);
					FileUtil.saveToFile(config.getCacheDir() + File.separator + config.getVersionFileName(), description);

				} catch (Exception e) {
					System.out.println("CHECK_VERSION _IN_SERVICE_ERROR=" + e.getMessage());
				}

				// The result is always null, so onExecuteSucceeded has nothing to act on.
				return null;
			}

			@Override
			protected void onExecuteSucceeded(IVersionDescription result) {

			}

			@Override
			protected void onPostExecute(Boolean result) {

				super.onPostExecute(result);
				// The service stops itself once the task's post-execute step runs, whether or not
				// the file was saved.
				CheckVersionService.this.stopSelf();
			}

		}.execute();
	}
}
