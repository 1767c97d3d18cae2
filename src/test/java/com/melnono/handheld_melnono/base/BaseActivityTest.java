/*
 * Checks the order in which BaseActivity drives its subclass hooks during create.
 * RecordingActivity logs each hook call, and the test compares that log after Robolectric creates
 * the activity with an intent carrying extra "k".
 */
package com.melnono.handheld_melnono.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.melnono.handheld_melnono.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Each hook appends one entry, so list order is call order. The init entry also records
     * whether originIntent was readable, rootView already had a parent and compositeSubscription
     * was set when onInitView ran; the test expects "init v true true".
     */
    public static class RecordingActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int onSetRootViewId() {
            calls.add("root");
            return R.layout.activity_frg_container;
        }

        @Override
        protected void onInitView() {
            calls.add("init " + originIntent.getStringExtra("k") + " " + (rootView.getParent() != null)
                    + " " + (compositeSubscription != null));
        }

        @Override
        protected void onLoadData() {
            calls.add("load");
        }
    }

    @Test
    public void createSetsTheRootViewAndIntentThenInitsThenLoads() {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class,
                new Intent().putExtra("k", "v")).create().get();
        assertNotNull(activity.findViewById(R.id.frg_container));
        assertEquals("[root, init v true true, load]", activity.calls.toString());
    }
}
