package com.melnono.handheld_melnono;

import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.business.essay.mainfragment.MoreExamEssay;

/**
 * The launcher: shows a home tab fragment and hands the back key to it.
 */
public class MainActivity extends BaseActivity {
    private BaseFragment shown;

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInitView() {
        shown = MoreExamEssay.newInstance();
        getFragmentManager().beginTransaction().add(R.id.main_container, shown).commitNow();
    }

    @Override
    public void onBackPressed() {
        if (!shown.onBackPressed()) {
            shown.onBackDestory();
            finish();
        }
    }
}
