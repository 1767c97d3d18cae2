package com.melnono.handheld_melnono.business.me.bean;

/** The answer to the vouchers that points can buy. */
public class AddVoucherBean {
    /**
     * Same code, message and data shape as the other answers.
     */
    public int code;
    public String message;
    public AddVoucherData data;
}
