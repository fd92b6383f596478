/*
 * Checks that the ad service stores the ad, that the start-up screen then shows it, and that
 * choosing "not interested" stops it appearing again. The first test creates ADConfigService and
 * waits for it to stop itself, then relies on ADUtil.checkNeedShowAD having changed from false to
 * true. It then launches WelcomeActivity, follows it to ADActivity and on to MainActivity. The
 * second test puts an old config in AppLocalCache and checks that the service empties it when the
 * server sends no ad.
 */
package com.talnetec.scimu.ui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.service.config.ADConfigService;
import com.talnetec.scimu.util.ADUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad service caches the ad, the start-up shows it, and "not interested" keeps it away.
 */
public class ADTest extends AppTestCase {

    @Test
    public void serviceCachesTheAdWhichStartUpShowsUntilNotInterested() throws Exception {
        // The service runs for a logged-in account, so the login has to be set up before the
        // service is built.
        loggedIn("20230001", "student01");
        server.terminalConfig = new JsonObject();
        // A false result before the service runs shows that the true result further down comes
        // from the service's own work, not from leftover state.
        assertFalse(ADUtil.checkNeedShowAD());
        ServiceController<ADConfigService> service = Robolectric.buildService(ADConfigService.class).create();
        // The service is done only once it stops itself, so the assertion below would race with it
        // if this wait were removed.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(ADUtil.checkNeedShowAD());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moves the main looper's clock on by 500 ms so that work the welcome screen posted within
        // that time runs and it can open the ad screen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ADActivity ad = next(welcome, ADActivity.class);
        // The ad image view must hold a real decoded bitmap, which shows the cached ad image was
        // actually loaded into it.
        assertNotNull(((BitmapDrawable) ((ImageView) ad.findViewById(R.id.iv_ad)).getDrawable()).getBitmap());
        tap(ad.findViewById(R.id.tv_no_interest));
        assertTrue(ad.isFinishing());
        // Once the ad screen finishes, the welcome screen still goes on to the main screen, so
        // "not interested" skips only the ad.
        next(welcome, MainActivity.class);
        // The config was cached in the first half, yet no ad is needed any more, so the refusal is
        // stored apart from the config.
        assertFalse(ADUtil.checkNeedShowAD());
    }

    @Test
    public void noAdFromTheServerClearsTheCachedOne() throws Exception {
        loggedIn("20230001", "student01");
        // Seeds the cache with a config that has an id and an image URL, so that an empty result
        // below can only come from the service.
        AppLocalCache.saveADConfig("{\"id\":1,\"imgUrl\":\"http://127.0.0.1/old.png\"}");
        server.adConfig = null;
        ServiceController<ADConfigService> service = Robolectric.buildService(ADConfigService.class).create();
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // A cleared config reads back as an empty string, not as null.
        assertTrue(AppLocalCache.getADConfig().isEmpty());
    }
}
