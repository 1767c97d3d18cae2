/*
 * Stand-in for the BJY player: its top bar and what the bar may ask of the player.
 */
package com.baijiahulian.player.playerview;

import android.view.View;

public interface IPlayerTopContact {

    interface TopView {
        void onBind(IPlayer player);

        void setTitle(String title);

        void setOnBackClickListener(View.OnClickListener listener);

        /** 0 portrait, 1 landscape. */
        void setOrientation(int orientation);
    }

    interface IPlayer {
        int getOrientation();
    }
}
