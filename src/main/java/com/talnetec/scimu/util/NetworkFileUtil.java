package com.talnetec.scimu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;

import java.io.File;

/**
 * 下载到本地的文件
 */
public class NetworkFileUtil {

    /**
     * 按扩展名对应的类型，用系统中能打开它的应用浏览本地文件
     */
    public static void browseFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased, so "Report.PDF" gives "pdf". Without a
        // dot lastIndexOf is -1 and the whole name is used, so "README" gives "readme".
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority must match a FileProvider declared under the package name plus
        // ".fileprovider". The file must lie in a path that provider shares, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // The read grant lets the receiving app open the content URI. NEW_TASK lets a context that
        // is not an activity start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this type, so a toast is shown instead of a crash.
            App.Logger.t(context, R.string.not_install_the_app);
        }
    }
}
