/*
 * Wires VoucherActivity's four annotated view fields to views looked up by id in a source, and
 * clears them again. bind hands the work to InnerUnbinder: its constructor finds and assigns each
 * view, and unbind nulls the same fields. Because unbind also drops its own target reference, a
 * second unbind call throws.
 */
package com.melnono.handheld_melnono.business.me.account;

import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.RefreshListView;

public class VoucherActivity$$ViewBinder<T extends VoucherActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VoucherActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a missing id or a view of another type fails here rather than
      // leaving a null field.
      target.rl_left_top_bar = finder.findRequiredViewAsType(source, R.id.rl_left_top_bar, "field 'rl_left_top_bar'", RelativeLayout.class);
      target.rl_right_top_bar = finder.findRequiredViewAsType(source, R.id.rl_right_top_bar, "field 'rl_right_top_bar'", RelativeLayout.class);
      target.rlv_voucher = finder.findRequiredViewAsType(source, R.id.rlv_voucher, "field 'rlv_voucher'", RefreshListView.class);
      target.btn_voucher_add = finder.findRequiredViewAsType(source, R.id.btn_voucher_add, "field 'btn_voucher_add'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rl_left_top_bar = null;
      target.rl_right_top_bar = null;
      target.rlv_voucher = null;
      target.btn_voucher_add = null;

      this.target = null;
    }
  }
}
