/*
 * Shows the user's usable vouchers in a pull-to-refresh list. When opened from order confirmation
 * through newInstance, it also lets the user pick one and returns it to the caller. onInitView
 * binds views and reads the launch extras before setting listeners that depend on them. onLoadData
 * and pull-down refresh both call loadUsableVoucher, which fetches on an IO thread and replaces
 * dataList on the main thread. dataList is shared by the adapter and the item-click handler, so a
 * click indexes the same rows that are shown, and adding a voucher reloads the list.
 */
package com.melnono.handheld_melnono.business.me.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.xiaoneng.xpush.XPush;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.me.adapter.AddVoucherAdapter;
import com.melnono.handheld_melnono.business.me.adapter.VoucherAdapter;
import com.melnono.handheld_melnono.business.me.bean.VoucherBean;
import com.melnono.handheld_melnono.business.me.bean.VoucherData;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.PoundInfoBean;
import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.OnRefreshListener;
import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.RefreshListView;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.utils.NetUtil;
import com.melnono.handheld_melnono.utils.RxUtils;
import com.melnono.handheld_melnono.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：优惠券首页
 */
@NBSInstrumented
public class VoucherActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {


  private static final String TAG = "VoucherActivity";
  private static final String murl= "https://api.exam.example/v3/h5/dialog_voucher.shtml";
  @BindView(R.id.rl_left_top_bar) RelativeLayout rl_left_top_bar;
  @BindView(R.id.rl_right_top_bar) RelativeLayout rl_right_top_bar;
  @BindView(R.id.rlv_voucher) RefreshListView rlv_voucher;
  @BindView(R.id.btn_voucher_add) Button btn_voucher_add;
  private VoucherAdapter mVoucherAdapter;
  /**
   * Backing rows for the adapter and item clicks; each successful load clears and refills it
   * rather than appending.
   */
  private ArrayList<VoucherData.UsableVoucher> dataList = new ArrayList<>();
  //确认订单传入的使用条件金额
  private float useCondition;
  private TextView tv_foot;
  /**
   * Only "ConfirmOrder" turns on picking; any other value, including null when the extra is
   * absent, leaves the list without an item-click handler.
   */
  private String requestFrom;

  @Override protected int onSetRootViewId() {
    return R.layout.activity_voucher;
  }

  @Override protected void onInitView() {
    initView(rootView);
    setListener();
  }

  @Override protected void onLoadData() {
    loadUsableVoucher();
  }

