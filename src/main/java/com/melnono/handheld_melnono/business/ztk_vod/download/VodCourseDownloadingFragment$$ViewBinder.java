/*
 * Binds the nine view fields of VodCourseDownloadingFragment to views found by id in a given
 * source, and clears them again on unbind. bind creates an InnerUnbinder whose constructor does
 * every lookup at once and keeps the target. The returned Unbinder is the only way to release the
 * views, and unbind may be called once.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.view.TopActionBar;

public class VodCourseDownloadingFragment$$ViewBinder<T extends com.melnono.handheld_melnono.business.ztk_vod.download.VodCourseDownloadingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Binding happens entirely in the InnerUnbinder constructor, so the fields are set by the time
    // bind returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VodCourseDownloadingFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is a required one: Butter Knife's findRequiredViewAsType throws if the id is
      // absent from the source or the view is not of the named class, and puts the quoted field
      // description in the message.
      target.fl_unedit = finder.findRequiredViewAsType(source, R.id.fl_unedit, "field 'fl_unedit'", FrameLayout.class);
      target.fl_edit = finder.findRequiredViewAsType(source, R.id.fl_edit, "field 'fl_edit'", FrameLayout.class);
      target.bt_down_delete = finder.findRequiredViewAsType(source, R.id.bt_down_delete, "field 'bt_down_delete'", Button.class);
      target.img_select_all = finder.findRequiredViewAsType(source, R.id.img_select_all, "field 'img_select_all'", ImageView.class);
      target.tv_down_finished = finder.findRequiredViewAsType(source, R.id.tv_down_finished, "field 'tv_down_finished'", TextView.class);
      target.img_downing_change = finder.findRequiredViewAsType(source, R.id.img_downing_change, "field 'img_downing_change'", ImageView.class);
      target.lv_downloading = finder.findRequiredViewAsType(source, R.id.lv_downloading, "field 'lv_downloading'", ListView.class);
      target.tv_cancel_select = finder.findRequiredViewAsType(source, R.id.tv_cancel_select, "field 'tv_cancel_select'", TextView.class);
      target.mTopActionBar = finder.findRequiredViewAsType(source, R.id.common_list_view_toolbar_id, "field 'mTopActionBar'", TopActionBar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.fl_unedit = null;
      target.fl_edit = null;
      target.bt_down_delete = null;
      target.img_select_all = null;
      target.tv_down_finished = null;
      target.img_downing_change = null;
      target.lv_downloading = null;
      target.tv_cancel_select = null;
      target.mTopActionBar = null;

      // Dropping the target reference releases the fragment and arms the check above for any later
      // call.
      this.target = null;
    }
  }
}
