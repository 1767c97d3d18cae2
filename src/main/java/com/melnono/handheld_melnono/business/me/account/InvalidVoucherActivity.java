/*
 * The title-list layout is reused as an activity. onInitView builds the bar, attaches a
 * VoucherAdapter to the list and presets the empty text. Then BaseActivity's onCreate calls
 * onLoadData, which fetches the invalid vouchers on the io scheduler and handles the answer on the
 * main thread. A success answer fills the adapter with data.userVoucher. Any other code, or a
 * missing data or userVoucher, gives an empty list and shows the empty message.
 */
package com.melnono.handheld_melnono.business.me.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.me.adapter.VoucherAdapter;
import com.melnono.handheld_melnono.business.me.bean.VoucherBean;
import com.melnono.handheld_melnono.business.me.bean.VoucherData;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's vouchers that are no longer valid, from the backend.
 */
public class InvalidVoucherActivity extends BaseActivity {
    private VoucherAdapter mAdapter;
    private TextView emptyView;

    @Override
    protected int onSetRootViewId() {
        return R.layout.layout_title_list;
    }

    @Override
    protected void onInitView() {
        TopActionBar titleBar = (TopActionBar) findViewById(R.id.title_list_bar);
        titleBar.setTitle("已失效的代金券");
        titleBar.showRightButton(false);
        // The adapter is attached once here, and only its data is replaced when an answer arrives.
        mAdapter = new VoucherAdapter(this);
        ((ListView) findViewById(R.id.title_list)).setAdapter(mAdapter);
        emptyView = (TextView) findViewById(R.id.title_list_empty);
        // Preset so the message is already correct the first time an empty list makes it visible.
        emptyView.setText("暂无失效的代金券");
    }

    @Override
    protected void onLoadData() {
        compositeSubscription.add(RetrofitManager.getInstance().getService().getInvalidVoucher()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VoucherBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the empty view's text is replaced by the network
                        // message, and the list keeps whatever rows it had.
                        emptyView.setText("网络错误，请检查您的网络");
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(VoucherBean bean) {
                        // A new list is built for each answer and filled only when the code is
                        // success and both data and userVoucher are present.
                        ArrayList<VoucherData.UsableVoucher> list = new ArrayList<>();
                        if (bean.code == DataController.SUCCESS && bean.data != null && bean.data.userVoucher != null) {
                            list.addAll(bean.data.userVoucher);
                        }
                        mAdapter.setData(list);
                        // The empty view is hidden once there are rows and shown when the list is
                        // empty.
                        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }
}
