/*
 * newInstance packs a fragment class name and an argument Bundle into the Intent. onInitView reads
 * them back from originIntent and instantiates the fragment into frg_container. The back key goes
 * first to that fragment when it is a BaseFragment, and the screen closes only when the fragment
 * returns false.
 */
package com.melnono.handheld_melnono.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.melnono.handheld_melnono.R;

/**
 * Hosts any of the app's fragments, given by class name, with the given arguments.
 */
public class BaseFrgContainerActivity extends BaseActivity {
    public static final String KEY_FRAGMENT = "fragment_class";
    public static final String KEY_ARGS = "fragment_args";

    public static void newInstance(Activity ctx, String fragmentClassName, Bundle args) {
        Intent intent = new Intent(ctx, BaseFrgContainerActivity.class);
        intent.putExtra(KEY_FRAGMENT, fragmentClassName);
        intent.putExtra(KEY_ARGS, args);
        ctx.startActivity(intent);
    }

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_frg_container;
    }

    @Override
    protected void onInitView() {
        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so a new one is created only when the container is empty.
        if (getFragmentManager().findFragmentById(R.id.frg_container) == null) {
            // Fragment.instantiate needs a public no-argument constructor on the named class; the
            // Bundle becomes that fragment's getArguments().
            Fragment fragment = Fragment.instantiate(this, originIntent.getStringExtra(KEY_FRAGMENT),
                    originIntent.getBundleExtra(KEY_ARGS));
            getFragmentManager().beginTransaction().add(R.id.frg_container, fragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frg_container);
        // A fragment that is null or not a BaseFragment falls through to the default back
        // behaviour.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
