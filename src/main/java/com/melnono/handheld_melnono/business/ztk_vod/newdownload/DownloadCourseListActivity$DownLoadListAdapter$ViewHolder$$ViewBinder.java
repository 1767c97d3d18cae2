/*
 * Butter Knife's generated binding for a download-list row. bind() hands the row's views to a new
 * InnerUnbinder, whose constructor looks up the status icon and the lesson name in the source and
 * stores them in the ViewHolder's fields. unbind() later clears those fields again.
 */
package com.melnono.handheld_melnono.business.ztk_vod.newdownload;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;

/**
 * Binds the fields of one lesson row's ViewHolder in the download picker.
 */
public class DownloadCourseListActivity$DownLoadListAdapter$ViewHolder$$ViewBinder<T extends DownloadCourseListActivity.DownLoadListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new DownloadCourseListActivity$DownLoadListAdapter$ViewHolder$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DownloadCourseListActivity.DownLoadListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is missing or the view is not of the given class,
      // and the quoted text names the field in that error.
      target.iv_record_status = finder.findRequiredViewAsType(source, R.id.iv_record_status, "field 'iv_record_status'", ImageView.class);
      target.tv_record_lesson_name = finder.findRequiredViewAsType(source, R.id.tv_record_lesson_name, "field 'tv_record_lesson_name'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind() throws, because target is set to null after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.iv_record_status = null;
      target.tv_record_lesson_name = null;

      this.target = null;
    }
  }
}
