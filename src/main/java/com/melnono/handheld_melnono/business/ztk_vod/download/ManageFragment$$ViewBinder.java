/*
 * Wires the views of a ManageFragment's layout into its fields and click handlers for ButterKnife,
 * and later undoes that wiring. bind returns an InnerUnbinder whose constructor does every lookup
 * against source through the Finder right away, and the caller keeps that same object as its
 * Unbinder. The unbinder also holds the three clickable views so that unbind can detach their
 * listeners after it nulls the fragment's fields. unbind may be called once per bind, and a second
 * call throws.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;

public class ManageFragment$$ViewBinder<T extends ManageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call creates a fresh unbinder, so every bind repeats the lookups and installs the
    // listeners again.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ManageFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind. A null value marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener, because the matching fragment field is
     * nulled before the listeners are detached.
     */
    private View downloadingView;

    private View selectAllView;

    private View deleteView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent from source, and the quoted description names
      // the field and method in that failure. The one view found here serves both the field cast
      // and the click listener.
      view = finder.findRequiredView(source, R.id.ll_downing_manager, "field 'layoutDownloading' and method 'onClickDownloading'");
      target.layoutDownloading = (RelativeLayout) finder.castView(view, R.id.ll_downing_manager, "field 'layoutDownloading'");
      downloadingView = view;
      // The debounced listener forwards the click to the fragment's handler. It captures target,
      // the final constructor parameter.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDownloading();
        }
      });
      // findRequiredViewAsType does the lookup and the cast in one step, for fields that have no
      // click binding.
      target.tvDownloadingNumber = finder.findRequiredViewAsType(source, R.id.live_download_manage_number, "field 'tvDownloadingNumber'", TextView.class);
      target.seekBar = finder.findRequiredViewAsType(source, R.id.sb_downing_progress, "field 'seekBar'", SeekBar.class);
      target.tvDownloadingTitle = finder.findRequiredViewAsType(source, R.id.tv_downing_subject, "field 'tvDownloadingTitle'", TextView.class);
      target.tvDownloadingSpace = finder.findRequiredViewAsType(source, R.id.tv_space, "field 'tvDownloadingSpace'", TextView.class);
      target.layoutBottomEdit = finder.findRequiredViewAsType(source, R.id.live_download_manage_edit_layout, "field 'layoutBottomEdit'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.live_download_manage_select_all_btn, "field 'btnSelectAll' and method 'onClickSelectAll'");
      target.btnSelectAll = (TextView) finder.castView(view, R.id.live_download_manage_select_all_btn, "field 'btnSelectAll'");
      selectAllView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSelectAll();
        }
      });
      view = finder.findRequiredView(source, R.id.live_download_manage_delete_btn, "field 'btnDelete' and method 'onClickDelete'");
      target.btnDelete = (TextView) finder.castView(view, R.id.live_download_manage_delete_btn, "field 'btnDelete'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDelete();
        }
      });
      target.tvFinished = finder.findRequiredViewAsType(source, R.id.tv_down_finished, "field 'tvFinished'", TextView.class);
      // dividerFinished and layoutNoData are plain View fields, so no cast type is passed.
      target.dividerFinished = finder.findRequiredView(source, R.id.divider_down_finished, "field 'dividerFinished'");
      target.listView = finder.findRequiredViewAsType(source, R.id.lv_downloaded, "field 'listView'", ListView.class);
      target.layoutNoData = finder.findRequiredView(source, R.id.ll_down_no, "field 'layoutNoData'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of unbind, so any repeated call reaches this throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.layoutDownloading = null;
      target.tvDownloadingNumber = null;
      target.seekBar = null;
      target.tvDownloadingTitle = null;
      target.tvDownloadingSpace = null;
      target.layoutBottomEdit = null;
      target.btnSelectAll = null;
      target.btnDelete = null;
      target.tvFinished = null;
      target.dividerFinished = null;
      target.listView = null;
      target.layoutNoData = null;

      // Detaching the listeners drops the anonymous listeners' references to the fragment through
      // the retained views.
      downloadingView.setOnClickListener(null);
      downloadingView = null;
      selectAllView.setOnClickListener(null);
      selectAllView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;

      this.target = null;
    }
  }
}
