/*
 * Base fragment that runs four hooks in a fixed order when its view is created and offers
 * pull-to-refresh wiring. setLayout must assign mView, because onCreateView returns it and the
 * later hooks and setPtrFrameHandler look up views in it.
 */
package com.tordatia.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.btwo.androidlibrary.refresh.PtrHandler;
import com.tordatia.sharedpower.R;

/**
 * Fragment基类：setLayout → findViewById → setListener → init
 */
public abstract class BaseFragment extends Fragment {
    //setLayout 中赋值
    protected View mView;
    //下拉刷新控件
    protected PtrFrameLayout ptrFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayout(inflater, container);
        findViewById();
        setListener();
        init();
        return mView;
    }

    protected abstract void setLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void init();

    /**
     * 绑定布局中的下拉刷新控件
     */
    protected void setPtrFrameHandler(PtrHandler handler) {
        // Needs a layout containing ptr_frame_layout and must be called after setLayout, since it
        // searches mView.
        ptrFrameLayout = (PtrFrameLayout) mView.findViewById(R.id.ptr_frame_layout);
        ptrFrameLayout.setPtrHandler(handler);
    }
}
