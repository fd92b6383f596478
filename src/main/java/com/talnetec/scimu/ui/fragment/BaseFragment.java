/*
 * Base Fragment that inflates getContentViewID() into a single content view and optionally
 * registers itself with the default EventBus. Registration happens in onCreate and unregistration
 * in onDestroy, both gated by needRegisterEventBus(), so the method must return the same value at
 * both points.
 */
package com.talnetec.scimu.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Fragment 基类：内容来自 getContentViewID()
 */
public abstract class BaseFragment extends Fragment {

    private View contentView;

    protected abstract int getContentViewID();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the Fragment framework attaches
        // the returned view itself.
        contentView = inflater.inflate(getContentViewID(), container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        // This is the same check as in onCreate, so registration and unregistration stay paired.
        if (needRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * This searches only the inflated content view, and contentView is null until onCreateView
     * runs, so it must not be called earlier.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Fragment.getActivity() returns null while the fragment is detached.
     */
    public Activity getAct() {
        return getActivity();
    }

    protected boolean needRegisterEventBus() {
        return false;
    }
}
