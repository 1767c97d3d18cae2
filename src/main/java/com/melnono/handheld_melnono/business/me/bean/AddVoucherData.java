package com.melnono.handheld_melnono.business.me.bean;

import java.util.List;

public class AddVoucherData {
    public List<Voucher> voucher;

    /** A voucher on offer: its value (quota), its price in points and how many days it stays valid. */
    public static class Voucher {
        /**
         * ID is what exchangeVoucher is sent for this voucher.
         */
        public String ID;
        public String quota;
        public String Point;
        /**
         * A count of days, shown as "有效期N天".
         */
        public int Days;
    }
}
