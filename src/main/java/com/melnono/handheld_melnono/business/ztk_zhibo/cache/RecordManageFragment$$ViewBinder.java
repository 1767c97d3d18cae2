/*
 * Connects the views of RecordManageFragment's layout to its fields and three click handlers, and
 * later disconnects them. bind passes the work to InnerUnbinder. Its constructor looks up each
 * view in source through the Finder and stores it on the target. For the downloading row and the
 * select-all and delete buttons, it also keeps the view and sets a debounced click listener that
 * calls the matching target method. unbind reverses all of this by nulling every bound field,
 * removing the three listeners and dropping the target, so it can succeed only once per binding.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.cache;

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

public class RecordManageFragment$$ViewBinder<T extends RecordManageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call builds a separate InnerUnbinder, and the returned object is the only handle that
    // can undo that binding.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RecordManageFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can reach this view again to clear its click listener; the same holds
     * for the two fields below.
     */
    private View view2131755526;

    private View view2131756573;

    private View view2131756574;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails at once, using the quoted description, if the layout lacks the
      // view. A missing id therefore shows up at bind time rather than as a null field later.
      view = finder.findRequiredView(source, R.id.ll_downing_manager, "field 'layoutDownloading' and method 'onClickDownloading'");
      target.layoutDownloading = finder.castView(view, R.id.ll_downing_manager, "field 'layoutDownloading'");
      view2131755526 = view;
      // The listener reads target from the final constructor parameter, not the field, so clearing
      // this.target does not detach it from the fragment. Removing the listener in unbind is what
      // stops those calls.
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
      view2131756573 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSelectAll();
        }
      });
      view = finder.findRequiredView(source, R.id.live_download_manage_delete_btn, "field 'btnDelete' and method 'onClickDelete'");
      target.btnDelete = finder.castView(view, R.id.live_download_manage_delete_btn, "field 'btnDelete'");
      view2131756574 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDelete();
        }
      });
      target.tvFinished = finder.findRequiredViewAsType(source, R.id.tv_down_finished, "field 'tvFinished'", TextView.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.lv_downloaded, "field 'listView'", ListView.class);
      // These two are plain View fields, so they are stored without a typed lookup or cast.
      target.layoutNoData = finder.findRequiredView(source, R.id.ll_down_no, "field 'layoutNoData'");
      target.dividerFinished = finder.findRequiredView(source, R.id.divider_down_finished, "field 'dividerFinished'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call lands here and throws.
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

      // Each clickable view loses its listener before its reference is dropped, since after that
      // nothing here can reach it.
      view2131755526.setOnClickListener(null);
      view2131755526 = null;
      view2131756573.setOnClickListener(null);
      view2131756573 = null;
      view2131756574.setOnClickListener(null);
      view2131756574 = null;

      this.target = null;
    }
  }
}
