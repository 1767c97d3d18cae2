/*
 * Wires the fragment's layout views into its fields and click handlers. bind returns an
 * InnerUnbinder. Its constructor finds each view by id in source and stores it in the matching
 * fragment field. For the downloading row, the select-all button and the delete button, it also
 * sets listeners that call the fragment's handlers. The same object later undoes all of this
 * through unbind, which may run only once.
 */
package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;

public class BjyManageFragment$$ViewBinder<T extends BjyManageFragment> implements ViewBinder<T> {
  /**
   * All binding work happens in the InnerUnbinder constructor, so the returned object both
   * completes the binding and is the only handle for undoing it.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BjyManageFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove this view's click listener, which holds the target fragment.
     */
    private View downloadingView;

    private View selectAllView;

    private View deleteView;

    /**
     * Each required lookup throws, naming the field or method in its message, when the id is
     * missing from source. A layout lacking any of these views therefore fails at bind time, not
     * later on a null field.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.ll_downing_manager, "field 'layoutDownloading' and method 'onClickDownloading'");
      target.layoutDownloading = finder.castView(view, R.id.ll_downing_manager, "field 'layoutDownloading'");
      downloadingView = view;
      // The listener calls through the captured target parameter, not this.target. It keeps the
      // fragment reachable until unbind detaches it.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDownloading();
        }
      });
      target.tvDownloadingNumber = finder.findRequiredViewAsType(source, R.id.live_download_manage_number, "field 'tvDownloadingNumber'", TextView.class);
      target.seekBar = finder.findRequiredViewAsType(source, R.id.sb_downing_progress, "field 'seekBar'", SeekBar.class);
      target.tvDownloadingTitle = finder.findRequiredViewAsType(source, R.id.tv_downing_subject, "field 'tvDownloadingTitle'", TextView.class);
      target.tvDownloadingSpace = finder.findRequiredViewAsType(source, R.id.tv_space, "field 'tvDownloadingSpace'", TextView.class);
      target.layoutBottomEdit = finder.findRequiredViewAsType(source, R.id.live_download_manage_edit_layout, "field 'layoutBottomEdit'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.live_download_manage_select_all_btn, "field 'btnSelectAll' and method 'onClickSelectAll'");
      target.btnSelectAll = finder.castView(view, R.id.live_download_manage_select_all_btn, "field 'btnSelectAll'");
      selectAllView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSelectAll();
        }
      });
      view = finder.findRequiredView(source, R.id.live_download_manage_delete_btn, "field 'btnDelete' and method 'onClickDelete'");
      target.btnDelete = finder.castView(view, R.id.live_download_manage_delete_btn, "field 'btnDelete'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDelete();
        }
      });
      target.tvFinished = finder.findRequiredViewAsType(source, R.id.tv_down_finished, "field 'tvFinished'", TextView.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.lv_downloaded, "field 'listView'", ListView.class);
      // These two fields are typed as plain View, so the found view is stored without a cast.
      target.layoutNoData = finder.findRequiredView(source, R.id.ll_down_no, "field 'layoutNoData'");
      target.dividerFinished = finder.findRequiredView(source, R.id.divider_down_finished, "field 'dividerFinished'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A repeated unbind throws instead of doing nothing, because target is cleared at the end of
      // the first call.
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
      target.listView = null;
      target.layoutNoData = null;
      target.dividerFinished = null;

      // Listeners are detached before the view references are dropped; the order matters because
      // setOnClickListener needs the field still set.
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
