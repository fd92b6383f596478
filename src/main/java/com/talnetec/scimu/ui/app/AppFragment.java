/*
 * Supplies the fragment_app layout id to BaseFragment and adds no behaviour of its own.
 */
package com.talnetec.scimu.ui.app;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.fragment.BaseFragment;

/**
 * 应用“AppFragment”
 */
public class AppFragment extends BaseFragment {


    @Override
    protected int getContentViewID() {
        return R.layout.fragment_app;
    }

}