  private void loadUsableVoucher() {
    // The progress indicator is posted to the UI thread, and onNext, onCompleted and onError each
    // hide it.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        showProgress();
      }
    });
    Subscription subscription = RetrofitManager.getInstance().getService()
        .getUsableVoucher()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<VoucherBean>() {
          @Override public void onCompleted() {
            hideProgess();
          }

          @Override public void onError(Throwable e) {
            hideProgess();
            // The null check keeps a late callback from touching a list view that is not there.
            if (rlv_voucher != null) {
              rlv_voucher.hideHeaderView();
            }
          }

          @Override public void onNext(VoucherBean voucherBean) {
            hideProgess();
            if (rlv_voucher != null) {
              rlv_voucher.hideHeaderView();
            }
            // Only a success code replaces the rows and shows the footer; any other code keeps the
            // previous rows, though the refresh header still closes.
            if (voucherBean.code == DataController.SUCCESS) {
              VoucherData mVoucher = voucherBean.data;
              dataList.clear();
              dataList.addAll(mVoucher.userVoucher);
              mVoucherAdapter.setData(dataList);
              if(tv_foot!=null){
                // The footer link to invalid vouchers is hidden in initView and shown once a
                // successful load arrives.
                tv_foot.setVisibility(View.VISIBLE);
              }
            }
          }
        });
    // compositeSubscription comes from the base class; adding the request to it lets onDestroy
    // cancel a load still in flight.
    if(compositeSubscription!=null){
      compositeSubscription.add(subscription);
    }

  }

  private void setListener() {
    rl_left_top_bar.setOnClickListener(this);
    rl_right_top_bar.setOnClickListener(this);
    btn_voucher_add.setOnClickListener(this);
    //列表有头布局，position需减1
    if("ConfirmOrder".equals(requestFrom)){
      rlv_voucher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          int tempPosition = position - 1;
          // Taps outside the data rows are ignored: with 3 rows, position 0 gives -1 and position
          // 4 gives 3, and both return early.
          if(tempPosition<0||tempPosition>=dataList.size()){
            return;
          }
          VoucherData.UsableVoucher item = dataList.get(tempPosition);
          if(item!=null){
            int quota = Method.parseInt(item.quota);
            // A voucher qualifies when its quota does not exceed the order amount. With
            // useCondition 150, a quota of 100 is returned and a quota of 200 shows the toast.
            if(quota<= useCondition){
              PoundInfoBean info = new PoundInfoBean();
              info.ID = item.ID;
              info.voucherPoint = Method.parseInt(item.Point);
              info.quota = item.quota;
              info.EndDate = item.EndDate;
              // The chosen voucher goes back under "pound_info" with Point parsed into
              // voucherPoint, and the screen closes with RESULT_OK.
              Intent data = new Intent();
              data.putExtra("pound_info",info);
              setResult(RESULT_OK,data);
              finish();
            }else{
              ToastUtils.showShort("不满足使用条件");
            }
          }
        }
      });
    }


  }

  private void initView(View view) {
    ButterKnife.bind(this);
    mVoucherAdapter = new VoucherAdapter(this);
    rlv_voucher.setAdapter(mVoucherAdapter);
    rlv_voucher.setOnRefreshListener(this);
    // If an extra is absent, useCondition becomes 0, so only quotas that parse to 0 or less pass,
    // and requestFrom becomes null.
    useCondition = originIntent.getFloatExtra("user_condition",0f);
    requestFrom = originIntent.getStringExtra("request_from");
    tv_foot = (TextView) findViewById(R.id.tv_foot);
    if(tv_foot!=null){
      tv_foot.setOnClickListener(this);
      // The footer stays hidden until a successful load reveals it.
      tv_foot.setVisibility(View.GONE);
    }
  }


  @Override public boolean setSupportFragment() {
    return false;
  }

  @Override protected int getFragmentContainerId(int clickId) {
    return 0;
  }

  @Override public Serializable getDataFromActivity(String tag) {
    return null;
  }

  @Override public void updateDataFromFragment(String tag, Serializable data) {

  }

  @Override public void onFragmentClickEvent(int clickId, Bundle bundle) {

  }

  /**
   * Opens the list to pick a voucher for an order of useCondition. exchangeSource is used as the
   * request code, so the caller receives pound_info in onActivityResult under that code.
   */
  public static void newInstance(Activity context,int exchangeSource,float useCondition) {
    Intent intent = new Intent(context, VoucherActivity.class);
    intent.putExtra("request_from","ConfirmOrder");
    intent.putExtra("user_condition",useCondition);
    context.startActivityForResult(intent,exchangeSource);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_left_top_bar:
        finish();
        break;
      case R.id.rl_right_top_bar:
        DialogUtils.onShowRuleDialog(this,null, murl,"我知道了");
        break;
      case R.id.tv_foot:
        Intent invalidVoucherIntent = new Intent(this,InvalidVoucherActivity.class);
        // Request codes 2 and 1 tell the two child screens apart in onActivityResult, which acts
        // only on 1.
        startActivityForResult(invalidVoucherIntent,2);
        break;
      case R.id.btn_voucher_add:
        Intent addVoucherIntent = new Intent(this,AddVoucherActivity.class);
        startActivityForResult(addVoucherIntent,1);
        break;
    }
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A reload happens only for a result from AddVoucherActivity that reports an added voucher.
    // setResult(RESULT_OK) without pound_info lets this screen's caller get OK even if the user
    // then leaves without picking.
    if(requestCode == 1 && resultCode == AddVoucherAdapter.RESULT_VOUCHER_ADDED){
      setResult(RESULT_OK);
      loadUsableVoucher();
    }
  }
  @Override public void onDownPullRefresh() {
    // Without a connection no request is made, so the refresh header is closed here directly. The
    // static XPush.isConnected flag is set from the same check.
    if (NetUtil.isConnected()) {
      loadUsableVoucher();
      XPush.isConnected=true;
    } else {
      if (rlv_voucher != null) {
        rlv_voucher.hideHeaderView();
      }
      CommonUtils.showToast("网络错误，请检查您的网络");
      XPush.isConnected=false;
    }
  }

  @Override public void onLoadingMore() {
    // Every load fetches the full list, so pulling up only shows a message and closes the footer.
    CommonUtils.showToast("没有更多内容了");
    rlv_voucher.hideFooterView();
  }


  @Override public void onDestroy() {
    super.onDestroy();
    // Cancels any load still running so that its callbacks do not reach a destroyed activity.
    RxUtils.unsubscribeIfNotNull(compositeSubscription);
  }
}
