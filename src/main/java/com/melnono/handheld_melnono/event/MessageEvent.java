package com.melnono.handheld_melnono.event;

/** An EventBus message between screens. */
public class MessageEvent {
    /** The user's exam categories changed: the recorded-course tab reloads them. */
    public static final int HT_FRAGMENT_MSG_TYPE_TRI_SUBJECT_UPDATE_VIEW = 100007;

    /**
     * One of the type constants above, e.g. 100007.
     */
    public int message;

    public MessageEvent(int message) {
        this.message = message;
    }
}
