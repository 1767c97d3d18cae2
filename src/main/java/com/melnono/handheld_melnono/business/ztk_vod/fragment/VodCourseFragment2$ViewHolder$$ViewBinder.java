/*
 * Butter Knife binding for one VodCourseFragment2.ViewHolder: the constructor fills the exam title
 * text and the view_dixian view from the source, and unbind clears both and refuses a second call.
 */
package com.melnono.handheld_melnono.business.ztk_vod.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;

/**
 * Binds the fields of one exam strip item's ViewHolder.
 */
public class VodCourseFragment2$ViewHolder$$ViewBinder<T extends VodCourseFragment2.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new VodCourseFragment2$ViewHolder$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VodCourseFragment2.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tv_examList = finder.findRequiredViewAsType(source, R.id.tv_examList, "field 'tv_examList'", TextView.class);
      // findRequiredView takes no type, so this view keeps its plain View type.
      target.view_dixian = finder.findRequiredView(source, R.id.view_dixian, "field 'view_dixian'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_examList = null;
      target.view_dixian = null;

      this.target = null;
    }
  }
}
