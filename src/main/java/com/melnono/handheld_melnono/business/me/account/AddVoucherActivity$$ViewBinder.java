/*
 * Binds AddVoucherActivity's two top-bar layouts, its point TextView and its RefreshListView to
 * the matching fields. No click handlers are wired here; the activity sets its own listeners after
 * binding. unbind nulls the four fields and throws if it is called a second time.
 */
package com.melnono.handheld_melnono.business.me.account;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.RefreshListView;

public class AddVoucherActivity$$ViewBinder<T extends AddVoucherActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new AddVoucherActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddVoucherActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails if the id is missing or the view has another class; the activity's
      // listeners depend on these fields being non-null.
      target.rl_left_top_bar = finder.findRequiredViewAsType(source, R.id.rl_left_top_bar, "field 'rl_left_top_bar'", RelativeLayout.class);
      target.rl_right_top_bar = finder.findRequiredViewAsType(source, R.id.rl_right_top_bar, "field 'rl_right_top_bar'", RelativeLayout.class);
      target.tv_point = finder.findRequiredViewAsType(source, R.id.tv_point, "field 'tv_point'", TextView.class);
      target.rlv_voucher_exchange = finder.findRequiredViewAsType(source, R.id.rlv_voucher_exchange, "field 'rlv_voucher_exchange'", RefreshListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // this.target is null only after a prior unbind, so repeating the call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rl_left_top_bar = null;
      target.rl_right_top_bar = null;
      target.tv_point = null;
      target.rlv_voucher_exchange = null;

      this.target = null;
    }
  }
}
