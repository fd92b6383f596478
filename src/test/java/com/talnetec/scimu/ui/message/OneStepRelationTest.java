/*
 * Follows a one-step relation from its Message-tab row into its member grid and on to the full
 * member list. The grid holds nine cells, the last a "more" cell. An avatar tap opens a member's
 * info or only shows a toast for a user not yet initialised, and "more" opens the full list, whose
 * footer pulls the next page from the server.
 */
package com.talnetec.scimu.ui.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.message.osr.OneStepRelationAllMemberActivity;
import com.talnetec.scimu.ui.message.osr.OneStepRelationMessageListActivity;
import com.talnetec.scimu.ui.my.UserInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A one-step relation's members, from its row on the Message tab.
 */
public class OneStepRelationTest extends AppTestCase {

    /** The avatar of a grid cell: the adapter puts it first in the cell. */
    private static View avatar(View cell) {
        // The first child of the cell, then that child's first child; both casts fail if the cell
        // layout changes.
        return ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void theGridShowsAPageAndMoreOpensTheFullListThatPagesThroughTheServer() throws Exception {
        loggedIn("20230001", "student01");
        MainActivity main = behindTheSignatureCheck().get();
        final ListView groups = (ListView) main.findViewById(R.id.lv_msg_group);
        await(() -> MessageTabTest.row(groups, "计算机2301班") != null);
        MessageTabTest.row(groups, "计算机2301班").performClick();
        OneStepRelationMessageListActivity screen = next(main, OneStepRelationMessageListActivity.class);
        final GridView grid = (GridView) screen.findViewById(R.id.gv_members);
        final ListAdapter cells = grid.getAdapter();
        // Nine cells: eight members at positions 0 to 7 and the "more" cell at 8.
        await(() -> cells.getCount() == 9);

        View first = cells.getView(0, null, grid);
        assertEquals("张同学", text(first, R.id.tv_name));
        // a recycled cell shows "more", not the name it had
        assertEquals("更多", text(cells.getView(8, first, grid), R.id.tv_name));

        avatar(cells.getView(1, null, grid)).performClick();
        // The member's id travels as the key_user_id extra; the default 0 would mean it was
        // missing.
        assertEquals(2001, next(screen, UserInfoActivity.class).getIntent().getIntExtra("key_user_id", 0));
        avatar(cells.getView(2, null, grid)).performClick();
        // This member starts no activity; the tap only shows the user_not_inited toast.
        assertEquals(screen.getString(R.string.user_not_inited), latestToast());

        avatar(cells.getView(8, null, grid)).performClick();
        OneStepRelationAllMemberActivity all = next(screen, OneStepRelationAllMemberActivity.class);
        final ListView lv = (ListView) all.findViewById(R.id.lv_one_step_relation_member);
        final ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first page holds 20 rows; in the wrapping adapter the header is at 0, the rows at 1
        // to 20 and the footer at 21.
        await(() -> rows.getCount() == 20);
        View footer = lv.getAdapter().getView(21, null, lv);
        footer.performClick();
        await(() -> rows.getCount() == 25);
        // 20 + 5 = 25: the second page is short, so there is nothing more to load and the footer
        // is hidden.
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals("施同学", text(rows.getView(24, null, lv), R.id.tv_course_member_name));
        rows.getView(24, null, lv).performClick();
        // The last row of the second page opens that member's info with their id.
        assertEquals(1121, next(all, UserInfoActivity.class).getIntent().getIntExtra("key_user_id", 0));
    }
}
