/*
 * Returns an id for this installation. A random UUID is written once to a file under the app's
 * files dir, read back, and cached in a static field.
 */
package cn.ixvaren.android.utils;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * 本次安装的唯一标识，第一次取时生成并保存在应用的文件目录中
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";

	private static String id;

	public synchronized static String id(Context context) {
		if (id == null) {
			File file = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!file.exists()) {
					// The UUID is written only when the file is absent, so later calls and
					// restarts read the same id back from the file.
					FileUtil.saveToFile(file.getAbsolutePath(), UUID.randomUUID().toString());
				}
				id = FileUtil.readFileContentAsString(file.getAbsolutePath());
			} catch (Exception e) {
				// I/O failures are rethrown unchecked. id stays null, so the next call tries
				// again.
				throw new RuntimeException(e);
			}
		}
		return id;
	}
}
