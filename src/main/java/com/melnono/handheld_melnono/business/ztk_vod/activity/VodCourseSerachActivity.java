/*
 * Searches recorded courses by keyword, filtered by the category, subject and order carried in the
 * starting intent, and shows the hits in a list that grows page by page. The search button resets
 * the keyword, page and results and loads page 1. The list's load-more gesture loads whatever page
 * holds, and page is advanced only while the server reports another page. Each answer is appended
 * to results and the whole list goes back to the adapter; when it is empty, a text chosen from how
 * the load ended is shown.
 */
package com.melnono.handheld_melnono.business.ztk_vod.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.ApiException;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.lessons.adapter.NewShoppingAdapter;
import com.melnono.handheld_melnono.business.lessons.bean.Lessons;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCourseBean;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.melnono.handheld_melnono.view.XListView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches the recorded courses of the chosen category and subject by a keyword, a page at a time: at the
 * list's end the next page loads while the last one said another follows.
 */
public class VodCourseSerachActivity extends BaseActivity {
    private EditText keywordView;
    private TextView emptyView;
    private NewShoppingAdapter mAdapter;
    private XListView resultList;
    /**
     * Every page loaded for the current keyword; each load appends to it and only search empties
     * it.
     */
    private final ArrayList<Lessons> results = new ArrayList<>();
    private String keyword;
    /**
     * The next page to request: 1 at each search, advanced only after a page that says another
     * follows.
     */
    private int page;

    /** Opens the search for the given category, subject and order. */
    public static void newIntent(Activity context, int categoryId, String subjectId, String orderId) {
        Intent intent = new Intent(context, VodCourseSerachActivity.class);
        // load reads these extras back through originIntent under the same keys on every request;
        // a missing categoryId becomes 0.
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
        resultList = (XListView) findViewById(R.id.search_result);
        // Both gestures start off; load-more is turned on only once a page reports that another
        // follows.
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(false);
        resultList.setAdapter(mAdapter);
        resultList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                load();
            }
        });
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed, and an empty one is still searched.
                search(keywordView.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        this.keyword = keyword;
        // Resetting page and clearing results before loading makes a new keyword start from page 1
        // instead of adding to the last keyword's hits.
        page = 1;
        results.clear();
        load();
    }

    private void load() {
        compositeSubscription.add(DataController.getInstance()
                .getVodListCourse(page, originIntent.getIntExtra("categoryId", 0), originIntent.getStringExtra("subjectId"),
                        originIntent.getStringExtra("orderId"), keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VodCourseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        resultList.stopLoadMore();
                        // A NO_DATA ApiException shows the "nothing found" text and any other
                        // error the network text; either way results already loaded stay listed
                        // and the text shows only if there are none.
                        showResult(e instanceof ApiException
                                && ((ApiException) e).getErrorCode() == ApiException.NO_DATA
                                ? "没有找到相关课程" : "网络错误，请检查您的网络");
                    }

                    @Override
                    public void onNext(VodCourseBean bean) {
                        for (VodCourseBean.ResultBean course : bean.data.result) {
                            results.add(VodCourseBean.convertToLessons(course));
                        }
                        // Example: page 1 answers next 1, so page becomes 2 and load-more turns
                        // on; page 2 answers next 0, page stays 2 and load-more turns off.
                        if (bean.data.next == 1) {
                            page++;
                        }
                        resultList.setPullLoadEnable(bean.data.next == 1);
                        resultList.stopLoadMore();
                        // The "nothing found" text is passed every time but is visible only while
                        // results is still empty after this page.
                        showResult("没有找到相关课程");
                    }
                }));
    }

    private void showResult(String emptyText) {
        // The adapter gets the full list of all pages so far, not just the page just loaded.
        mAdapter.setData(results);
        emptyView.setText(emptyText);
        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
