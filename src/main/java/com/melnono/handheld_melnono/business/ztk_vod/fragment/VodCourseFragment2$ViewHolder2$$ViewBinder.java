package com.melnono.handheld_melnono.business.ztk_vod.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;

/**
 * Binds the field of a subject item's ViewHolder2.
 */
public class VodCourseFragment2$ViewHolder2$$ViewBinder<T extends VodCourseFragment2.ViewHolder2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new VodCourseFragment2$ViewHolder2$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VodCourseFragment2.ViewHolder2> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tv_sunject = finder.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_sunject'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_sunject = null;

      this.target = null;
    }
  }
}
