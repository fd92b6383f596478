/*
 * Checks the campus community home, opened the way the Message tab's header opens it: its
 * channels, its newsfeed rows in their styles, what each row opens, and the cached copy shown when
 * the server is down. Other tests cover a headline row with no headlines and the group and
 * wee-course form, with its checks in order, logo uploads and a later edit. row, count and opened
 * read rows and follow taps. form, type and ok fill in CreateGroupActivity and wait for the toast
 * that follows OK.
 */
package com.talnetec.scimu.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.select.SelectImageActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.home.app.group.CreateGroupActivity;
import com.talnetec.scimu.ui.newsfeed.model.Newsfeed;
import com.talnetec.scimu.util.ui.WebNewsfeedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campus community's home and its newsfeed stores, opened as the Message tab's header opens it.
 */
public class HomeTest extends AppTestCase {


    private static View row(HomeActivity home, int position) {
        ListView lv = (ListView) home.findViewById(R.id.lv_newsfeed);
        // Measuring and laying out at exactly 320 by 2000 px makes the list create views for the
        // rows that fit. A child index matches the adapter position only while the list is
        // unscrolled and has no header.
        lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 320, 2000);
        return lv.getChildAt(position);
    }

    private static int count(HomeActivity home) {
        ListView lv = (ListView) home.findViewById(R.id.lv_newsfeed);
        // Before the newsfeeds load, the list has no adapter, so this returns 0 and awaits can
        // poll it safely.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static Intent opened(HomeActivity home, View tapped) {
        tap(tapped);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebNewsfeedActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void channelsShowTheirNewsfeedsInTheirStylesRowsOpenTheirPagesAndASecondOpenShowsTheCache() throws Exception {
        loggedIn("20230001", "student01");
        HomeActivity home = homeFromTheMessageTab();
        await(() -> count(home) == 4);
        ViewGroup channels = (ViewGroup) home.findViewById(R.id.ll_channels);
        // The fake server lists one more channel than the home shows. Only added channels appear,
        // and the first one starts selected.
        assertEquals(2, channels.getChildCount()); // the channel not added stays out
        assertTrue(channels.getChildAt(0).isSelected());

        // headline banner: two pages, the first headline's counts
        View headline = row(home, 0);
        // The headline row holds a ViewPager whose adapter has two pages. Its comment and view
        // counts come from the first headline.
        assertEquals(2, ((ViewPager) ((ViewGroup) headline.findViewById(R.id.fb_headerline)).getChildAt(0)).getAdapter().getCount());
        assertEquals("评论 12", text(headline, R.id.tv_comment_count));
        assertEquals("阅读 340", text(headline, R.id.tv_view_count));
        View cover = row(home, 1);
        assertEquals("校运动会报名开始", text(cover, R.id.tv_title));
        assertEquals(View.VISIBLE, cover.findViewById(R.id.iv_newsfeed_up).getVisibility());
        View single = row(home, 2);
        assertEquals("二食堂一楼每晚九点至十一点营业", text(single, R.id.tv_summary));
        // The "up" marker is shown on the cover row and hidden on the single-image row, so it
        // follows each item's data, not the row style.
        assertEquals(View.GONE, single.findViewById(R.id.iv_newsfeed_up).getVisibility());
        View multiple = row(home, 3);
        assertEquals(View.VISIBLE, multiple.findViewById(R.id.iv_thumb_2).getVisibility());
        // The multiple-image row shows its second thumbnail and hides its third, since that item
        // has two images.
        assertEquals(View.GONE, multiple.findViewById(R.id.iv_thumb_3).getVisibility());

        // a row with a link opens the link, one without opens the detail page; the banner opens the detail page
        Intent page = opened(home, multiple);
        assertEquals("https://www.example.edu/news/autumn.html", page.getStringExtra("url"));
        // A row with its own link opens that link and passes the whole Newsfeed object, whose id
        // is 15.
        assertEquals(15, ((Newsfeed) page.getSerializableExtra("newsfeed")).getId());
        page = opened(home, cover);
        // A row without a link opens the detail page, built from NEWSFEED_DETAIL_PAGE_URL + id +
        // "/userCode/" + account + "/tenant/scimu", with id 13 also passed as a long extra.
        assertEquals(AppConfig.NEWSFEED_DETAIL_PAGE_URL + "13/userCode/20230001/tenant/scimu", page.getStringExtra("url"));
        assertEquals(13L, page.getLongExtra("newsfeed_id", 0));
        ViewPager banner = (ViewPager) ((ViewGroup) headline.findViewById(R.id.fb_headerline)).getChildAt(0);
        page = opened(home, banner.getChildAt(0));
        assertEquals(AppConfig.NEWSFEED_DETAIL_PAGE_URL + "11/userCode/20230001/tenant/scimu", page.getStringExtra("url"));
        // The banner opens the detail page for headline 11 but passes no Newsfeed object, yet the
        // opened page still gets its title.
        assertNull(page.getSerializableExtra("newsfeed"));
        WebNewsfeedActivity web = Robolectric.buildActivity(WebNewsfeedActivity.class, page).setup().get();
        assertEquals("新学期开学典礼举行", text(web, R.id.header_center));

        tap(channels.getChildAt(1));
        assertTrue(channels.getChildAt(1).isSelected());
        // The second channel loads its own newsfeeds, which replace the first channel's four rows
        // with one.
        await(() -> count(home) == 1);
        assertEquals("学生会换届选举", text(row(home, 0), R.id.tv_title));

        // a channel the server no longer lists leaves the home
        server.community.newsfeed.getAsJsonArray("channels").remove(1);
        HomeActivity again = homeFromTheMessageTab();
        await(() -> ((ViewGroup) again.findViewById(R.id.ll_channels)).getChildCount() == 1);

        // with the server gone, a further open shows what was cached
        server.stop();
        HomeActivity offline = homeFromTheMessageTab();
        // With the server stopped, loading fails with a toast, but the home still shows the cached
        // channel and the four cached rows.
        await(() -> home.getString(R.string.opreation_failure).equals(latestToast()));
        assertEquals(1, ((ViewGroup) offline.findViewById(R.id.ll_channels)).getChildCount());
        assertEquals(4, count(offline));
        assertEquals("校运动会报名开始", text(row(offline, 1), R.id.tv_title));
    }

    @Test
    public void aHeadlineRowWithoutHeadlinesShowsWithTheOtherRows() throws Exception {
        // The first item of channel "1" gets an empty headline list. That row must still be
        // visible, and the following rows must keep their positions.
        server.community.newsfeed.getAsJsonObject("newsfeeds").getAsJsonArray("1").get(0).getAsJsonObject()
                .add("headerlineList", new JsonArray());
        loggedIn("20230001", "student01");
        HomeActivity home = homeFromTheMessageTab();
        await(() -> count(home) == 4);
        assertEquals(View.VISIBLE, row(home, 0).getVisibility());
        assertEquals("校运动会报名开始", text(row(home, 1), R.id.tv_title));
    }

    private CreateGroupActivity form(HomeActivity home, int entry, String name) throws Exception {
        tap(home.findViewById(entry));
        CreateGroupActivity create = next(home, CreateGroupActivity.class);
        tap(create.findViewById(R.id.rl_logo));
        // Picking an image uploads it, and the logo view gets a drawable only after that, so the
        // test waits before filling in the text fields.
        pickImage(next(create, SelectImageActivity.class), new File("src/main/res/drawable/my_portrait.png"));
        await(() -> ((ImageView) create.findViewById(R.id.iv_logo)).getDrawable() != null);
        type(create, R.id.edt_group_name, name);
        // The short name is the first two characters of the name, so names shorter than two
        // characters would throw here.
        type(create, R.id.edt_group_short_name, name.substring(0, 2));
        type(create, R.id.edt_group_summary, name + "简介");
        return create;
    }

    private static void type(CreateGroupActivity create, int id, String text) {
        ((EditText) create.findViewById(id)).setText(text);
    }

    private static void ok(CreateGroupActivity create, int expectedToast) throws Exception {
        // Resetting the toasts first means latestToast can only match a toast from this tap, not
        // an earlier toast with the same text.
        ShadowToast.reset();
        tap(create.findViewById(R.id.btn_ok));
        await(() -> create.getString(expectedToast).equals(latestToast()));
    }

    @Test
    public void aGroupAndAWeeCourseAreCreatedWithTheirLogoThenOneIsEdited() throws Exception {
        loggedIn("20230001", "student01");
        HomeActivity home = homeFromTheMessageTab();

        // each mistake is named, in the form's order
        tap(home.findViewById(R.id.tv_create_group));
        CreateGroupActivity create = next(home, CreateGroupActivity.class);
        assertEquals(home.getString(R.string.create_group), text(create, R.id.header_center));
        // Each OK names only the first missing field, in this order: name, short name, summary,
        // logo. A summary of only spaces counts as missing.
        ok(create, R.string.please_input_group_name);
        type(create, R.id.edt_group_name, "摄影社");
        ok(create, R.string.please_input_group_short_name);
        type(create, R.id.edt_group_short_name, "摄影");
        type(create, R.id.edt_group_summary, "   ");
        ok(create, R.string.please_input_group_content);
        type(create, R.id.edt_group_summary, "一起拍照");
        ok(create, R.string.please_set_group_logo);
        // None of the refused attempts created an org on the server.
        assertTrue(server.community.orgs.isEmpty());

        create = form(home, R.id.tv_create_group, "摄影社");
        // The single upload so far is the logo picked in form, and OK then creates the group.
        assertEquals(1, server.uploads.size());
        ok(create, R.string.create_org_success);
        assertTrue(create.isFinishing());
        create = form(home, R.id.tv_create_wee_course, "数据结构轻课堂");
        assertEquals(home.getString(R.string.create_wee_course), text(create, R.id.header_center));
        ok(create, R.string.create_org_success);

        JsonObject group = server.community.orgs.get(100);
        JsonObject weeCourse = server.community.orgs.get(101);
        // The server stores the two orgs under 100 and 101, with groupType "1" for the group and
        // "2" for the wee course.
        assertEquals("1", group.get("groupType").getAsString());
        assertEquals("2", weeCourse.get("groupType").getAsString());
        String logo = weeCourse.get("logoRelativeUrl").getAsString();
        // Each logo is stored as a SERVER_HOST upload path, and each creation uploaded its own
        // logo, so the two paths differ.
        assertTrue(logo.startsWith(AppConfig.SERVER_HOST + "files/upload/"));
        assertFalse(logo.equals(group.get("logoRelativeUrl").getAsString()));

        // the home lists both; the wee course opens for editing with a new logo, which a later edit keeps
        ViewGroup orgs = (ViewGroup) home.findViewById(R.id.ll_orgs);
        assertEquals(2, orgs.getChildCount());
        tap(orgs.getChildAt(1));
        CreateGroupActivity edit = next(home, CreateGroupActivity.class);
        assertEquals(home.getString(R.string.edit_info), text(edit, R.id.header_center));
        assertEquals("数据结构轻课堂", text(edit, R.id.edt_group_name));
        type(edit, R.id.edt_group_name, "算法轻课堂");
        tap(edit.findViewById(R.id.rl_logo));
        pickImage(next(edit, SelectImageActivity.class), new File("src/main/res/drawable/default_group_logo.png"));
        // Picking a new logo while editing uploads it, making three uploads in total. The wait
        // also covers the progress dialog closing before OK is tapped.
        await(() -> server.uploads.size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        ok(edit, R.string.modify_success);
        assertEquals("算法轻课堂", weeCourse.get("name").getAsString());
        String newLogo = weeCourse.get("logoRelativeUrl").getAsString();
        assertFalse(newLogo.equals(logo));
        // The edit changes the org's name and logo on the server and renames its entry on the
        // home.
        assertEquals("算法轻课堂", ((TextView) orgs.getChildAt(1)).getText().toString());
        tap(orgs.getChildAt(1));
        edit = next(home, CreateGroupActivity.class);
        type(edit, R.id.edt_group_short_name, "算法");
        ok(edit, R.string.modify_success);
        assertEquals("算法", weeCourse.get("shortName").getAsString());
        // A later edit that changes only the short name keeps the logo set by the previous edit.
        assertEquals(newLogo, weeCourse.get("logoRelativeUrl").getAsString());
    }
}
