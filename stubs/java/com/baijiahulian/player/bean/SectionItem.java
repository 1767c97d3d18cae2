/*
 * Stand-in for the BJY player: the next section of a video; a local file has none.
 */
package com.baijiahulian.player.bean;

public class SectionItem {
}
