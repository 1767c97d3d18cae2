/*
 * Binds the MoreExamEssay fragment's layout to its fields and routes its row clicks. bind hands
 * the finder, target and source to InnerUnbinder, whose constructor looks up each required view
 * and stores it on the target. For the four row layouts it also attaches a debouncing listener
 * that forwards the tap to target.onViewClicked. The unbinder keeps those four views so unbind can
 * detach their listeners and null every field it set. unbind works once; a second call throws.
 */
package com.melnono.handheld_melnono.business.essay.mainfragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.arena.customview.HomeFragmentTitleView;

public class MoreExamEssay$$ViewBinder<T extends MoreExamEssay> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen inside the InnerUnbinder constructor, so a layout missing any required id
    // fails here rather than later.
    return new MoreExamEssay$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MoreExamEssay> implements Unbinder {
    /**
     * Held until unbind; unbind also uses it to detect a second call.
     */
    protected T target;

    /**
     * Keeps the rl_download_manager view so unbind can remove its click listener; the next three
     * fields do the same for the other rows.
     */
    private View view2131757454;

    private View view2131757457;

    private View view2131757460;

    private View view2131755229;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails if the id is absent or the view is not of the given class;
      // the quoted description is used in that failure message.
      target.topActionBar = finder.findRequiredViewAsType(source, R.id.fragment_title_bar, "field 'topActionBar'", HomeFragmentTitleView.class);
      target.essayMoreDownloadTv = finder.findRequiredViewAsType(source, R.id.essay_more_download_tv, "field 'essayMoreDownloadTv'", TextView.class);
      target.essayMoreCollectTv = finder.findRequiredViewAsType(source, R.id.essay_more_collect_tv, "field 'essayMoreCollectTv'", TextView.class);
      target.essayMoreCheckCountTv = finder.findRequiredViewAsType(source, R.id.essay_more_check_count_tv, "field 'essayMoreCheckCountTv'", TextView.class);
      target.essayMoreFeedbackTv = finder.findRequiredViewAsType(source, R.id.essay_more_feedback_tv, "field 'essayMoreFeedbackTv'", TextView.class);
      // The same view serves both a field and a click handler, so it is found once and then cast
      // for the field separately.
      view = finder.findRequiredView(source, R.id.rl_download_manager, "field 'rl_download_manager' and method 'onViewClicked'");
      target.rl_download_manager = finder.castView(view, R.id.rl_download_manager, "field 'rl_download_manager'");
      view2131757454 = view;
      // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a
      // double tap opens one screen, not two.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All four rows call the same method, which tells them apart by view id.
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_collection_folder, "field 'rl_collection_folder' and method 'onViewClicked'");
      target.rl_collection_folder = finder.castView(view, R.id.rl_collection_folder, "field 'rl_collection_folder'");
      view2131757457 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_check_count, "field 'rl_check_count' and method 'onViewClicked'");
      target.rl_check_count = finder.castView(view, R.id.rl_check_count, "field 'rl_check_count'");
      view2131757460 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_feedback, "field 'rl_feedback' and method 'onViewClicked'");
      target.rl_feedback = finder.castView(view, R.id.rl_feedback, "field 'rl_feedback'");
      view2131755229 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind after this.target was set to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.topActionBar = null;
      target.essayMoreDownloadTv = null;
      target.essayMoreCollectTv = null;
      target.essayMoreCheckCountTv = null;
      target.essayMoreFeedbackTv = null;
      target.rl_download_manager = null;
      target.rl_collection_folder = null;
      target.rl_check_count = null;
      target.rl_feedback = null;

      // Each listener captures target, so it is removed from the view before the reference is
      // dropped; otherwise the view would keep the fragment reachable.
      view2131757454.setOnClickListener(null);
      view2131757454 = null;
      view2131757457.setOnClickListener(null);
      view2131757457 = null;
      view2131757460.setOnClickListener(null);
      view2131757460 = null;
      view2131755229.setOnClickListener(null);
      view2131755229 = null;

      // Cleared last, which makes any later unbind call hit the guard above.
      this.target = null;
    }
  }
}
