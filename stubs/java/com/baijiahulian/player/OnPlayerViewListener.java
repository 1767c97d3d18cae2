/*
 * Stand-in for the BJY player: what a BJPlayerView tells its owner.
 */
package com.baijiahulian.player;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;

public interface OnPlayerViewListener {
    String getVideoTokenWhenInvalid();

    void onVideoInfoInitialized(BJPlayerView playerView, HttpException e);

    void onPause(BJPlayerView playerView);

    void onPlay(BJPlayerView playerView);

    void onError(BJPlayerView playerView, int code);

    void onUpdatePosition(BJPlayerView playerView, int position);

    void onSeekComplete(BJPlayerView playerView, int position);

    void onSpeedUp(BJPlayerView playerView, float speed);

    void onVideoDefinition(BJPlayerView playerView, int definition);

    void onPlayCompleted(BJPlayerView playerView, VideoItem videoItem, SectionItem nextSection);

    void onCaton(BJPlayerView playerView);

    void onVideoPrepared(BJPlayerView playerView);
}
