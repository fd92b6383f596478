/*
 * Checks MainActivity's tab shell, its exit and logout paths, the forced-close callback and
 * shake-to-pay. Each test gets its activity through main(), which caches an auth and goes through
 * behindTheSignatureCheck. The resulting controller is kept in a field, so later steps can send
 * new intents or run lifecycle calls on that same activity.
 */
package com.talnetec.scimu.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import cn.ixvaren.config.Config;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.event.OnPostLogoutEvent;
import com.talnetec.scimu.local.data.UserDao;
import com.talnetec.scimu.model.Auth;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.app.AppFragment;
import com.talnetec.scimu.ui.contacts.ContactFragment;
import com.talnetec.scimu.ui.message.MessageFragment;
import com.talnetec.scimu.ui.my.wallet.PayCodeActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main shell, from behind its signature check (which nothing here passes).
 */
public class MainShellTest extends AppTestCase {

    /**
     * Set by each call to main() and replaced by the next one, so newIntent and pause/resume
     * always act on the most recent main screen.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity main() {
        // The activity needs a cached auth with a user before it is built. Every call rewrites
        // this, so a fresh activity after logout still has a user.
        App.cacheAuthInfo(new Auth("token", new User(1001, "张同学", null)), true);
        controller = behindTheSignatureCheck();
        return controller.get();
    }

    @Test
    public void tabsSwitchAndNotificationsPickTheirTab() {
        MainActivity main = main();
        // The fragment manager lists the pages in tab order: message, contacts, app. The index
        // checks below depend on that order.
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof MessageFragment);
        assertTrue(pages.get(1) instanceof ContactFragment);
        assertTrue(pages.get(2) instanceof AppFragment);
        assertFalse(pages.get(0).isHidden());
        assertTrue(pages.get(1).isHidden());
        // The second child of the tab bar is the contacts tab. Tapping it hides the first page and
        // shows the second.
        tap(((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        assertTrue(pages.get(0).isHidden());
        assertFalse(pages.get(1).isHidden());
        // An intent carrying the message-notification action brings the message page back, even
        // though contacts was the page on screen.
        controller.newIntent(new Intent(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_MESSAGE_NOTIFICATION));
        assertFalse(pages.get(0).isHidden());
    }

    @Test
    public void backTwiceExitsLogoutReturnsToLoginAndForcedCloseFinishes() {
        MainActivity main = main();
        // The first back press only shows the click-again toast and leaves the activity open. The
        // second back press finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.click_again_to_exit), latestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // The previous activity is already finishing, so a new one is built, and the controller
        // field is replaced along with it.
        main = main();
        // The logout event goes through the default EventBus. The activity reacts by starting
        // login in a fresh, cleared task and removing the stored logged-in user.
        EventBus.getDefault().post(new OnPostLogoutEvent());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(UserDao.getInstance().getLoginedUser());

        // a refused forced update closes the app
        main = main();
        // Calls the callback held by Config's version configuration directly, as a refused forced
        // update would, and the activity finishes in response.
        Config.getInstance().getVersionConfiguration().getCallback().onForcibleCloseApp();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shakeOpensThePayCode() {
        // The accelerometer is added to the shadow SensorManager before the activity exists, so
        // the activity can find the sensor when it registers its listener.
        SensorManager sensors = (SensorManager) App.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = main();
        // Running pause and then resume goes through the resume path again after the sensor was
        // added, so a listener is registered before any event is sent.
        controller.pause().resume();
        // One reading of 30 along the x axis is enough to count as a shake and open the pay-code
        // screen.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 0}).build());
        assertEquals(PayCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
