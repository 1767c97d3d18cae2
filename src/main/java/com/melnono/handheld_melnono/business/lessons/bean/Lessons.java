package com.melnono.handheld_melnono.business.lessons.bean;

import java.io.Serializable;

/**
 * A course on sale. saleStart and saleEnd are seconds, counted down in lSaleStart and lSaleEnd: first
 * until the sale starts, then until it ends.
 */
public class Lessons implements Serializable {
    public String rid;
    public String NetClassId;
    public String title;
    public String ShortTitle;
    public String price;
    public int isCollect;
    public int isSeckill;
    public String saleStart;
    public String saleEnd;
    /**
     * Seconds left until the sale starts. NewShoppingAdapter shows this countdown while it is
     * above zero.
     */
    public long lSaleStart;
    /**
     * Seconds left until the sale ends. It is shown only once lSaleStart is zero or less.
     */
    public long lSaleEnd;
}
