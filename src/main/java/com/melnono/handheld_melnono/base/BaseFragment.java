package com.melnono.handheld_melnono.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: inflates onSetRootViewId(), binds the views, then calls onInitView(),
 * onRestoreState() and onLoadData().
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;
    protected View rootView;
    protected LayoutInflater mLayoutInflater;
    protected Bundle args;
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();
    private Unbinder unbinder;

    public abstract int onSetRootViewId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every host must extend BaseActivity; any other host throws ClassCastException here.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        args = getArguments();
        rootView = inflater.inflate(onSetRootViewId(), container, false);
        // Views are bound before onInitView, so subclasses may use bound fields there.
        unbinder = ButterKnife.bind(this, rootView);
        onInitView();
        // onRestoreState runs only on re-creation, after onInitView has made the views and before
        // onLoadData.
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        onLoadData();
        return rootView;
    }

    protected void onInitView() {
    }

    protected void onLoadData() {
    }

    protected void onSaveState(Bundle args) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclasses write their state through onSaveState, and it comes back in onRestoreState.
        onSaveState(outState);
    }

    /** Returns true when the fragment handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** The host is closing on a back key: the fragment lets go of what it holds. */
    public boolean onBackDestory() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Set to null so a second onDestroyView does not unbind again.
            unbinder.unbind();
            unbinder = null;
        }
    }
}
