/*
 * Lists the vouchers that can be exchanged for points and shows the user's point balance.
 * onInitView binds the views, attaches the adapter and refresh listener, shows a loading dialog
 * and hooks up the two top-bar buttons. onLoadData then starts two independent Retrofit requests
 * through RxJava, each running on an io thread and delivering on the main thread. Both
 * subscriptions join the shared compositeSubscription, which onDestroy unsubscribes.
 * Pull-to-refresh re-requests only the voucher list, and load-more always reports that there is
 * nothing more. The lifecycle overrides report events to a tracing engine around their super
 * calls.
 */
package com.melnono.handheld_melnono.business.me.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.xiaoneng.xpush.XPush;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.me.adapter.AddVoucherAdapter;
import com.melnono.handheld_melnono.business.me.bean.AddVoucherBean;
import com.melnono.handheld_melnono.business.me.bean.AddVoucherData;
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
 * 添加代金券
 */
@NBSInstrumented
public class AddVoucherActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,TraceFieldInterface {
    private static final String TAG = "AddVoucherActivity";
    @BindView(R.id.rl_left_top_bar)
    RelativeLayout rl_left_top_bar;
    @BindView(R.id.rl_right_top_bar)
    RelativeLayout rl_right_top_bar;
    @BindView(R.id.tv_point)
    TextView tv_point;
    @BindView(R.id.rlv_voucher_exchange)
    RefreshListView rlv_voucher_exchange;

    /**
     * Created lazily on the first showLoadingDialog call and reused afterwards, so repeated shows
     * display one dialog.
     */
    private CustomDialog mLoadingDialog;
    private AddVoucherAdapter mAdapter;
    /**
     * Page loaded by the rule dialog when the right top-bar button is tapped.
     */
    private static final String murl = "https://app.example/v3/h5/dialog_voucher.shtml";
    /**
     * The same list instance is handed to the adapter on every load; it is cleared and refilled in
     * place.
     */
    private ArrayList<AddVoucherData.Voucher> dataList = new ArrayList<>();

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_add_voucher;
    }

    @Override
    protected void onInitView() {
        // Must run before setListener, because the listener setup uses fields that are null until
        // ButterKnife.bind runs.
        initView(rootView);
        showLoadingDialog();
        setListener();
    }

    private void setListener() {
        rl_left_top_bar.setOnClickListener(this);
        rl_right_top_bar.setOnClickListener(this);
    }

    private void initView(View rootView) {
        // Fills the @BindView fields through AddVoucherActivity$$ViewBinder and throws if any
        // required view is missing from the layout.
        ButterKnife.bind(this);
        mAdapter = new AddVoucherAdapter(this);
        rlv_voucher_exchange.setAdapter(mAdapter);
        rlv_voucher_exchange.setOnRefreshListener(this);
    }

    @Override
    protected void onLoadData() {
        // Only the voucher request's callbacks dismiss this dialog; the point request never
        // touches it.
        showLoadingDialog();

        //加载积分数量
        loadIntegration();
        //加载代金券兑换列表
        loadVoucher();

    }

    private void loadIntegration() {
        // onError is empty, so a failed point request leaves tv_point showing its previous text.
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

                    }

                    @Override
                    public void onNext(IntegrationRemainBean mIntegrationRemainBean) {
                        // The text updates only for a SUCCESS code with non-null data and
                        // UserPoint; for example, a UserPoint of 120 shows "我的积分：120".
                        if (mIntegrationRemainBean.code == DataController.SUCCESS) {
                            IntegrationRemainBean.IntegrationRemainData mIntegrationRemain = mIntegrationRemainBean.data;
                            if (mIntegrationRemain != null && mIntegrationRemain.UserPoint != null) {
                                tv_point.setText("我的积分：" + mIntegrationRemain.UserPoint);
                            }
                        }
                    }
                });
        // If compositeSubscription is null, the request is not tracked and onDestroy cannot cancel
        // it.
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    /**
     * 加载代金券兑换列表
     */
    private void loadVoucher() {
        // runOnUiThread runs immediately on the main thread and posts otherwise, so loadVoucher
        // can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
        Subscription subscription = RetrofitManager.getInstance()
                .getService()
                .getVoucher()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AddVoucherBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On failure the dialog closes and the refresh header collapses, while the
                    // list keeps whatever it showed before.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        if (rlv_voucher_exchange != null) {
                            rlv_voucher_exchange.hideHeaderView();
                        }
                    }

                    @Override
                    public void onNext(AddVoucherBean addVoucherBean) {
                        // The header is hidden on every response, so a pull-to-refresh ends
                        // whether or not the code is SUCCESS.
                        if (rlv_voucher_exchange != null) {
                            rlv_voucher_exchange.hideHeaderView();
                        }
                        dismissLoadingDialog();
                        // A non-SUCCESS code leaves dataList and the adapter unchanged.
                        if (addVoucherBean.code == DataController.SUCCESS) {
                            AddVoucherData mVoucher = addVoucherBean.data;
                            dataList.clear();
                            dataList.addAll(mVoucher.voucher);
                            mAdapter.setData(dataList);
                        }

                    }
                });
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    /**
     * This activity hosts no fragments, so this override and the container callbacks below return
     * defaults or do nothing.
     */
    @Override
    public boolean setSupportFragment() {
        return false;
    }

    @Override
    protected int getFragmentContainerId(int clickId) {
        return 0;
    }

    @Override
    public Serializable getDataFromActivity(String tag) {
        return null;
    }

    @Override
    public void updateDataFromFragment(String tag, Serializable data) {

    }

    @Override
    public void onFragmentClickEvent(int clickId, Bundle bundle) {

    }

    /**
     * Starts the activity with no extras; all data is fetched in onLoadData.
     */
    public static void newInstance(Context context) {
        Intent mIntent = new Intent(context, AddVoucherActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        // The tracing enter and exit calls bracket the whole click handling, including the case
        // where finish() is called.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_left_top_bar:
                finish();
                break;
            case R.id.rl_right_top_bar:
                // Shows the rules page from murl in a dialog with a "我知道了" button.
                DialogUtils.onShowRuleDialog(this, null, murl, "我知道了");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onDownPullRefresh() {
        // When the network is up, only the voucher list is reloaded and XPush.isConnected is set
        // to true. Otherwise the flag is cleared, the header is collapsed at once and a
        // network-error toast appears.
        if (NetUtil.isConnected()) {
            //请求数据
            loadVoucher();
            XPush.isConnected = true;
        } else {
            XPush.isConnected = false;
            if (rlv_voucher_exchange != null) {
                rlv_voucher_exchange.hideHeaderView();
            }
            CommonUtils.showToast("网络错误，请检查您的网络");
        }
    }

    @Override
    public void onLoadingMore() {
        // The voucher list has no paging, so every load-more shows this toast and hides the
        // footer.
        CommonUtils.showToast("没有更多内容了");
        rlv_voucher_exchange.hideFooterView();
    }


    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomDialog(this, R.layout.dialog_type2);
            TextView message = (TextView) mLoadingDialog.mContentView.findViewById(R.id.tv_notify_message);
            message.setText("正在加载");
        }
        mLoadingDialog.show();
    }

    /**
     * Any exception from dismiss is logged and swallowed, so the response callbacks that call this
     * method keep running.
     */
    public void dismissLoadingDialog() {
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
        // Cancels any pending point or voucher request, so their callbacks do not touch the
        // destroyed views.
        RxUtils.unsubscribeIfNotNull(compositeSubscription);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tracing for this activity starts only after super.onCreate has returned.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // The post-create, post-resume, start and stop events are recorded before the
        // corresponding super call.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
