/*
 * Generated ButterKnife binder for the points screen. bind returns an unbinder whose constructor
 * looks up four views in source and assigns them to the activity's fields, and whose unbind sets
 * those fields back to null. The unbinder keeps a reference to the activity until unbind runs.
 */
package com.melnono.handheld_melnono.business.me.account;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.RefreshListView;

public class MyIntegrationActivity$$ViewBinder<T extends com.melnono.handheld_melnono.business.me.account.MyIntegrationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.melnono.handheld_melnono.business.me.account.MyIntegrationActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if the id is missing from source or the view has another type, so a
      // layout change fails at bind time rather than later.
      target.tv_my_integration = finder.findRequiredViewAsType(source, R.id.tv_my_integration, "field 'tv_my_integration'", TextView.class);
      target.rl_left_top_bar = finder.findRequiredViewAsType(source, R.id.rl_left_top_bar, "field 'rl_left_top_bar'", RelativeLayout.class);
      target.rl_right_top_bar = finder.findRequiredViewAsType(source, R.id.rl_right_top_bar, "field 'rl_right_top_bar'", RelativeLayout.class);
      target.lv_detail_integration = finder.findRequiredViewAsType(source, R.id.rlv_detail_record, "field 'lv_detail_integration'", RefreshListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_my_integration = null;
      target.rl_left_top_bar = null;
      target.rl_right_top_bar = null;
      target.lv_detail_integration = null;

      this.target = null;
    }
  }
}
