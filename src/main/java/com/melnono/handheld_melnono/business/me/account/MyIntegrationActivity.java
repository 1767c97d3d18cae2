/*
 * Shows the user's points balance and a paged list of point records, fetched through
 * RetrofitManager on an IO thread and delivered on the main thread. onInitView binds the views,
 * shows the loading dialog and attaches click listeners; onLoadData then requests the balance and
 * the first detail page. mPage, hasMore and dataList carry paging state between loadDetailData and
 * the list's pull-to-refresh and load-more callbacks. Each request's Subscription is added to
 * compositeSubscription, which onDestroy hands to RxUtils.unsubscribeIfNotNull.
 */
package com.melnono.handheld_melnono.business.me.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.xiaoneng.xpush.XPush;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.me.adapter.MyIntegrationAdapter;
import com.melnono.handheld_melnono.business.me.bean.IntegrationDetailBean;
import com.melnono.handheld_melnono.business.me.bean.IntegrationDetailData;
import com.melnono.handheld_melnono.business.me.bean.IntegrationRemainBean;
import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.OnRefreshListener;
import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.RefreshListView;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.NetUtil;
import com.melnono.handheld_melnono.utils.RxUtils;
import com.melnono.handheld_melnono.view.CustomDialog;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 积分Activity
 */
@NBSInstrumented
public class MyIntegrationActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        TraceFieldInterface {

    private static final String TAG = "MyIntegrationActivity";

    /**
     * These four fields are filled by the generated binder and stay null until ButterKnife.bind
     * runs in initView.
     */
    @BindView(R.id.tv_my_integration)
    TextView tv_my_integration;

    @BindView(R.id.rl_left_top_bar)
    RelativeLayout rl_left_top_bar;

    @BindView(R.id.rl_right_top_bar)
    RelativeLayout rl_right_top_bar;

    /**
     * Bound to the rlv_detail_record id. Its header and footer are the refresh and load-more
     * indicators that each response handler hides.
     */
    @BindView(R.id.rlv_detail_record)
    RefreshListView lv_detail_integration;

    /**
     * Created lazily by showLoadingDialog and reused for every later request.
     */
    private CustomDialog mLoadingDialog;
    /**
     * Page loaded into the rule dialog that the right top bar opens.
     */
    private static final String murl = "https://api.example/v3/h5/dialog_point.shtml";

    private MyIntegrationAdapter mAdapter;
    /**
     * Holds every detail record loaded so far; the same list is passed to the adapter after each
     * page.
     */
    private ArrayList<IntegrationDetailData.UserPointList> dataList = new ArrayList<>();

