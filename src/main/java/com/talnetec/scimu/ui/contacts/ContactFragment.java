/*
 * Contacts tab whose list has a header of category shortcuts and a search entry, with recently
 * contacted users as the rows below. Tapping a category or the search entry pushes a NodeFragment,
 * or SearchUserFragment, which must extend it, into a container over the list. fragmentCache keeps
 * these as a stack, and doBack pops the top one or, when the stack is empty, hands back to the
 * activity. The left header button turns into a back button while the stack holds any fragment.
 * Recent contacts load in the background at creation and reload on each
 * InsertOrUpdateRecentlyContactEvent.
 */
package com.talnetec.scimu.ui.contacts;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.SoftInputUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.task.EasyLocalTask;
import com.talnetec.scimu.local.data.RecentlyContactDao;
import com.talnetec.scimu.model.Struct;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.contacts.model.ContactsSearchCategory;
import com.talnetec.scimu.ui.main.BaseMainTabFragment;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateRecentlyContactEvent;
import com.talnetec.scimu.ui.message.fragment.NodeFragment;
import com.talnetec.scimu.ui.message.fragment.SearchUserFragment;
import com.talnetec.scimu.util.ShowQuickActionWindowUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人页面
 */
public class ContactFragment extends BaseMainTabFragment implements View.OnClickListener {

