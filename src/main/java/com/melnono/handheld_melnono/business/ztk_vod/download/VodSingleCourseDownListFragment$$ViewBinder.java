/*
 * Connects the eight view fields of VodSingleCourseDownListFragment to views looked up by id in a
 * source, and clears them again. bind creates an InnerUnbinder, and its constructor does every
 * lookup at once. Calling unbind on that object nulls the same fields and drops its target
 * reference, so a second unbind throws.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;

// Generated code from Butter Knife. Do not modify!
public class VodSingleCourseDownListFragment$$ViewBinder<T extends com.melnono.handheld_melnono.business.ztk_vod.download.VodSingleCourseDownListFragment> implements ViewBinder<T> {
  /**
   * Returns the unbinder that the caller must keep in order to release the fields later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.melnono.handheld_melnono.business.ztk_vod.download.VodSingleCourseDownListFragment> implements Unbinder {
    protected T target;

    /**
     * The target is stored before any lookup so that unbind can reach the same fragment later.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is a required one: the Finder is asked for a view of the given id and class,
      // and the quoted text names the field in its error message.
      target.fl_downing_change = finder.findRequiredViewAsType(source, R.id.fl_downing_change, "field 'fl_downing_change'", FrameLayout.class);
      target.fl_unedit = finder.findRequiredViewAsType(source, R.id.fl_unedit, "field 'fl_unedit'", FrameLayout.class);
      target.fl_edit = finder.findRequiredViewAsType(source, R.id.fl_edit, "field 'fl_edit'", FrameLayout.class);
      target.img_select_all = finder.findRequiredViewAsType(source, R.id.img_select_all, "field 'img_select_all'", ImageView.class);
      target.tv_cancel_select = finder.findRequiredViewAsType(source, R.id.tv_cancel_select, "field 'tv_cancel_select'", TextView.class);
      target.lv_downloaded = finder.findRequiredViewAsType(source, R.id.lv_downloaded, "field 'lv_downloaded'", ListView.class);
      target.bt_down_delete = finder.findRequiredViewAsType(source, R.id.bt_down_delete, "field 'bt_down_delete'", Button.class);
      target.ll_down_no = finder.findRequiredViewAsType(source, R.id.ll_down_no, "field 'll_down_no'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks an unbind that has already run, so unbinding twice fails here instead
      // of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.fl_downing_change = null;
      target.fl_unedit = null;
      target.fl_edit = null;
      target.img_select_all = null;
      target.tv_cancel_select = null;
      target.lv_downloaded = null;
      target.bt_down_delete = null;
      target.ll_down_no = null;

      // The reference is dropped last, which lets the fragment be collected and arms the check
      // above.
      this.target = null;
    }
  }
}
