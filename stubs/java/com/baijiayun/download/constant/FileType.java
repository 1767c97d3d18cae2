/*
 * Stand-in for the BJY download SDK: what a task downloads.
 */
package com.baijiayun.download.constant;

public enum FileType {
    Video, Audio
}
