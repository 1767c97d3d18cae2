/*
 * Hosts the three download-manager fragments in one container. It adds them all at start and
 * switches between them with show and hide, so each keeps its state. The title's right button
 * drives a single isEdit flag that always refers to the tab in shown. Switching tabs, or a delete
 * event from a tab, ends edit mode through cancelEditMode, which resets the flag and the button
 * text.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.cache;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload.BjyManageFragment;
import com.melnono.handheld_melnono.business.ztk_vod.download.ManageFragment;
import com.melnono.handheld_melnono.view.TopActionBar;

/**
 * 下载管理: the downloads of each engine in a tab, one shown at a time. The start extras ("classid",
 * "data", "from") and "from_act" (this screen) are each tab's arguments. "编辑"/"取消" puts the shown tab
 * in and out of edit mode.
 */
public class DownloadManageActivity extends BaseActivity {
    private final String[] tabTitles = {"CC课程", "百家云课程", "直播课程"};
    /**
     * The index order matches tabTitles. setEditMode and cancelEditMode treat any tab that is
     * neither BjyManageFragment nor ManageFragment as the RecordManageFragment at index 0.
     */
    private final Fragment[] tabs = {new RecordManageFragment(), new BjyManageFragment(), new ManageFragment()};
    private final TextView[] tabButtons = new TextView[tabs.length];
    private TopActionBar titleBar;
    private Fragment shown;
    private boolean isEdit;

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_download_manage;
    }

    @Override
    protected void onInitView() {
        titleBar = (TopActionBar) findViewById(R.id.download_manage_title_bar);
        titleBar.setTitle("下载管理");
        titleBar.showButtonText("编辑", 4);
        titleBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }

            @Override
            public void onRightButton2Click(View view) {
            }

            @Override
            public void onRightButtonClick(View view) {
                if (isEdit) {
                    cancelEditMode();
                } else if (setEditMode()) {
                    isEdit = true;
                    titleBar.showButtonText("取消", 4);
                }
            }
        });
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.download_manage_tabs);
        for (int i = 0; i < tabs.length; i++) {
            // Each tab gets its own Bundle copied from the extras, so adding "from_act" does not
            // share one object across fragments. Without extras, a tab receives only "from_act".
            Bundle args = originIntent.getExtras() == null ? new Bundle() : new Bundle(originIntent.getExtras());
            args.putString("from_act", TAG);
            tabs[i].setArguments(args);
            // commitNow adds the fragment at once, so showTab(0) below can show and hide all of
            // them in the same pass.
            getFragmentManager().beginTransaction().add(R.id.download_manage_container, tabs[i]).commitNow();
            tabButtons[i] = (TextView) getLayoutInflater().inflate(R.layout.item_manage_tab, tabBar, false);
            tabButtons[i].setText(tabTitles[i]);
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            tabBar.addView(tabButtons[i]);
        }
        showTab(0);
    }

    private void showTab(int index) {
        // This must run before shown is reassigned, because cancelEditMode acts on the tab in
        // shown, which is the one being left. On the first call from onInitView, isEdit is still
        // false, so the null shown is never cast.
        if (isEdit) {
            cancelEditMode();
        }
        shown = tabs[index];
        for (int i = 0; i < tabs.length; i++) {
            tabButtons[i].setSelected(i == index);
            if (i == index) {
                getFragmentManager().beginTransaction().show(tabs[i]).commitNow();
            } else {
                getFragmentManager().beginTransaction().hide(tabs[i]).commitNow();
            }
        }
    }

    /** Puts the shown tab in edit mode; false when it has nothing to edit. */
    private boolean setEditMode() {
        if (shown instanceof BjyManageFragment) {
            return ((BjyManageFragment) shown).setEditMode();
        } else if (shown instanceof ManageFragment) {
            return ((ManageFragment) shown).setEditMode();
        }
        return ((RecordManageFragment) shown).setEditMode();
    }

    private void cancelEditMode() {
        if (shown instanceof BjyManageFragment) {
            ((BjyManageFragment) shown).cancelEditMode();
        } else if (shown instanceof ManageFragment) {
            ((ManageFragment) shown).cancelEditMode();
        } else {
            ((RecordManageFragment) shown).cancelEditMode();
        }
        isEdit = false;
        titleBar.showButtonText("编辑", 4);
    }

    /** A tab deleted its last item: edit mode ends. */
    @Override
    public void onFragmentClickEvent(int clickId, Bundle bundle) {
        // Other click ids reported by the tabs are ignored here.
        if (clickId == R.id.live_download_manage_delete_btn) {
            cancelEditMode();
        }
    }
}
