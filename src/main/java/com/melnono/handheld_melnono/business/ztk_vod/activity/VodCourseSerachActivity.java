package com.melnono.handheld_melnono.business.ztk_vod.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.ApiException;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.lessons.adapter.NewShoppingAdapter;
import com.melnono.handheld_melnono.business.lessons.bean.Lessons;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCourseBean;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches the recorded courses of the chosen category and subject by a keyword.
 */
public class VodCourseSerachActivity extends BaseActivity {
    private EditText keywordView;
    private TextView emptyView;
    private NewShoppingAdapter mAdapter;

    /** Opens the search for the given category, subject and order. */
    public static void newIntent(Activity context, int categoryId, String subjectId, String orderId) {
        Intent intent = new Intent(context, VodCourseSerachActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_vod_course_search;
    }

    @Override
    protected void onInitView() {
        TopActionBar titleBar = (TopActionBar) findViewById(R.id.search_title_bar);
        titleBar.setTitle("搜索课程");
        titleBar.showRightButton(false);
        keywordView = (EditText) findViewById(R.id.search_keyword);
        emptyView = (TextView) findViewById(R.id.search_empty);
        mAdapter = new NewShoppingAdapter(this);
        ((ListView) findViewById(R.id.search_result)).setAdapter(mAdapter);
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordView.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        compositeSubscription.add(DataController.getInstance()
                .getVodListCourse(1, originIntent.getIntExtra("categoryId", 0), originIntent.getStringExtra("subjectId"),
                        originIntent.getStringExtra("orderId"), keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VodCourseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showResult(new ArrayList<Lessons>(), e instanceof ApiException
                                && ((ApiException) e).getErrorCode() == ApiException.NO_DATA
                                ? "没有找到相关课程" : "网络错误，请检查您的网络");
                    }

                    @Override
                    public void onNext(VodCourseBean bean) {
                        ArrayList<Lessons> result = new ArrayList<>();
                        for (VodCourseBean.ResultBean course : bean.data.result) {
                            result.add(VodCourseBean.convertToLessons(course));
                        }
                        showResult(result, "没有找到相关课程");
                    }
                }));
    }

    private void showResult(ArrayList<Lessons> result, String emptyText) {
        mAdapter.setData(result);
        emptyView.setText(emptyText);
        emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
