package com.melnono.handheld_melnono.business.me.bean;

import java.util.List;

public class VoucherData {
    public List<UsableVoucher> userVoucher;

    /** One of the user's vouchers: its value (quota), the points it cost and its last day. */
    public static class UsableVoucher {
        public String ID;
        public String quota;
        public String Point;
        /**
         * Text, shown after "有效期至 " unchanged.
         */
        public String EndDate;
    }
}