    /**
     * Container that pushed fragments are added into, on top of the contact list.
     */
    private static final int FRAGMENT_CONTAINER_ID = R.id.fl_fragemnt_container;
    private TextView tvHeaderLeft;                               // 顶部栏左边按钮
    private View headerRight;                                    // 顶部栏右边
    private ListView lvContact;
    private List<User> recentContactList;                       //最近联系人
    /**
     * Stack of pushed fragments, with the top one last; when it is empty, back leaves the tab.
     */
    private List<NodeFragment> fragmentCache = new ArrayList<>();
    private ContactAdapterInTab adapter;                        //最近联系人适配器


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs first: it adds the list header, and on older platforms a header must be added
        // before the adapter is set in getRecentContact's callback.
        init();
        getRecentContact();
    }

    private void init() {
        tvHeaderLeft = (TextView) findViewById(R.id.header_left);
        lvContact = (ListView) findViewById(R.id.lv_contact);

        // 设置列表头部
        setHeaderView();

        // 左侧“返回”按钮
        tvHeaderLeft.setOnClickListener(this);

        // “+”或者qr按钮
        headerRight = findViewById(R.id.tv_sign_or_ctr);
        // Opens the quick-action menu anchored to this header button.
        headerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示快捷操作菜单
                ShowQuickActionWindowUtil.showQuickActionWindowGridStyle(mainAct, v);
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_contacts;
    }

    private void setHeaderView() {

        LinearLayout headerView = (LinearLayout) View.inflate(mainAct, R.layout.contacts_fragment_list_view_header, null);

        LinearLayout llCategoryContainer = (LinearLayout)
                headerView.findViewById(R.id.ll_category_container);

        // Categories come in groups, with a divider between groups; three groups give two
        // dividers.
        List<List<ContactsSearchCategory>> categoryListGroup = ContactsSearchCategory.getCategoryListGroup();

        for (int i = 0; i < categoryListGroup.size(); i++) {

            List<ContactsSearchCategory> categoryList = categoryListGroup.get(i);

            // 判断是否加入分割线
            if (i != 0) {
                // Adds a divider before every group except the first.
                llCategoryContainer.addView(
                        View.inflate(mainAct, R.layout.contacts_fragment_list_view_header_item_space, null));
            }

            for (int j = 0; j < categoryList.size(); j++) {
                ContactsSearchCategory category = categoryList.get(j);

                View item = genHeaderViewItem(category);
                llCategoryContainer.addView(item);
            }
        }

        //设置搜索的hint
        ((TextView) headerView.findViewById(R.id.tv_search_user))
                .setHint(R.string.search_user);

        //点搜索的时候
        headerView.findViewById(R.id.ll_search_user).setOnClickListener(this);

        //添加到listview
        lvContact.addHeaderView(headerView);
    }


    private View genHeaderViewItem(ContactsSearchCategory category) {

        View item = View.inflate(mainAct, R.layout.contacts_fragment_list_view_header_item, null);

        //设置背景resId
        item.setBackgroundResource(category.getItemBgId());
        //设置ViewId
        item.setId(category.getItemViewId());
        // The view id set just above lets onClick's switch recognise this item, and the tag lets
        // the case read the category's key.
        item.setTag(category);

        ImageView ivIcon = (ImageView) item.findViewById(R.id.iv_item_icon);
        ivIcon.setImageResource(category.getIconId());

        TextView tvName = (TextView) item.findViewById(R.id.tv_item_name);
        tvName.setText(category.getNameId());

        item.setOnClickListener(this);

        // Adds 15dp of horizontal padding and 5dp of vertical padding to each item.
        int left = DensityUtil.dip2px(mainAct, 15);
        int top = DensityUtil.dip2px(mainAct, 5);

        //设置填充
        item.setPadding(left, top, left, top);

        return item;
    }

    @Override
    public void onClick(View v) {
        // Category item ids come from getItemViewId, so they must match these case labels; any
        // other id is ignored.
        switch (v.getId()) {

            case R.id.header_left:

                doBack();
                break;

            case R.id.item_find_from_same_class:
            case R.id.item_find_from_my_roommates:
            case R.id.item_find_from_my_fellows:
            case R.id.item_find_from_my_colleague:
            case R.id.item_find_from_my_teacher:

            case R.id.item_find_stu_by_class:
            case R.id.item_find_stu_by_course:
            case R.id.item_find_tec_by_dept:
            case R.id.item_find_tec_by_college:

                ContactsSearchCategory category = (ContactsSearchCategory) v.getTag();

                Bundle bundle = new Bundle();

                bundle.putString("find_type", category.getKey());

                showNextFragment(bundle, new NodeFragment());

                break;
            case R.id.item_find_from_follow_and_group:

                bundle = new Bundle();

                // Passes a Struct under "struct" with no "find_type", unlike the category cases
                // above.
                Struct struct = new Struct(null, null, true);

                bundle.putSerializable("struct", struct);

                showNextFragment(bundle, new NodeFragment());

                break;
            case R.id.ll_search_user:

                bundle = new Bundle();

                // Starts from an empty bundle; showNextFragment adds the for_choose_user flag.
                showNextFragment(bundle, new SearchUserFragment());

                break;
        }
    }

    /**
     * @param nextFragment 要显示的Fragment
     * @param bundle       数据
     */
    public void showNextFragment(Bundle bundle, NodeFragment nextFragment) {

        // Every pushed fragment gets for_choose_user set to false, because this tab only browses
        // contacts.
        bundle.putBoolean("for_choose_user", false);
        nextFragment.setArguments(bundle);
        // Each pushed fragment reopens this method when a struct is tapped, so deeper levels stack
        // up one fragment at a time.
        nextFragment.setOnClickStructListener(new NodeFragment.onClickStructListener() {
            @Override
            public void onClickStruct(Struct struct, String type) {

                Bundle bundle = new Bundle();

                bundle.putString("find_type", type);

                bundle.putSerializable("struct", struct);
                showNextFragment(bundle, new NodeFragment());
            }
        });

        FragmentTransaction t = mainAct.getSupportFragmentManager()
                .beginTransaction();

        // 页面切换动画
        t.setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right, R.anim.right_to_left, R.anim.left_to_right);
        t.add(FRAGMENT_CONTAINER_ID, nextFragment);

        // Only the first push turns the left button into a back button with an icon; later pushes
        // leave it as it is.
        if (fragmentCache.size() == 0) {
            //当第一次转入的时候
            tvHeaderLeft.setText(R.string.back);
            Drawable d = getResources().getDrawable(
                    R.drawable.btn_return_white_selector);

            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tvHeaderLeft.setCompoundDrawables(d, null, null, null);
            tvHeaderLeft.setBackgroundDrawable(null);
        }
        headerRight.setVisibility(View.GONE);
        tvHeaderLeft.setVisibility(View.VISIBLE);

        // 缓存
        fragmentCache.add(nextFragment);

        t.commit();
    }

    public void doBack() {
        // At the root there is nothing to pop, so back is passed on to the main activity.
        if (fragmentCache.size() == 0) {
            mainAct.doBack();
        } else {

            FragmentTransaction t = mainAct.getSupportFragmentManager()
                    .beginTransaction();

            // 页面切换动画
            t.setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right, R.anim.right_to_left, R.anim.left_to_right);
            // Removes the top fragment from the screen and then from the stack, keeping the two in
            // step.
            t.remove(fragmentCache.get(fragmentCache.size() - 1));

            fragmentCache.remove(fragmentCache.size() - 1);

            // Back at the root, the header returns to showing the right button and hides back.
            if (fragmentCache.size() == 0) {
                tvHeaderLeft.setVisibility(View.GONE);
                headerRight.setVisibility(View.VISIBLE);
            }

            t.commit();
            // Hides the keyboard, which a popped search screen may have left open.
            SoftInputUtil.hideSoftKeyboard(lvContact);
        }
    }

    /**
     * 获取最近的联系人
     */
    private void getRecentContact() {
        // Reads the contacts off the main thread and builds the adapter in onPostExecute, which
        // runs on the main thread.
        new EasyLocalTask<Void, List<User>>() {

            @Override
            protected List<User> doInBackground(Void... params) {
                return RecentlyContactDao.getInstance().getContactList();
            }

            @Override
            protected void onPostExecute(List<User> result) {
                recentContactList = result;
                // Uses the two-argument constructor, so tapping a row opens the user's info.
                adapter = new ContactAdapterInTab(mainAct, recentContactList);

                lvContact.setAdapter(adapter);
            }
        }.execute();

    }

    /**
     * Left empty; this tab does nothing on auto refresh.
     */
    @Override
    public void autoRefresh() {

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onInsertOrUpdateRecentlyContactEvent(InsertOrUpdateRecentlyContactEvent e) {
        // Needs recentContactList and adapter to have been set by getRecentContact first.
        new EasyLocalTask<Void, List<User>>() {
            @Override
            protected List<User> doInBackground(Void... params) {
                return RecentlyContactDao.getInstance().getContactList();
            }

            @Override
            protected void onPostExecute(List<User> result) {
                // Refills the same list object the adapter holds, so notifyDataSetChanged is
                // enough and no new adapter is needed.
                recentContactList.clear();
                recentContactList.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Returns true so that the recent-contact event handler above receives events.
        return true;
    }
}
