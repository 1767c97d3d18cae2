/*
 * Shows one recorded course as a plain text list. onInitView sets up the title bar and finds the
 * list and the empty view. onLoadData then asks the backend for the course and its lessons by the
 * NetClassId extra. The request runs on the io scheduler and its answer comes back on the main
 * thread, where it either fills the list or puts a message in the empty view. The subscription
 * goes into the base class's compositeSubscription rather than being held here.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.play;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A course's details and its lessons, from the backend (extras "rid" and "NetClassId").
 */
public class BuyDetailsActivity extends BaseActivity {
    /**
     * Made visible with a message when the request fails or the answer is not a success.
     */
    private TextView emptyView;
    private ListView listView;

    @Override
    protected int onSetRootViewId() {
        return R.layout.layout_title_list;
    }

    @Override
    protected void onInitView() {
        TopActionBar titleBar = (TopActionBar) findViewById(R.id.title_list_bar);
        titleBar.setTitle("课程详情");
        titleBar.showRightButton(false);
        listView = (ListView) findViewById(R.id.title_list);
        emptyView = (TextView) findViewById(R.id.title_list_empty);
    }

    @Override
    protected void onLoadData() {
        // The extra arrives as a String and is turned into the int class id that the call takes.
        compositeSubscription.add(DataController.getInstance()
                .getVodCoursePlay(Method.parseInt(originIntent.getStringExtra("NetClassId")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VodCoursePlayBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        emptyView.setText("网络错误，请检查您的网络");
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(VodCoursePlayBean bean) {
                        // A non-success code or missing data shows the backend's own message in
                        // place of the list.
                        if (bean.code != DataController.SUCCESS || bean.data == null) {
                            emptyView.setText(bean.message);
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The first row is the course title, then one row per lesson in the
                        // backend's order, so two lessons give three rows.
                        List<String> lines = new ArrayList<>();
                        lines.add(bean.data.course.title);
                        for (VodCoursePlayBean.LessionBean lesson : bean.data.lession) {
                            // The title, teacher and length are joined with two spaces each into a
                            // single text line.
                            lines.add(lesson.Title + "  " + lesson.getTeacher() + "  " + lesson.timeLength);
                        }
                        listView.setAdapter(new ArrayAdapter<>(BuyDetailsActivity.this, R.layout.item_text_line, lines));
                    }
                }));
    }
}
