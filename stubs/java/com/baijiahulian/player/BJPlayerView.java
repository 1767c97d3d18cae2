/*
 * Stand-in for the BJY player view: it renders no picture. It opens the local file it is given, counts
 * the position in seconds at the set rate while playing (a file lasts one second per 16 KB), and tells
 * its top and bottom bars and its listener, as the real player does. Its bars are the app's layouts
 * bjplayer_top, bjplayer_center and bjplayer_bottom.
 */
package com.baijiahulian.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.BJCenterViewPresenter;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerTopContact;
import com.melnono.handheld_melnono.R;

import java.io.File;

public class BJPlayerView extends FrameLayout implements IPlayerTopContact.IPlayer, IPlayerBottomContact.IPlayer {
    private static final int BYTES_PER_SECOND = 16 * 1024;

    /** Taps on the picture. */
    public interface OnPlayerTapListener {
        void onSingleTapUp(MotionEvent e);

        void onDoubleTap(MotionEvent e);
    }

    private final View topView;
    private final View centerView;
    private final View bottomView;
    private final Handler handler = new Handler();
    private final GestureDetector gestures;
    private IPlayerTopContact.TopView top;
    private IPlayerBottomContact.BottomView bottom;
    private OnPlayerViewListener listener;
    private OnPlayerTapListener tapListener;
    private final VideoItem videoItem = new VideoItem();
    /** The position in tenths of a second, so that a rate of 12 (1.2x) adds 12 a second. */
    private int tenths;
    private int rate = 10;
    private int orientation;
    private boolean playing;
    /**
     * Unlike the real player, nothing is decoded or drawn: each second this only adds the rate to
     * the position and reports it. At rate 15, tenths go 15, 30, 45, so the reported seconds are
     * 1, 3, 4. At the end it stops and passes an empty SectionItem to onPlayCompleted.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tenths = Math.min(tenths + rate, videoItem.duration * 10);
            int position = tenths / 10;
            bottom.setCurrentPosition(position);
            listener.onUpdatePosition(BJPlayerView.this, position);
            if (position >= videoItem.duration) {
                stop();
                listener.onPlayCompleted(BJPlayerView.this, videoItem, new SectionItem());
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public BJPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        centerView = inflater.inflate(R.layout.bjplayer_center, this, false);
        topView = inflater.inflate(R.layout.bjplayer_top, this, false);
        bottomView = inflater.inflate(R.layout.bjplayer_bottom, this, false);
        addView(centerView);
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onDoubleTap(e);
                }
                return true;
            }
        });
    }

    public View getTopView() {
        return topView;
    }

    public View getCenterView() {
        return centerView;
    }

    public View getBottomView() {
        return bottomView;
    }

    public void setTopPresenter(IPlayerTopContact.TopView top) {
        this.top = top;
        top.onBind(this);
    }

    public void setBottomPresenter(IPlayerBottomContact.BottomView bottom) {
        this.bottom = bottom;
        bottom.onBind(this);
    }

    public void setCenterPresenter(BJCenterViewPresenter presenter) {
    }

    /** The player's account; a local file needs none. */
    public void initPartner(long partnerId, int deployType) {
    }

    /** Whether the course's opening and closing clips play; a local file has none. */
    public void setHeadTailPlayMethod(int method) {
    }

    public void setPlayerTapListener(OnPlayerTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setOnPlayerViewListener(OnPlayerViewListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path) {
        stop();
        File file = new File(path);
        videoItem.path = path;
        // The duration comes from the file size, not from the media as a real player reads it: one
        // second per 16 KB, at least one. A 160 KB file lasts 10 seconds.
        videoItem.duration = (int) Math.max(1, file.length() / BYTES_PER_SECOND);
        tenths = 0;
        listener.onVideoInfoInitialized(this, null);
        bottom.setDuration(videoItem.duration);
        top.setTitle(file.getName());
    }

    /** Plays from the given second. */
    public void playVideo(int position) {
        tenths = Math.max(0, Math.min(position, videoItem.duration)) * 10;
        bottom.setCurrentPosition(tenths / 10);
        listener.onVideoPrepared(this);
        playVideo();
    }

    @Override
    public void playVideo() {
        if (videoItem.path == null || !new File(videoItem.path).isFile()) {
            listener.onError(this, -1);
            return;
        }
        if (!playing) {
            playing = true;
            bottom.setIsPlaying(true);
            listener.onPlay(this);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    public void pauseVideo() {
        if (playing) {
            stop();
            listener.onPause(this);
        }
    }

    private void stop() {
        playing = false;
        handler.removeCallbacks(tick);
        if (bottom != null) {
            bottom.setIsPlaying(false);
        }
    }

    @Override
    public void seekVideo(int position) {
        tenths = Math.max(0, Math.min(position, videoItem.duration)) * 10;
        bottom.setCurrentPosition(tenths / 10);
        listener.onSeekComplete(this, tenths / 10);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** The speed times ten: 10 is 1.0x, 15 is 1.5x. */
    public void setVideoRate(int rate) {
        this.rate = rate;
        listener.onSpeedUp(this, rate / 10f);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    /** Full screen (landscape) and back. */
    @Override
    public void switchOrientation() {
        setOrientation(orientation == 0 ? 1 : 0);
        ((Activity) getContext()).setRequestedOrientation(orientation == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setOrientation(int orientation) {
        this.orientation = orientation;
        top.setOrientation(orientation);
        bottom.setOrientation(orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
    }

    /** In full screen, Back leaves it; true when Back was used so. */
    public boolean onBackPressed() {
        if (orientation == 1) {
            switchOrientation();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void onResume() {
    }

    public void onPause() {
        pauseVideo();
    }

    public void onDestroy() {
        stop();
    }
}
