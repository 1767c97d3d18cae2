/*
 * Plays a local video file in a SurfaceView with MediaPlayer, with a play/pause button, a seek bar
 * and a time label. onInitView checks the file, sets the data source and listeners, then starts
 * async preparation. onPrepared sizes the bar to the duration, enables the controls and starts
 * playing. A runnable on the main handler then refreshes the position every 500 ms. Subclasses
 * pick the file and title and get the position on pause through onWatched; onDestroy stops the
 * ticks and releases the player.
 */
package com.melnono.handheld_melnono.business.ztk_vod.ccdownload;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Plays a downloaded video from its local file with Android's media player: the title, the picture,
 * play/pause and a position bar. This one plays the CC video named by the extra "videoName".
 */
public class DownLoadMediaPlayActivity extends BaseActivity implements SurfaceHolder.Callback {
    private final Handler handler = new Handler();
    private MediaPlayer player;
    private Button playButton;
    private SeekBar seekBar;
    private TextView timeView;
    /**
     * Reposts itself, so once posted it runs every 500 ms until removed; pause and completion do
     * not remove it, so it only stops in onDestroy.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showPosition();
            handler.postDelayed(this, 500);
        }
    };

    protected String getVideoTitle() {
        return originIntent.getStringExtra("videoName");
    }

    protected File getVideoFile() {
        // The file is looked up by title through DataSet, so a subclass that overrides the title
        // but not this also changes which file opens.
        return DataSet.getVideoFile(getVideoTitle());
    }

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_download_media_play;
    }

    @Override
    protected void onInitView() {
        TopActionBar titleBar = (TopActionBar) findViewById(R.id.play_title_bar);
        titleBar.setTitle(getVideoTitle());
        titleBar.showRightButton(false);
        playButton = (Button) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.play_position);
        timeView = (TextView) findViewById(R.id.play_time);
        ((SurfaceView) findViewById(R.id.play_surface)).getHolder().addCallback(this);
        File file = getVideoFile();
        // With no file, player stays null and no listeners are set, so the surface callbacks and
        // onPause skip it through their null checks.
        if (!file.isFile()) {
            showMessage("视频文件不存在");
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
        } catch (IOException e) {
            showMessage("视频无法播放");
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar's range is the duration in milliseconds, the same unit as
                // getCurrentPosition and seekTo, so progress maps straight to a player position.
                seekBar.setMax(mp.getDuration());
                playButton.setEnabled(true);
                seekBar.setEnabled(true);
                play();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setText("播放");
                showPosition();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setText("播放");
                } else {
                    play();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
                if (fromUser) {
                    // Only a user's drag seeks; the progress that showPosition sets arrives with
                    // fromUser false, so it never feeds back into seekTo.
                    player.seekTo(position);
                    showPosition();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        player.prepareAsync();
    }

    private void play() {
        player.start();
        playButton.setText("暂停");
        // Removing before posting keeps a single tick chain; without it, each press of play after
        // a pause would start another chain and repaint more often.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void showPosition() {
        int position = player.getCurrentPosition();
        seekBar.setProgress(position);
        timeView.setText(clock(position) + "/" + clock(player.getDuration()));
    }

    /**
     * Example: 125000 ms gives 125 s and "02:05"; minutes are not capped, so 3725000 ms gives
     * "62:05".
     */
    private static String clock(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void showMessage(String message) {
        TextView messageView = (TextView) findViewById(R.id.play_message);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can come up after onInitView returned without a player, hence the null
        // check.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
            playButton.setText("播放");
        }
        if (player != null) {
            // Reports the position on every pause while a player exists, whether or not it was
            // playing.
            onWatched(player.getCurrentPosition());
        }
    }

    /** How far the video was watched, in milliseconds, when the screen is left. */
    protected void onWatched(int position) {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        // Nulling the player after release makes any later surface or pause callback skip it.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
