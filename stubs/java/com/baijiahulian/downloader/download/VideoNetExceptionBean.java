/*
 * Stand-in for the older BJY downloader: why a video's information could not be had.
 */
package com.baijiahulian.downloader.download;

public class VideoNetExceptionBean {
    public String message;
}
