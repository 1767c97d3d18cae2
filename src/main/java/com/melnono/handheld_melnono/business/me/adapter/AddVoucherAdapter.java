/*
 * Binds each voucher on offer to a row with its value, point price and validity days, and wires
 * the row's button to an exchange request for that voucher's ID. The request runs on the IO
 * scheduler and is answered on the main thread, so its callbacks can touch views. A failed call
 * only shows a network toast. A non-success code shows the server's message. A success marks the
 * hosting activity's result and refreshes its points label from the answer.
 */
package com.melnono.handheld_melnono.business.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.me.bean.AddVoucherData;
import com.melnono.handheld_melnono.business.me.bean.IntegrationRemainBean;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.utils.ToastUtils;
import com.melnono.handheld_melnono.view.CommonAdapter;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The vouchers that points can buy, each with its exchange button. An exchange that goes through
 * shows the new balance and sets result 10000 on the screen, which tells its caller a voucher was added.
 */
public class AddVoucherAdapter extends CommonAdapter<AddVoucherData.Voucher> {
    /**
     * Public so that the screen which opened this one can match the result code it gets back after
     * an exchange.
     */
    public static final int RESULT_VOUCHER_ADDED = 10000;
    private final Activity activity;

    public AddVoucherAdapter(Context context) {
        super(new ArrayList<AddVoucherData.Voucher>(), R.layout.item_add_voucher);
        // The context is cast because setResult and findViewById are later called on it, so any
        // Context that is not an Activity fails here with a ClassCastException.
        activity = (Activity) context;
    }

    public void setData(ArrayList<AddVoucherData.Voucher> data) {
        setDataAndNotify(data);
    }

    @Override
    public void convert(ViewHolder holder, final AddVoucherData.Voucher item, int position) {
        holder.setText(R.id.tv_row_title, "¥" + item.quota + " 代金券");
        holder.setText(R.id.tv_row_subtitle, "所需积分：" + item.Point + "，有效期" + item.Days + "天");
        // The listener is set again at every bind, so a recycled row's button always exchanges the
        // voucher it shows now, not one it held before.
        holder.getView(R.id.btn_voucher_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange(item);
            }
        });
    }

    private void exchange(AddVoucherData.Voucher item) {
        RetrofitManager.getInstance().getService().exchangeVoucher(item.ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationRemainBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("网络错误，请检查您的网络");
                    }

                    @Override
                    public void onNext(IntegrationRemainBean bean) {
                        // Any code other than DataController.SUCCESS stops here with the server's
                        // message, leaving the activity result and the shown balance untouched.
                        if (bean.code != DataController.SUCCESS) {
                            ToastUtils.showShort(bean.message);
                            return;
                        }
                        ToastUtils.showShort("兑换成功");
                        activity.setResult(RESULT_VOUCHER_ADDED);
                        // The label is looked up in the activity's layout, not in the row; if that
                        // layout has no tv_point, or the answer has no data, the balance is just
                        // not redrawn.
                        TextView point = (TextView) activity.findViewById(R.id.tv_point);
                        if (point != null && bean.data != null) {
                            point.setText("我的积分：" + bean.data.UserPoint);
                        }
                    }
                });
    }
}
