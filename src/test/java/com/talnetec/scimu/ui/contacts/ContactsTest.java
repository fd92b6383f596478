/*
 * Checks the contacts tab: opening follows and groups, then a group's members, going back,
 * searching users by name, and seeing an opened user added to the recent list. The static helpers
 * read what is on screen: tab taps a tab by its label, names reads users past the list headers,
 * and pages and top find the stacked NodeFragments. layout gives the list time to create child
 * views before a row is tapped.
 */
package com.talnetec.scimu.ui.contacts;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.message.fragment.NodeFragment;
import com.talnetec.scimu.ui.message.fragment.SearchUserFragment;
import com.talnetec.scimu.ui.my.UserInfoActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab: drill-down and back, user search, and a user opened there in the recent list.
 */
public class ContactsTest extends AppTestCase {

    /** Taps the main screen's tab of that name. */
    public static void tab(MainActivity main, int nameRes) {
        // Every tab whose label equals the resource string is tapped, so a label shared by two
        // tabs would tap both of them.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (text(tabs.getChildAt(i), R.id.tv_tab_name).equals(main.getString(nameRes))) {
                tap(tabs.getChildAt(i));
            }
        }
    }

    /** The names in a list of users, after its headers. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starting at the header count skips the header rows. With 1 header and an adapter count
        // of 3, items 1 and 2 are read, giving two names.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((User) list.getAdapter().getItem(i)).getUserName());
        }
        return names;
    }

    private static void layout() {
        // Idling the main looper for 100 ms lets the list lay out its rows, so getChildAt returns
        // views that can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The pages stacked on the tab, the last on top. */
    private static List<NodeFragment> pages(MainActivity main) {
        List<NodeFragment> pages = new ArrayList<>();
        // Only NodeFragments are kept, in the fragment manager's order, so the last one is the
        // page on top.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NodeFragment) {
                pages.add((NodeFragment) f);
            }
        }
        return pages;
    }

    private static NodeFragment top(MainActivity main) {
        // With no pages open, size() - 1 is -1 and get throws, so top is only called after a page
        // has been pushed.
        return pages(main).get(pages(main).size() - 1);
    }

    @Test
    public void drillsDownAndBackSearchesAndRemembersTheUserOpened() throws Exception {
        loggedIn("20230001", "student01");
        MainActivity main = behindTheSignatureCheck().get();
        tab(main, R.string.main_tab_contacts);
        ListView recent = (ListView) main.findViewById(R.id.lv_contact);
        // The recent list gets its adapter only after loading, and the last assertion reads this
        // same list.
        await(() -> recent.getAdapter() != null);

        // follows and groups, then a group's members
        tap(main.findViewById(R.id.item_find_from_follow_and_group));
        ListView level1 = (ListView) top(main).getView().findViewById(R.id.lv_node);
        // A count of 3 includes the single header row, so the page shows two users.
        await(() -> level1.getAdapter().getCount() == 3);
        assertEquals(1, level1.getHeaderViewsCount());
        assertEquals("[李老师, 赵同学]", names(level1).toString());
        // The back button in the header becomes visible once a page is stacked on the tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_left).getVisibility());
        layout();
        tap(level1.getChildAt(0));
        // Tapping the first child pushes a second page on top of the first.
        assertEquals(2, pages(main).size());
        ListView level2 = (ListView) top(main).getView().findViewById(R.id.lv_node);
        await(() -> level2.getAdapter().getCount() == 3);
        assertEquals("[张同学, 王同学, 李老师]", names(level2).toString());

        // The system back press and the header back button each remove one page. After both, the
        // tab is back at its root, with the header back button hidden and the root header view
        // shown.
        main.onBackPressed();
        tap(main.findViewById(R.id.header_left));
        layout();
        assertEquals(0, pages(main).size());
        assertEquals(View.GONE, main.findViewById(R.id.header_left).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_sign_or_ctr).getVisibility());

        // search: an empty key is refused; a name finds the user, who is opened and remembered
        tap(main.findViewById(R.id.ll_search_user));
        assertTrue(top(main) instanceof SearchUserFragment);
        View search = top(main).getView();
        tap(search.findViewById(R.id.tv_search));
        // An empty search key is refused with a toast before any search is made.
        assertEquals(main.getString(R.string.please_input_search_key), latestToast());
        ((EditText) search.findViewById(R.id.edt_search_key)).setText("王");
        tap(search.findViewById(R.id.tv_search));
        ListView found = (ListView) search.findViewById(R.id.lv_node);
        // The search results list has no header, so a count of 1 means exactly one user was found.
        await(() -> found.getAdapter().getCount() == 1);
        assertEquals("[王同学]", names(found).toString());
        layout();
        tap(found.getChildAt(0));
        // Tapping the result opens the user's info screen, and its first row shows that user's
        // name.
        UserInfoActivity info = next(main, UserInfoActivity.class);
        ViewGroup rows = (ViewGroup) info.findViewById(R.id.ll_info_item_container);
        await(() -> rows.getChildCount() > 0);
        assertEquals("王同学", text(rows.getChildAt(0), R.id.tv_value));
        // Opening the user adds one row to the recent list, which still has its headers, hence the
        // header count plus 1.
        await(() -> recent.getAdapter().getCount() == recent.getHeaderViewsCount() + 1);
        assertEquals("[王同学]", names(recent).toString());
    }
}
