package com.melnono.handheld_melnono.base;

import java.util.List;

/** A backend answer whose data is a list. */
public class BaseListResponseModel<T> {
    public int code;
    public String message;
    /**
     * May be null. TitleListFragment checks both code and null before reading it.
     */
    public List<T> data;
}
