/*
 * Stand-in for the BJY player: the video being played.
 */
package com.baijiahulian.player.bean;

public class VideoItem {
    public String path;
    public int duration;
}
