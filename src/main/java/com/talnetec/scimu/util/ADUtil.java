/*
 * Maps an ad image URL to a cache file inside the "AD" child directory of the app root cache,
 * named by the URL's MD5 digest plus ".zy". It also decides whether the ad page should be shown,
 * using the ad configuration stored locally. checkNeedShowAD parses that stored config, requires
 * the ad image to be cached already, and then rejects ads on the not-interesting list.
 */
package com.talnetec.scimu.util;

import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.gson.GsonParseException;
import cn.ixvaren.android.utils.gson.GsonParseUtil;
import cn.ixvaren.java.utils.MD5Util;

import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.ADConfig;

import java.io.File;

public class ADUtil {
    public static String getADImageLocalNameByUrl(String url) {
        return new StringBuilder().append(MD5Util.MD5(url)).append(".zy").toString();
    }

    public static File getADImageCacheDir() {
        return StorageUtil.getChildDirOfAppRootCache("AD");
    }

    public static File getADImageLocalFileByUrl(String url) {
        return new File(getADImageCacheDir(), getADImageLocalNameByUrl(url));
    }

    public static String getADImageLocalPathByUrl(String url) {
        return getADImageLocalFileByUrl(url).getAbsolutePath();
    }

    public static boolean adImageHasCached(String url) {
        File file = new File(getADImageLocalPathByUrl(url));
        return file.exists() && file.isFile();
    }

    /**
     * 判断是否需要显示广告页
     */
    public static boolean checkNeedShowAD() {
        boolean result = false;
        try {
            ADConfig adc = GsonParseUtil.parse(AppLocalCache.getADConfig(),
                    ADConfig.class);
            if (adc != null && adImageHasCached(adc.getImgUrl())) {// 配置表存在，并且广告图也存在
                // 再判断其是否在“不感兴趣的广告列表中”
                String noInterestingADList = AppLocalCache
                        .getNoInterestingADList();
                // The list is a string of ids, each followed by a comma, so id 34 is matched as
                // "34," in "12,34,"; if the config fails to parse, result stays false.
                if (!noInterestingADList.contains(adc.getId() + ",")) {
                    result = true;
                }
            }
        } catch (GsonParseException e) {
        }
        return result;
    }
}
