/*
 * Binds the activity's nine view fields to views found by resource id, and later clears them. bind
 * creates an InnerUnbinder, whose constructor looks up each view in the given source through the
 * Finder and assigns it to the target's field. unbind nulls the same fields and then drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baijiahulian.player.BJPlayerView;
import com.melnono.handheld_melnono.R;

public class BJYDownLoadMediaPlayActivity$$ViewBinder<T extends BJYDownLoadMediaPlayActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BJYDownLoadMediaPlayActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup requires the view to exist and to be of the stated class. The quoted field
      // description is what the Finder reports when that fails. The assignments are independent of
      // each other, so their order does not matter.
      target.playerView = finder.findRequiredViewAsType(source, R.id.videoView, "field 'playerView'", BJPlayerView.class);
      target.rl_start_play_vod = finder.findRequiredViewAsType(source, R.id.rl_start_play_vod, "field 'rl_start_play_vod'", RelativeLayout.class);
      target.image_vod_detail = finder.findRequiredViewAsType(source, R.id.image_vod_detail, "field 'image_vod_detail'", ImageView.class);
      target.rl_tab_info = finder.findRequiredViewAsType(source, R.id.rl_tab_info, "field 'rl_tab_info'", RelativeLayout.class);
      target.ib_download = finder.findRequiredViewAsType(source, R.id.ib_download, "field 'ib_download'", ImageButton.class);
      target.ib_jiangyi = finder.findRequiredViewAsType(source, R.id.ib_jiangyi, "field 'ib_jiangyi'", ImageButton.class);
      target.listview_ml = finder.findRequiredViewAsType(source, R.id.listview_ml, "field 'listview_ml'", ListView.class);
      target.listview_kebiao = finder.findRequiredViewAsType(source, R.id.listview_kebiao, "field 'listview_kebiao'", ListView.class);
      target.videoDuration = finder.findRequiredViewAsType(source, R.id.videoDuration, "field 'videoDuration'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks an unbinder that was already used, which makes unbind a one-shot call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.playerView = null;
      target.rl_start_play_vod = null;
      target.image_vod_detail = null;
      target.rl_tab_info = null;
      target.ib_download = null;
      target.ib_jiangyi = null;
      target.listview_ml = null;
      target.listview_kebiao = null;
      target.videoDuration = null;

      this.target = null;
    }
  }
}
