/*
 * Every screen starts up in a fixed order inside onCreate: the subclass's layout id is inflated
 * and set as content, the start Intent and a fresh CompositeSubscription are stored, and then
 * onInitView and onLoadData run. Subclasses can therefore use rootView, originIntent and
 * compositeSubscription in both hooks. The class also owns a single lazily created loading dialog,
 * which showProgress and hideProgess control and onDestroy dismisses. The fragment-related methods
 * are no-op defaults for subclasses to override.
 */
package com.melnono.handheld_melnono.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.io.Serializable;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: sets the root view from onSetRootViewId(), keeps the start Intent and a
 * CompositeSubscription, then calls onInitView() and onLoadData(), all inside onCreate.
 */
public abstract class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    protected View rootView;
    protected Intent originIntent;
    protected CompositeSubscription compositeSubscription;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied against any container.
        rootView = LayoutInflater.from(this).inflate(onSetRootViewId(), null);
        setContentView(rootView);
        originIntent = getIntent();
        compositeSubscription = new CompositeSubscription();
        onInitView();
        onLoadData();
    }

    protected abstract int onSetRootViewId();

    protected void onInitView() {
    }

    protected void onLoadData() {
    }

    /**
     * These defaults mean a plain screen has no fragment support, uses container id 0, returns no
     * data, and ignores fragment updates and clicks.
     */
    public boolean setSupportFragment() {
        return false;
    }

    protected int getFragmentContainerId(int clickId) {
        return 0;
    }

    public Serializable getDataFromActivity(String tag) {
        return null;
    }

    public void updateDataFromFragment(String tag, Serializable data) {
    }

    public void onFragmentClickEvent(int clickId, Bundle bundle) {
    }

    public void showProgress() {
        // The dialog is created on the first call and reused after that.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载");
        }
        // Showing a dialog on an activity that is finishing can fail with a window error, so the
        // show is skipped in that case.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away.
        hideProgess();
        super.onDestroy();
    }
}
