/*
 * Stand-in for the BJY player: its bottom bar and what the bar may ask of the player. Times are seconds.
 */
package com.baijiahulian.player.playerview;

public interface IPlayerBottomContact {

    interface BottomView {
        void onBind(IPlayer player);

        void setDuration(int duration);

        void setCurrentPosition(int position);

        void onBufferingUpdate(int percent);

        void setIsPlaying(boolean isPlaying);

        void setSeekBarDraggable(boolean draggable);

        /** 0 portrait, 1 landscape. */
        void setOrientation(int orientation);
    }

    interface IPlayer {
        int getOrientation();

        boolean isPlaying();

        void playVideo();

        void pauseVideo();

        void seekVideo(int position);

        void switchOrientation();
    }
}
