/*
 * Stand-in for the BJY player: the centre of the player, which shows no menu of its own here.
 */
package com.baijiahulian.player.playerview;

import android.view.View;

public class BJCenterViewPresenter {
    private final View centerView;

    public BJCenterViewPresenter(View centerView) {
        this.centerView = centerView;
    }

    public void setRightMenuHidden(boolean hidden) {
        centerView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
