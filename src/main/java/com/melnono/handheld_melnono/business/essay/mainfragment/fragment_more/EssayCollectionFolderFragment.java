/*
 * The collected essays are loaded through showList, one line per item showing only its title. An
 * empty or non-success answer shows 暂无收藏, and a failed request shows the failure text.
 */
package com.melnono.handheld_melnono.business.essay.mainfragment.fragment_more;

import com.melnono.handheld_melnono.base.TitleListFragment;
import com.melnono.handheld_melnono.business.essay.bean.CollectionEssay;
import com.melnono.handheld_melnono.network.RetrofitManager;

import rx.functions.Func1;

/**
 * The essays the user collected, from the backend.
 */
public class EssayCollectionFolderFragment extends TitleListFragment {

    @Override
    protected String getTitle() {
        return "收藏";
    }

    @Override
    protected void onLoadData() {
        showList(RetrofitManager.getInstance().getService().getEssayCollections(),
                new Func1<CollectionEssay, String>() {
                    @Override
                    public String call(CollectionEssay essay) {
                        return essay.title;
                    }
                }, "暂无收藏");
    }
}
