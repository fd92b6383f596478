package com.talnetec.scimu.ui.main;

import android.content.Context;

import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.fragment.BaseFragment;

/**
 * 主界面标签页的基类
 */
public abstract class BaseMainTabFragment extends BaseFragment {

    protected MainActivity mainAct;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainAct = (MainActivity) context;
    }

    /**
     * 切换到此标签时刷新
     */
    public abstract void autoRefresh();

    /**
     * 标签上显示的未读数
     */
    public int getNewMessageCount() {
        return 0;
    }
}
