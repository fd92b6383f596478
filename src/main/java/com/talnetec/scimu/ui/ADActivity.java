/*
 * Start-up ad screen: onCreate reads the cached ad config and its local image, then starts a
 * timer. The timer, the skip button, the not-interested button and back all end in close. close
 * does its work once: it cancels the timer and posts through EventBus that the AD check is done,
 * so the interceptor can move on.
 */
package com.talnetec.scimu.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.ixvaren.android.utils.gson.GsonParseUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.ADConfig;
import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;
import com.talnetec.scimu.ui.intercept.event.OnOneCheckCompletedEvent;
import com.talnetec.scimu.util.ADUtil;

import de.greenrobot.event.EventBus;

/**
 * 启动广告：显示缓存的广告图，数秒后或点击“跳过”关闭；“不感兴趣”之后不再显示此广告
 */
public class ADActivity extends BaseActivity {

    private static final long SHOW_TIME = 3000;

    private ADConfig adConfig;

    private Handler handler = new Handler();

    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        try {
            adConfig = GsonParseUtil.parse(AppLocalCache.getADConfig(), ADConfig.class);
            ((ImageView) findViewById(R.id.iv_ad)).setImageBitmap(
                    BitmapFactory.decodeFile(ADUtil.getADImageLocalPathByUrl(adConfig.getImgUrl())));
        } catch (Exception e) {
            // Any failure, such as no cached config, closes at once and returns before the
            // listeners and the timer are set, so onClick never sees a null adConfig.
            close();
            return;
        }
        findViewById(R.id.tv_skip).setOnClickListener(this);
        findViewById(R.id.tv_no_interest).setOnClickListener(this);
        handler.postDelayed(closeRunnable, SHOW_TIME);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no_interest) {
            AppLocalCache.addNoInterestingAD(adConfig.getId());
        }
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Guards against a second close, for example the timer firing while skip is tapped, which
        // would post the event twice.
        if (!isFinishing()) {
            // Removed so the pending runnable cannot call close after the user has already left.
            handler.removeCallbacks(closeRunnable);
            finish();
            EventBus.getDefault().post(new OnOneCheckCompletedEvent(IntoMainActivityInterceptor.CheckerTag.AD));
        }
    }
}
