/*
 * Short-lived service that, once created, fetches the advertisement config and caches it locally.
 * When the ad image is not cached yet, it downloads it first. Every outcome ends in stopSelf: an
 * empty parse, an already-cached image, an exception, a failed fetch, and both download results.
 * START_NOT_STICKY means the system does not recreate the service after killing it.
 */
package com.talnetec.scimu.service.config;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ixvaren.android.utils.gson.GsonParseUtil;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.api.biz.TerminalBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.ADConfig;
import com.talnetec.scimu.util.ADUtil;

public class ADConfigService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Running the fetch from onCreate means it happens once per service instance, not on each
        // further startService call while it is alive.
        getADConfig();
    }


    private void getADConfig() {
        new BizDataAsyncTask<String>(true){
            @Override
            protected String doExecute() throws ZYException, BizFailure {
                return TerminalBiz.getADConfig();
            }

            @Override
            protected void onExecuteSucceeded(String result) {
                try {
                    ADConfig adc = GsonParseUtil.parse(result, ADConfig.class);

                    if (adc == null) {
                        // An unparseable or empty result clears the cache by saving an empty
                        // string.
                        AppLocalCache.saveADConfig("");
                    } else {
                        // The raw JSON text is cached, not a re-serialised form of the parsed
                        // object.
                        AppLocalCache.saveADConfig(result);

                        if (!ADUtil.adImageHasCached(adc.getImgUrl())) {
                            // 图片未缓存时先下载，下载结束后再停止服务
                            downloadADImage(adc);
                            // Returning here skips stopSelf, so the service stays alive until a
                            // download callback stops it.
                            return;
                        }
                    }

                    stopSelf();
                } catch (Exception e) {
                    // Any failure, including one thrown while starting the download, still stops
                    // the service.
                    App.Logger.e("TerminalConfigService", "", e);
                    stopSelf();
                }
            }

            @Override
            protected void onPostExecute(Boolean succeeded) {
                super.onPostExecute(succeeded);
                // A failed fetch also stops the service.
                if (!succeeded) {
                    stopSelf();
                }
            }
        }.execute();



    }

    /**
     * The image is saved to the local file ADUtil derives from the same URL, which is presumably
     * how adImageHasCached finds it on the next run.
     */
    private void downloadADImage(ADConfig adc) throws Exception {
        HttpUtil.downloadAsync(
                new DownloadRequestForm(adc.getImgUrl(), ADUtil.getADImageLocalFileByUrl(adc.getImgUrl())),
                new IDownloadCallback() {
                    @Override
                    public void onPreDownload(DownloadRequestForm requestForm) {

                    }

                    @Override
                    public void onProgress(DownloadRequestForm requestForm) {

                    }

                    @Override
                    public void onDownloadSuccess(DownloadRequestForm requestForm) {
                        // The service ends once the image is stored.
                        stopSelf();
                    }

                    @Override
                    public void onDownloadFailure(DownloadRequestForm requestForm) {
                        // A failed download ends the service too, and the next start will try the
                        // download again because the image is still not cached.
                        stopSelf();
                    }
                });


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not restarted after being killed; the next explicit start fetches again.
        return START_NOT_STICKY;
    }






}
