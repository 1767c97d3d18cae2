/*
 * The content that BaseFragment inflates is wrapped in a vertical LinearLayout with a TitleBar on
 * top, and the content takes the remaining height. The TitleBar is created before
 * super.onCreateView so it already exists when onInitView runs parserParams and layoutInit.
 * Title-bar menu and back callbacks are routed to the overridable hooks, and back from either the
 * bar or the host ends in onGoBack. The loading and result helpers delegate to the host activity.
 */
package com.melnono.handheld_melnono.base.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.ui.MenuItem;
import com.melnono.handheld_melnono.ui.TitleBar;

import rx.subscriptions.CompositeSubscription;

/**
 * A fragment under its own title bar. Its screen is built in this order: parserParams(arguments), the
 * content view (getContentView(), with its views bound), layoutInit, onCreateTitleBarMenu, setListener,
 * requestData. Back goes to onKeyDown, then onGoBack, which closes the screen.
 */
public abstract class AbsSettingFragment extends BaseFragment implements TitleBar.Listener {
    private TitleBar titleBar;

    protected abstract int getContentView();

    @Override
    public int onSetRootViewId() {
        return getContentView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created first, because setTitle or setHomeAsUpEnabled called from parserParams or
        // layoutInit would otherwise hit a null titleBar.
        titleBar = new TitleBar(getActivity(), this);
        // super inflates and binds the content and runs onInitView, the optional onRestoreState
        // and onLoadData, all before the wrapper is built.
        View content = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(titleBar);
        // A height of 0 with weight 1 makes the content fill whatever height the title bar leaves.
        page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        onCreateTitleBarMenu(titleBar, titleBar.getMenuContainer());
        setListener();
        requestData();
        return page;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        parserParams(getArguments());
        // layoutInit always receives a null saved state; restored state arrives through
        // onRestoreState instead.
        layoutInit(mLayoutInflater, null);
    }

    protected void parserParams(Bundle arg) {
    }

    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    public void setListener() {
    }

    public void requestData() {
    }

    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup container) {
    }

    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
    }

    /**
     * The TitleBar.Listener callback passes the bar itself on to the two-argument hook.
     */
    @Override
    public void onMenuClicked(MenuItem item) {
        onMenuClicked(titleBar, item);
    }

    @Override
    public void onBack() {
        onGoBack();
    }

    protected void setHomeAsUpEnabled(boolean enabled) {
        titleBar.setBackVisible(enabled);
    }

    protected void setTitle(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Subclasses override this to intercept leaving; the default closes the whole hosting
     * activity, not only this fragment.
     */
    protected void onGoBack() {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onGoBack();
            return true;
        }
        return false;
    }

    /** The host's back key. */
    @Override
    public boolean onBackPressed() {
        // A synthetic back event reuses the onKeyDown path, which returns true for back unless a
        // subclass changes it, so the host skips its own back handling.
        return onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    protected void finish() {
        getActivity().finish();
    }

    protected void setResult(int resultCode) {
        // The result is set on the host activity, and that is what a caller's onActivityResult
        // receives when the activity finishes.
        getActivity().setResult(resultCode);
    }

    protected void showLoading() {
        mActivity.showProgress();
    }

    protected void hideLoading() {
        mActivity.hideProgess();
    }

    protected CompositeSubscription getSubscription() {
        return compositeSubscription;
    }
}
