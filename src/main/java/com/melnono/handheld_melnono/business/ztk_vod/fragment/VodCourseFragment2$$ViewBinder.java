/*
 * Butter Knife binding for VodCourseFragment2: bind returns an unbinder whose constructor finds
 * the title bar, the exam category strip, the exam setting button and the course list in the
 * source and stores them in the fragment's fields, and unbind sets those fields back to null.
 */
package com.melnono.handheld_melnono.business.ztk_vod.fragment;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.lessons.view.HorizontalListView;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.melnono.handheld_melnono.view.XListView;

/**
 * Binds the fields of VodCourseFragment2 to views found in the given source.
 */
public class VodCourseFragment2$$ViewBinder<T extends VodCourseFragment2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new VodCourseFragment2$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VodCourseFragment2> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when the id is missing or the view has another type, so a
      // changed layout fails here at bind time.
      target.topActionBar = finder.findRequiredViewAsType(source, R.id.fragment_shopping_title_bar, "field 'topActionBar'", TopActionBar.class);
      target.gv_examination = finder.findRequiredViewAsType(source, R.id.vodcourse_category_list_view, "field 'gv_examination'", HorizontalListView.class);
      target.imgSettingExam = finder.findRequiredViewAsType(source, R.id.vodcourse_category_setting_btn, "field 'imgSettingExam'", ImageView.class);
      target.fg_vc_lv = finder.findRequiredViewAsType(source, R.id.fg_vc_lv, "field 'fg_vc_lv'", XListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.topActionBar = null;
      target.gv_examination = null;
      target.imgSettingExam = null;
      target.fg_vc_lv = null;

      this.target = null;
    }
  }
}