    @Override
    public boolean setSupportFragment() {
        return false;
    }

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_my_integration;
    }

    @Override
    protected int getFragmentContainerId(int clickId) {
        return 0;
    }

    /**
     * Binding must come first, because setListener and the list setup use the bound fields and
     * would fail on null.
     */
    @Override
    protected void onInitView() {
        initView();
        showLoadingDialog();
        setListener();
    }

    /**
     * Starts the balance request and the detail request without waiting between them; each one
     * updates its own views when its response arrives.
     */
    @Override
    protected void onLoadData() {
        loadRemainData();
        loadDetailData();
    }

    /**
     * Launches this screen from any Context with an explicit intent; it returns nothing.
     */
    public static void newInstance(Context context) {
        Intent intent=new Intent(context,MyIntegrationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Next page to request. It starts at 1, a pull resets it to 1, and it grows only when the
     * server reports more data.
     */
    private int mPage = 1;
    /**
     * Set from the last successful detail response. onLoadingMore requests another page only while
     * it is true, and errors leave it unchanged.
     */
    private boolean hasMore;

    /**
     * 加载积分明细
     */
    private void loadDetailData() {
        // Showing the dialog is posted to the UI thread. On the first load, this shows the dialog
        // already built in onInitView again rather than creating a second one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
        Subscription subscription = RetrofitManager.getInstance().getService()
                .getIntegrationDetail(mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationDetailBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed page leaves mPage and hasMore as they were, so the next load-more
                    // asks for the same page again.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        if (lv_detail_integration != null) {
                            lv_detail_integration.hideHeaderView();
                            lv_detail_integration.hideFooterView();
                        }
                    }

                    @Override
                    public void onNext(IntegrationDetailBean mIntegrationDetailBean) {
                        // The dialog and both indicators are cleared before the code check, so
                        // they stop even when the server reports failure.
                        dismissLoadingDialog();
                        if (lv_detail_integration != null) {
                            lv_detail_integration.hideHeaderView();
                            lv_detail_integration.hideFooterView();
                        }
                         // 1000000成功
                        if (mIntegrationDetailBean.code == DataController.SUCCESS) {
                            IntegrationDetailData mIntegrationDetail = mIntegrationDetailBean.data;
                            // The first page replaces the list; each later page goes below the
                            // records already shown.
                            if (mPage == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(mIntegrationDetail.userpointList);
                            mAdapter.setData(dataList);
                            // 是否还有更多数据
                            int next = mIntegrationDetail.next;
                            // Example: page 1 answering next=1 sets hasMore and moves mPage to 2,
                            // so a load-more appends page 2. Any other value stops paging and
                            // leaves mPage unchanged.
                            hasMore = next == 1;
                            if (next == 1) {
                                mPage++;
                            }
                        }

                        // This check runs for every response, successful or not. The empty-records
                        // toast therefore also appears when a non-success code arrives and nothing
                        // was loaded before.
                        if (dataList != null && dataList.size() == 0) {
                            Toast.makeText(MyIntegrationActivity.this,"暂时没有积分明细",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The subscription is tracked only when the base class provides a composite; otherwise
        // nothing in this class cancels it.
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    /**
     * 加载剩余积分
     */
    private void loadRemainData() {

        // Refreshes only the balance text. It hides the header but not the footer or the loading
        // dialog, which belong to the detail request.
        Subscription subscription = RetrofitManager.getInstance().getService()
                .getRemainIntegration()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationRemainBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (lv_detail_integration != null) {
                            lv_detail_integration.hideHeaderView();
                        }
                    }

                    /**
                     * 1000000成功
                     * @param mIntegrationRemainBean
                     */
                    @Override
                    public void onNext(IntegrationRemainBean mIntegrationRemainBean) {
                        if (lv_detail_integration != null) {
                            lv_detail_integration.hideHeaderView();
                        }
                        if (mIntegrationRemainBean.code == DataController.SUCCESS) {
                            IntegrationRemainBean.IntegrationRemainData mIntegrationRemain = mIntegrationRemainBean.data;
                            // The label changes only when the code, data and UserPoint all pass
                            // their checks, so a bad response leaves the previous balance on
                            // screen.
                            if (mIntegrationRemain != null) {
                                if (mIntegrationRemain.UserPoint != null) {
                                    tv_my_integration.setText("积分余额：" + mIntegrationRemain.UserPoint);
                                }
                            }
                        }
                    }
                });
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    /**
     * Both top bars route to onClick, which tells them apart by view id.
     */
    private void setListener() {
        rl_left_top_bar.setOnClickListener(this);
        rl_right_top_bar.setOnClickListener(this);
    }

    private void initView() {
        ButterKnife.bind(this);
        mAdapter = new MyIntegrationAdapter(this);
        // Registers this activity for the list's pull-down and load-more callbacks.
        lv_detail_integration.setAdapter(mAdapter);
        lv_detail_integration.setOnRefreshListener(this);
    }

    /**
     * This screen hosts no fragments, so the fragment data-exchange hooks do nothing.
     */
    @Override
    public void updateDataFromFragment(String tag, Serializable data) {

    }

    @Override
    public Serializable getDataFromActivity(String tag) {
        return null;
    }

    @Override
    public void onFragmentClickEvent(int clickId, Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
        // The tracing enter and exit calls bracket the switch, so every click, handled or not, is
        // recorded as one event.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.rl_left_top_bar:
                finish();
                break;
            case R.id.rl_right_top_bar://弹窗
                // Opens the rules dialog with a null second argument, the page address above and
                // the confirm button text.
                DialogUtils.onShowRuleDialog(this, null, murl, "我知道了");
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    // 显示loading框
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomDialog(this, R.layout.dialog_type2);
            TextView tv_notify_message = (TextView) mLoadingDialog.mContentView.findViewById(R.id.tv_notify_message);
            tv_notify_message.setText("正在加载");
        }

        mLoadingDialog.show();
    }

    // 取消loading框
    public void dismissLoadingDialog() {
        // Any exception from dismiss is caught and logged rather than propagated. Appending an
        // empty string turns a null message into the text null.
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AlertDialog  Exception:", e.getMessage() + "");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, passes the composite holding the request subscriptions to
        // RxUtils.unsubscribeIfNotNull.
        RxUtils.unsubscribeIfNotNull(compositeSubscription);
    }

    /**
     * A pull only reloads detail records, from the first page, when there is a connection; the
     * balance is not reloaded here. The XPush.isConnected flag is kept in step with the network check.
     */
    @Override
    public void onDownPullRefresh() {
        if (NetUtil.isConnected()) {
            mPage = 1;
            loadDetailData();
            XPush.isConnected = true;
        } else {
            XPush.isConnected = false;
            if (lv_detail_integration != null) {
                lv_detail_integration.hideHeaderView();
            }
            CommonUtils.showToast("网络错误，请检查您的网络");
        }

    }

    @Override
    public void onLoadingMore() {
        // When there are no more pages, the footer is hidden here, because no request will run
        // that would hide it.
        if (hasMore) {
            loadDetailData();
        } else {
            CommonUtils.showToast("没有更多内容了");
            lv_detail_integration.hideFooterView();
        }
    }
    /**
     * The lifecycle overrides below report each stage to the tracing library under this class
     * name. Each calls the tracing library before super, except onCreate, which starts tracing
     * after super.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(MyIntegrationActivity.this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(MyIntegrationActivity.this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(MyIntegrationActivity.this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyIntegrationActivity.this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyIntegrationActivity.this.getClass().getName());
        super.onStop();
    }
}
