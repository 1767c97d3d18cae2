/*
 * Both tab fragments are built once and added to the same container, and switching shows one while
 * hiding the other, so each keeps its views and loaded state across switches. The shown field is
 * the single routing point: showTab sets it, and onActivityResult and onBackPressed forward to
 * whatever it holds. showTab(0) runs at the end of onInitView because shown is null until then and
 * both freshly added fragments are visible.
 */
package com.melnono.handheld_melnono;

import android.content.Intent;
import android.view.View;

import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.business.essay.mainfragment.MoreExamEssay;
import com.melnono.handheld_melnono.business.ztk_vod.fragment.VodCourseFragment2;

/**
 * The launcher: the two home tabs, recorded courses ("录播") and essays ("申论"), one shown at a time
 * under a two-button tab bar. The back key and the results of the screens a tab opened go to the shown tab.
 */
public class MainActivity extends BaseActivity {
    /**
     * Index 0 is the course tab and index 1 the essay tab; showTab depends on there being exactly
     * two, since it hides tabs[1 - index].
     */
    private final BaseFragment[] tabs = new BaseFragment[2];
    private View[] tabButtons;
    private BaseFragment shown;

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInitView() {
        tabs[0] = VodCourseFragment2.newInstance();
        tabs[1] = MoreExamEssay.newInstance();
        // Buttons are in the same order as tabs, so button i opens tabs[i].
        tabButtons = new View[]{findViewById(R.id.main_tab_vod), findViewById(R.id.main_tab_essay)};
        // commitNow applies the adds at once, so the show/hide transaction in showTab(0) below
        // finds both fragments already attached.
        getFragmentManager().beginTransaction().add(R.id.main_container, tabs[0])
                .add(R.id.main_container, tabs[1]).commitNow();
        for (int i = 0; i < tabs.length; i++) {
            // The listener captures a final copy of the loop index, so each button keeps its own
            // index.
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    private void showTab(int index) {
        shown = tabs[index];
        // With two tabs, 1 - index is the other one: index 0 hides tabs[1], and index 1 hides
        // tabs[0].
        getFragmentManager().beginTransaction().show(tabs[index]).hide(tabs[1 - index]).commitNow();
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == index);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shown.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the shown tab does not consume the key, it is told to release what it holds and the
        // activity closes; the hidden tab gets no onBackDestory call.
        if (!shown.onBackPressed()) {
            shown.onBackDestory();
            finish();
        }
    }
}
