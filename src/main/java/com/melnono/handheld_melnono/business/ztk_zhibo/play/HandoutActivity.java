/*
 * Lists the titles of a course's handouts. newInstance starts it with the course id as the classId
 * extra, and onLoadData reads that extra back to ask the backend on the io scheduler. The answer
 * is handled on the main thread. Both outcomes end in showHandouts, which sets the list and
 * decides whether the empty view shows.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.play;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.base.BaseListResponseModel;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.HandoutBean;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 讲义: the handouts of a course, from the backend.
 */
public class HandoutActivity extends BaseActivity {

    /**
     * Callers pass the class id here under the same key that onLoadData later reads from
     * originIntent.
     */
    public static void newInstance(Activity context, String classId) {
        context.startActivity(new Intent(context, HandoutActivity.class).putExtra("classId", classId));
    }

    @Override
    protected int onSetRootViewId() {
        return R.layout.layout_title_list;
    }

    @Override
    protected void onInitView() {
        TopActionBar titleBar = (TopActionBar) findViewById(R.id.title_list_bar);
        titleBar.setTitle("讲义");
        titleBar.showRightButton(false);
    }

    @Override
    protected void onLoadData() {
        compositeSubscription.add(RetrofitManager.getInstance().getService().getHandouts(originIntent.getStringExtra("classId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseListResponseModel<HandoutBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows an empty list with the network message, so any
                        // earlier rows are replaced.
                        showHandouts(new ArrayList<String>(), "网络错误，请检查您的网络");
                    }

                    @Override
                    public void onNext(BaseListResponseModel<HandoutBean> model) {
                        // A non-success code or null data is treated like an empty answer: the
                        // list stays empty and the no-handouts text shows, without the backend's
                        // message.
                        List<String> titles = new ArrayList<>();
                        if (model.code == DataController.SUCCESS && model.data != null) {
                            for (HandoutBean handout : model.data) {
                                titles.add(handout.title);
                            }
                        }
                        showHandouts(titles, "暂无讲义");
                    }
                }));
    }

    /**
     * A fresh adapter is set each time, so rows of an earlier call are replaced, not added to. The
     * empty text is always set but only shown when titles is empty: three titles hide it, none
     * show it.
     */
    private void showHandouts(List<String> titles, String emptyText) {
        ((ListView) findViewById(R.id.title_list)).setAdapter(new ArrayAdapter<>(this, R.layout.item_text_line, titles));
        TextView emptyView = (TextView) findViewById(R.id.title_list_empty);
        emptyView.setText(emptyText);
        emptyView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
