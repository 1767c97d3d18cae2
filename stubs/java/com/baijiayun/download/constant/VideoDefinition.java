/*
 * Stand-in for the BJY download SDK: the video definitions a task may ask for, best first.
 */
package com.baijiayun.download.constant;

public enum VideoDefinition {
    _1080P, _720P, SHD, HD, SD
}
