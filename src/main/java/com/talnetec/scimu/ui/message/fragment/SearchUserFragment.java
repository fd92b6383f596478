/*
 * Reuses NodeFragment's list and loading code but fetches results by a search key. Its onListReady
 * does not load at once. It shows the search bar and loads only when the search button is pressed
 * with a non-empty trimmed key. loadNode then sends that key to UserBiz.searchUser.
 */
package com.talnetec.scimu.ui.message.fragment;

import android.view.View;
import android.widget.EditText;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.model.StructNode;

/**
 * 通讯录中搜索用户的页面，与节点页同在通讯录的页面栈中：按输入的姓名或账号在服务器上搜索
 */
public class SearchUserFragment extends NodeFragment {

    private EditText edtKey;

    /**
     * Set in the click handler before load starts, and read by loadNode during the background
     * fetch.
     */
    private String key;

    @Override
    protected void onListReady() {
        findViewById(R.id.ll_search_bar).setVisibility(View.VISIBLE);
        edtKey = (EditText) findViewById(R.id.edt_search_key);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = edtKey.getText().toString().trim();
                // A key of only spaces trims to length 0, so it shows a prompt and does not load.
                if (key.length() == 0) {
                    App.Logger.t(getAct(), R.string.please_input_search_key);
                } else {
                    load();
                }
            }
        });
    }

    @Override
    protected StructNode loadNode() throws ZYException, BizFailure {
        return UserBiz.searchUser(key);
    }
}
