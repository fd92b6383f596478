/*
 * Logs a model-building failure as an error, using the fixed tag and the model class name.
 */
package com.talnetec.scimu.util;

import com.talnetec.scimu.App;

import org.json.JSONObject;

public class BuildModelDebugUtil {
	private static final String TAG = "Build model occur error";

	public static void Debug(Class<?> modelClass, JSONObject json, Throwable e) {
		App.Logger.e(TAG, modelClass.getName(), e);
	}
}
