package com.talnetec.scimu.ui.message.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.scimu.R;
import com.talnetec.scimu.model.Struct;
import com.talnetec.scimu.ui.StandInActivity;
import com.talnetec.scimu.ui.fragment.BaseFragment;

/**
 * 通讯录中的一级节点页：参数 find_type（查找类型）、struct（所在节点）、for_choose_user（是否为选择成员）。
 * 点击其中的下级节点时交给 onClickStructListener
 */
public class NodeFragment extends BaseFragment {

    public interface onClickStructListener {
        void onClickStruct(Struct struct, String type);
    }

    protected onClickStructListener onClickStructListener;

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
        ((TextView) findViewById(R.id.tv_node_content)).setText(StandInActivity.describe(getArguments()));
    }
}
