/*
 * Shows the essay section's "more" page: a title bar plus four rows for downloads, the collection
 * folder, the check count and feedback. onInitView sets the title bar to a title-only "申论" header
 * whose button callbacks do nothing. A tap on a row goes through onViewClicked. That method opens
 * the matching fragment inside BaseFrgContainerActivity, or opens FeedbackActivity for the
 * feedback row. onDestroy unsubscribes the compositeSubscription inherited from BaseFragment.
 */
package com.melnono.handheld_melnono.business.essay.mainfragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.business.arena.customview.HomeFragmentTitleView;
import com.melnono.handheld_melnono.business.essay.checkfragment.CheckCountFragment;
import com.melnono.handheld_melnono.business.essay.mainfragment.fragment_more.DownLoadEssay;
import com.melnono.handheld_melnono.business.essay.mainfragment.fragment_more.EssayCollectionFolderFragment;
import com.melnono.handheld_melnono.business.me.FeedbackActivity;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.utils.RxUtils;
import com.melnono.handheld_melnono.view.TopActionBar;

public class MoreExamEssay extends BaseFragment {
    private static final String TAG = "MoreExamEssay";
    /**
     * These fields are assigned and later nulled by MoreExamEssay$$ViewBinder, so they must stay
     * non-private and may be null after unbind.
     */
    @BindView(R.id.fragment_title_bar)
    HomeFragmentTitleView topActionBar;
    @BindView(R.id.essay_more_download_tv)
    TextView essayMoreDownloadTv;
    @BindView(R.id.essay_more_collect_tv)
    TextView essayMoreCollectTv;
    @BindView(R.id.essay_more_check_count_tv)
    TextView essayMoreCheckCountTv;
    @BindView(R.id.essay_more_feedback_tv)
    TextView essayMoreFeedbackTv;
    @BindView(R.id.rl_download_manager)
    RelativeLayout rl_download_manager;
    @BindView(R.id.rl_collection_folder)
    RelativeLayout rl_collection_folder;
    @BindView(R.id.rl_check_count)
    RelativeLayout rl_check_count;
    @BindView(R.id.rl_feedback)
    RelativeLayout rl_feedback;

    @Override
    public int onSetRootViewId() {
        // This layout must contain every id used by the @BindView and @OnClick annotations, or
        // binding throws.
        return R.layout.more_exam_efragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initTitleBar();
    }

    /**
     * 初始化控件
     */
    private void initTitleBar() {
        topActionBar.setTitle("申论");
        topActionBar.setDividerShow(true);
        // TYPE_TITLE_ONLY shows just the title, which is why the button callbacks below can stay
        // empty.
        topActionBar.updateViews(HomeFragmentTitleView.TYPE_TITLE_ONLY);
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {

            }

            @Override
            public void onRightButton2Click(View view) {

            }

            @Override
            public void onRightButtonClick(View view) {

            }
        });
    }


    /**
     * The null check covers calls after unbind has cleared topActionBar; the method returns true
     * either way.
     */
    public boolean onBackDestory() {
        if (topActionBar != null) {
            topActionBar.onBackDestory();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribeIfNotNull accepts a null compositeSubscription, so no check is needed here.
        RxUtils.unsubscribeIfNotNull(compositeSubscription);
    }

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static MoreExamEssay newInstance() {
        return new MoreExamEssay();
    }


    @OnClick({R.id.rl_download_manager, R.id.rl_collection_folder, R.id.rl_check_count, R.id.rl_feedback})
    public void onViewClicked(View view) {
        // Skips navigation when the host activity is finishing, so nothing is started from a
        // closing screen.
        if(Method.isActivityFinished(mActivity)){
            return;
        }
        // An id not listed does nothing. For example, tapping rl_check_count passes
        // CheckCountFragment's class name and a null bundle to the container activity.
        switch (view.getId()) {
            case R.id.rl_download_manager:
                BaseFrgContainerActivity.newInstance(mActivity, DownLoadEssay.class.getName(), null);
                break;
            case R.id.rl_collection_folder:
                BaseFrgContainerActivity.newInstance(mActivity, EssayCollectionFolderFragment.class.getName(), null);
                break;
            case R.id.rl_check_count:
                BaseFrgContainerActivity.newInstance(mActivity, CheckCountFragment.class.getName(), null);
                break;
            case R.id.rl_feedback:
                FeedbackActivity.newInstance(mActivity);
                break;
        }
    }
}
