/*
 * Exercises the My tab against the fake server's seeded users. myTab logs in the seeded student,
 * switches to the profile tab and waits until the server's profile is drawn; every test starts
 * from there. The first test checks the profile values, checks that each row starts its screen,
 * and then logs out through settings. The second edits the sign and the avatar through the detail
 * screen and checks that the server and both screens follow the change. The third checks where the
 * portrait's picture comes from.
 */
package com.talnetec.scimu.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ixvaren.android.utils.image.select.SelectImageActivity;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.LoginActivity;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.init.BindMobileActivity;
import com.talnetec.scimu.ui.my.setting.MySettingActivity;
import com.talnetec.scimu.ui.my.wallet.PayCodeActivity;
import com.talnetec.scimu.util.ui.ImageBrowserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static com.talnetec.scimu.ui.contacts.ContactsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My tab, my detail info and my portrait.
 */
public class MyTabTest extends AppTestCase {

    /** The My tab of the seeded student, once its first refresh has drawn the server's profile. */
    private MainActivity myTab() throws Exception {
        loggedIn("20230001", "student01");
        MainActivity main = behindTheSignatureCheck().get();
        tab(main, R.string.main_tab_profile);
        // Advancing the main looper by 200 ms runs the tab's delayed work, so its refresh starts
        // before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The weibo count is filled only once the server's profile has been drawn.
        await(() -> text(main, R.id.tv_weibo_count).length() > 0);
        return main;
    }

    @Test
    public void showsTheServersProfileAndEachRowOpensItsScreen() throws Exception {
        // The mood is set before myTab so the first load already carries it.
        server.users.get("20230001").addProperty("mood", "天天向上");
        MainActivity main = myTab();
        assertEquals("张同学", text(main, R.id.tv_name));
        assertEquals("天天向上", text(main, R.id.tv_summary));
        // The four counts are joined into one string so a single assertion compares them all.
        assertEquals("3 2 1 1", text(main, R.id.tv_weibo_count) + " " + text(main, R.id.tv_followed_count) + " "
                + text(main, R.id.tv_follower_count) + " " + text(main, R.id.tv_favorite_count));

        Object[][] rows = {{R.id.iv_avatar, ImageBrowserActivity.class}, {R.id.iv_qr, MyQRActivity.class},
                {R.id.ll_header, MyDetailInfoActivity.class}, {R.id.ll_weibo, UserWeiboActivity.class},
                {R.id.ll_followed, FollowedActivity.class}, {R.id.ll_follower, FollowerActivity.class},
                {R.id.ll_favorite, FavoriteWeiboActivity.class}, {R.id.tv_portrait, MyPortraitActivity.class}};
        // Each view id is paired with the activity its tap is expected to start, and next is given
        // that class.
        for (Object[] row : rows) {
            tap(main.findViewById((Integer) row[0]));
            next(main, (Class<? extends Activity>) row[1]);
        }
        // The first child of ll_container is the entry that opens PayCodeActivity.
        tap(((ViewGroup) main.findViewById(R.id.ll_container)).getChildAt(0));
        next(main, PayCodeActivity.class);

        // settings: logging out, once confirmed, leads back to the login screen
        tap(main.findViewById(R.id.tv_settings));
        MySettingActivity settings = next(main, MySettingActivity.class);
        tap(settings.findViewById(R.id.tv_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper's queued work lets the logout finish before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailInfoChangesTheSignAndTheAvatarOnTheServer() throws Exception {
        server.users.get("20230001").remove("mood"); // as for a user who registered or cleared it
        MainActivity main = myTab();
        tap(main.findViewById(R.id.ll_header));
        MyDetailInfoActivity detail = next(main, MyDetailInfoActivity.class);
        // With no mood on the server, the sign row shows the null hint.
        assertEquals(detail.getString(R.string.user_info_null_hint), text(detail.findViewById(R.id.id2), R.id.tv_value));
        tap(detail.findViewById(R.id.id3));
        // The mobile row opens the bind-mobile screen.
        next(detail, BindMobileActivity.class);

        tap(detail.findViewById(R.id.id2));
        MySignSettingActivity sign = next(detail, MySignSettingActivity.class);
        ((EditText) sign.findViewById(R.id.edt_input)).setText(" 天天向上 ");
        tap(sign.findViewById(R.id.header_right));
        await(sign::isFinishing);
        // The spaces around the typed sign are trimmed before it reaches the server.
        assertEquals("天天向上", server.users.get("20230001").get("mood").getAsString());
        assertEquals("天天向上", text(detail.findViewById(R.id.id2), R.id.tv_value));
        // The tab's summary follows the detail screen.
        assertEquals("天天向上", text(main, R.id.tv_summary));

        // the picker hands a 120x160 image; its middle square goes up as the new face
        tap(detail.findViewById(R.id.my_photo_ll));
        // The picker is handed the drawable file as if the user had chosen it.
        pickImage(next(detail, SelectImageActivity.class), new File("src/main/res/drawable/my_portrait.png"));
        await(() -> App.getCurrentUser().getFace() != null);
        String face = App.getCurrentUser().getFace();
        assertEquals(face, server.users.get("20230001").get("face").getAsString());
        // Uploads are keyed by the path from "/files/" on, so that part is cut out of the face
        // URL.
        byte[] uploaded = server.uploads.get(face.substring(face.indexOf("/files/")));
        // A height of 120 here and a width of 120 below show that the 120x160 image was cut to its
        // 120x120 middle square.
        assertEquals(120, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getHeight());
        ImageView photo = (ImageView) detail.findViewById(R.id.iv_my_photo);
        await(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // the tab's avatar follows, loaded from the server (no longer the placeholder)
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_avatar);
        // The placeholder is a BitmapDrawable, so a drawable of any other type means the server's
        // image has replaced it.
        await(() -> !(avatar.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void portraitShowsItsPicture() throws Exception {
        MainActivity main = myTab();
        tap(main.findViewById(R.id.tv_portrait));
        ImageView portrait = (ImageView) next(main, MyPortraitActivity.class).findViewById(R.id.iv_myportrait);
        // The shadow records which resource the drawable was built from.
        assertEquals(R.drawable.my_portrait, shadowOf(portrait.getDrawable()).getCreatedFromResId());
    }
}
