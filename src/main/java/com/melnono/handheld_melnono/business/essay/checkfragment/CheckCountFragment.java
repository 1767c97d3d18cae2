/*
 * The counts are requested through showList, and each CheckCount becomes one line of its name, 剩余,
 * the number and 次. For example, name A with count 3 reads A：剩余3次. A failed request shows the
 * failure text.
 */
package com.melnono.handheld_melnono.business.essay.checkfragment;

import com.melnono.handheld_melnono.base.TitleListFragment;
import com.melnono.handheld_melnono.business.essay.bean.CheckCount;
import com.melnono.handheld_melnono.network.RetrofitManager;

import rx.functions.Func1;

/**
 * The user's essay-check counts, from the backend.
 */
public class CheckCountFragment extends TitleListFragment {

    @Override
    protected String getTitle() {
        return "批改次数";
    }

    @Override
    protected void onLoadData() {
        showList(RetrofitManager.getInstance().getService().getCheckCount(),
                new Func1<CheckCount, String>() {
                    @Override
                    public String call(CheckCount count) {
                        return count.name + "：剩余" + count.count + "次";
                    }
                }, "暂无批改次数");
    }
}
