package com.melnono.handheld_melnono.business.ztk_zhibo.bean;

import java.io.Serializable;

/** The voucher chosen for an order. */
public class PoundInfoBean implements Serializable {
    /**
     * Public fields with no checks; quota and EndDate are kept as text.
     */
    public String ID;
    public int voucherPoint;
    public String quota;
    public String EndDate;
}
