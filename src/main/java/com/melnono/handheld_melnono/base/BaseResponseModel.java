package com.melnono.handheld_melnono.base;

/** A backend answer: code 1000000 on success, a message otherwise, and its data. */
public class BaseResponseModel<T> {
    public int code;
    public String message;
    /**
     * Holds the result only on success. On failure show message instead, as FeedbackActivity does.
     */
    public T data;
}
