package com.melnono.handheld_melnono.business.essay.bean;

/** How many essay checks of one kind the user has left. */
public class CheckCount {
    public String name;
    /**
     * The number of checks left, shown as "剩余N次".
     */
    public int count;
}
