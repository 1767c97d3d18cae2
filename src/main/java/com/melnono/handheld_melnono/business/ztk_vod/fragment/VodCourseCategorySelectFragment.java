/*
 * Shows the cached recorded-course categories as a multiple-choice list, each checked from its
 * isCheck flag. The right button writes each row's check state back to SignUpTypeDataCache by
 * position and finishes with RESULT_OK; the left button finishes without setting a result, so the
 * caller gets the default RESULT_CANCELED.
 */
package com.melnono.handheld_melnono.business.ztk_vod.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.business.lessons.bean.CourseCategoryBean;
import com.melnono.handheld_melnono.datacache.SignUpTypeDataCache;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks or unchecks the exam categories that the recorded-course tab shows; "确定" saves them and answers
 * RESULT_OK, "返回" leaves them as they were.
 */
public class VodCourseCategorySelectFragment extends BaseFragment {

    /**
     * Opens the fragment inside BaseFrgContainerActivity, which is told the fragment class by
     * name; the caller receives the result under requestCode.
     */
    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BaseFrgContainerActivity.class);
        intent.putExtra(BaseFrgContainerActivity.KEY_FRAGMENT, VodCourseCategorySelectFragment.class.getName());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.layout_title_list;
    }

    @Override
    protected void onInitView() {
        TopActionBar titleBar = (TopActionBar) rootView.findViewById(R.id.title_list_bar);
        titleBar.setTitle("选择考试");
        titleBar.showButtonText("确定", 4);
        titleBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                mActivity.finish();
            }

            @Override
            public void onRightButton2Click(View view) {
            }

            @Override
            public void onRightButtonClick(View view) {
                // Rows and categories match by index because the adapter was built from this same
                // cached list in the same order.
                List<CourseCategoryBean> categories = SignUpTypeDataCache.getInstance().getVodCourseCategoryList();
                ListView listView = (ListView) rootView.findViewById(R.id.title_list);
                for (int i = 0; i < categories.size(); i++) {
                    SignUpTypeDataCache.getInstance().setVodCourseCategoryChecked(categories.get(i), listView.isItemChecked(i));
                }
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        });
        final List<CourseCategoryBean> categories = SignUpTypeDataCache.getInstance().getVodCourseCategoryList();
        List<String> names = new ArrayList<>();
        for (CourseCategoryBean category : categories) {
            names.add(category.name);
        }
        ListView listView = (ListView) rootView.findViewById(R.id.title_list);
        // Multiple choice keeps the check state in the ListView itself, which the confirm button
        // reads back with isItemChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < categories.size(); i++) {
            // Checks are set after the adapter because they apply to the adapter's positions.
            listView.setItemChecked(i, categories.get(i).isCheck);
        }
    }
}
