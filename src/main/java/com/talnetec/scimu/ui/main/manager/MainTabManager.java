/*
 * Builds the main screen's bottom tabs and switches between their fragments. setupTabs must run
 * once first. In a single transaction it adds a hidden fragment for each MainTabItemTag that
 * newFragment knows and MainTabUtil.isContainsThisTab allows, and it inflates a weighted tab view
 * for each, in enum order. switchTab then shows one fragment, hides the previous one and keeps
 * currentTag and the tab views' selected state in step. The other methods read the same two maps,
 * which are keyed by tag.
 */
package com.talnetec.scimu.ui.main.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.app.AppFragment;
import com.talnetec.scimu.ui.contacts.ContactFragment;
import com.talnetec.scimu.ui.main.BaseMainTabFragment;
import com.talnetec.scimu.ui.main.model.MainTabItemTag;
import com.talnetec.scimu.ui.main.util.MainTabUtil;
import com.talnetec.scimu.ui.message.MessageFragment;
import com.talnetec.scimu.ui.my.MyFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主界面底部的标签与对应的页面
 */
public class MainTabManager {

    private MainActivity mainAct;

    /** 显示的标签（按 main_tab_array 过滤）与其页面、标签视图 */
    private Map<MainTabItemTag, Fragment> fragments = new LinkedHashMap<>();
    private Map<MainTabItemTag, View> tabViews = new LinkedHashMap<>();

    /**
     * Null until the first switchTab, so the first switch has nothing to hide.
     */
    private MainTabItemTag currentTag;

    public MainTabManager(MainActivity mainAct) {
        this.mainAct = mainAct;
    }

    public void setupTabs() {
        LinearLayout llTabs = (LinearLayout) mainAct.findViewById(R.id.ll_main_tabs);
        FragmentTransaction t = mainAct.getSupportFragmentManager().beginTransaction();
        for (final MainTabItemTag tag : MainTabItemTag.values()) {
            Fragment fragment = newFragment(tag);
            // A tag with no fragment, or not listed for display, gets neither a page nor a tab
            // view, so both maps always hold the same keys.
            if (fragment == null || !MainTabUtil.isContainsThisTab(mainAct, tag)) {
                continue;
            }
            // Every page is added hidden up front; switching later only toggles visibility instead
            // of creating fragments again.
            t.add(R.id.fl_main_container, fragment).hide(fragment);
            fragments.put(tag, fragment);

            View tabView = View.inflate(mainAct, R.layout.item_main_tab, null);
            ((TextView) tabView.findViewById(R.id.tv_tab_name)).setText(tag.getItemNameRes());
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(tag);
                }
            });
            // Zero width with weight 1 splits the bar evenly; with four tabs, each takes a
            // quarter.
            llTabs.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.put(tag, tabView);
        }
        // commitNow applies the adds synchronously, so switchTab can show and hide these fragments
        // right after setupTabs.
        t.commitNow();
    }

    private Fragment newFragment(MainTabItemTag tag) {
        switch (tag) {
            case MESSAGE:
                return new MessageFragment();
            case CONTACTS:
                return new ContactFragment();
            case APP:
                return new AppFragment();
            case PROFILE:
                return new MyFragment();
            default:
                return null;
        }
    }

    /**
     * 切换到指定标签；未显示的标签换为第一个标签。再次点击当前标签时刷新
     */
    public void switchTab(MainTabItemTag tag) {
        if (!fragments.containsKey(tag)) {
            // Falls back to the first tag in insertion order, which is enum order; if no tab is
            // shown at all, next() throws NoSuchElementException.
            tag = fragments.keySet().iterator().next();
        }
        // Tapping the tab that is already selected refreshes its page instead of switching.
        if (tag == currentTag) {
            BaseMainTabFragment current = getCurrentFragment();
            if (current != null) {
                current.autoRefresh();
            }
            return;
        }
        FragmentTransaction t = mainAct.getSupportFragmentManager().beginTransaction();
        if (currentTag != null) {
            t.hide(fragments.get(currentTag));
            tabViews.get(currentTag).setSelected(false);
        }
        t.show(fragments.get(tag));
        t.commitNow();
        tabViews.get(tag).setSelected(true);
        currentTag = tag;
    }

    /**
     * 当前页面，不是标签页（如应用页）时为null
     */
    public BaseMainTabFragment getCurrentFragment() {
        // Before any switch currentTag is null, get returns null, and this method returns null.
        Fragment fragment = fragments.get(currentTag);
        return fragment instanceof BaseMainTabFragment ? (BaseMainTabFragment) fragment : null;
    }

    /**
     * 刷新标签上的未读数
     */
    public void updateOneTabView(MainTabItemTag tag) {
        Fragment fragment = fragments.get(tag);
        // Tags that are not shown have no fragment and are skipped, so tabViews.get is never
        // reached for them.
        if (fragment instanceof BaseMainTabFragment) {
            int count = ((BaseMainTabFragment) fragment).getNewMessageCount();
            TextView tvCount = (TextView) tabViews.get(tag).findViewById(R.id.tv_tab_count);
            tvCount.setText(String.valueOf(count));
            // A count of 0 hides the badge; a count of 3 shows "3".
            tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
