/*
 * Shows one level of the contacts tree. Once the activity is created, it puts a
 * ContactAdapterInTab over the users list and calls onListReady, which by default runs load. load
 * fetches a StructNode in a BizDataAsyncTask through the overridable loadNode. It adds each child
 * struct as a clickable list header and replaces the user rows. Subclasses decide when loading
 * happens by overriding onListReady, and where the node comes from by overriding loadNode.
 */
package com.talnetec.scimu.ui.message.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.Struct;
import com.talnetec.scimu.model.StructNode;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.contacts.ContactAdapterInTab;
import com.talnetec.scimu.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录中的一级节点页：参数 find_type（查找类型）、struct（所在节点）、for_choose_user（是否为选择成员）。
 * 列出服务器给出的下级节点与其中的用户；点击下级节点时交给 onClickStructListener，点击用户时查看其信息
 */
public class NodeFragment extends BaseFragment {

    public interface onClickStructListener {
        void onClickStruct(Struct struct, String type);
    }

    /**
     * Must be set before a child node row is tapped, because genStructView's click handler calls
     * it without a null check.
     */
    protected onClickStructListener onClickStructListener;

    protected ListView lvNode;

    /**
     * Given to the adapter at creation; load clears and refills this same list object and then
     * notifies the adapter.
     */
    private List<User> users = new ArrayList<>();

    private ContactAdapterInTab adapter;

    public void setOnClickStructListener(onClickStructListener onClickStructListener) {
        this.onClickStructListener = onClickStructListener;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.contacts_fragment_node;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lvNode = (ListView) findViewById(R.id.lv_node);
        adapter = new ContactAdapterInTab(getAct(), users);
        lvNode.setAdapter(adapter);
        // Runs only after lvNode and the adapter exist, so overrides of onListReady can use both.
        onListReady();
    }

    /**
     * 列表就绪：取节点的内容
     */
    protected void onListReady() {
        load();
    }

    /**
     * 节点的内容，在后台执行
     */
    protected StructNode loadNode() throws ZYException, BizFailure {
        // Reads the find_type and struct arguments, so the fragment must be created with both in
        // its arguments Bundle.
        return UserBiz.getStructNode(getArguments().getString("find_type"),
                (Struct) getArguments().getSerializable("struct"));
    }

    protected void load() {
        new BizDataAsyncTask<StructNode>() {
            @Override
            protected StructNode doExecute() throws ZYException, BizFailure {
                return loadNode();
            }

            @Override
            protected void onExecuteSucceeded(StructNode result) {
                // Each child node is added as a header view above the user rows; a null struct
                // list adds none.
                if (result.getStructs() != null) {
                    for (Struct struct : result.getStructs()) {
                        lvNode.addHeaderView(genStructView(struct));
                    }
                }
                // Users are replaced rather than appended; a null user list leaves the list empty.
                users.clear();
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private View genStructView(final Struct struct) {
        return genCategoryItem(getAct(), struct.getName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the listener the tapped child struct together with this page's own
                // find_type argument.
                onClickStructListener.onClickStruct(struct, getArguments().getString("find_type"));
            }
        });
    }

    /**
     * 一行分类项（与通讯录首页的分类同样式），点击时回调 listener
     */
    public static View genCategoryItem(Context context, CharSequence name, View.OnClickListener listener) {
        View item = View.inflate(context, R.layout.contacts_fragment_list_view_header_item, null);
        item.setBackgroundResource(R.drawable.contacts_category_item_bg);
        ((ImageView) item.findViewById(R.id.iv_item_icon)).setImageResource(R.drawable.contacts_category_icon);
        ((TextView) item.findViewById(R.id.tv_item_name)).setText(name);
        // 15 dp is converted to pixels for the left and right padding only; the vertical padding
        // stays 0.
        int padding = DensityUtil.dip2px(context, 15);
        item.setPadding(padding, 0, padding, 0);
        item.setOnClickListener(listener);
        return item;
    }
}
