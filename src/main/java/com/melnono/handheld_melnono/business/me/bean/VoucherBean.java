package com.melnono.handheld_melnono.business.me.bean;

/** The answer to the user's voucher list. */
public class VoucherBean {
    public int code;
    public String message;
    /**
     * Carries the user's vouchers.
     */
    public VoucherData data;
}
