package com.melnono.handheld_melnono.business.me.bean;

import java.util.List;

public class IntegrationDetailData {
    /**
     * The rows of one page, in the order they are listed.
     */
    public List<UserPointList> userpointList;
    /** 1 while another page follows. */
    public int next;

    /** One change of the points: why, by how much ("+10", "-50") and when. */
    public static class UserPointList {
        public String Reason;
        /**
         * Text with its sign, shown unchanged.
         */
        public String Point;
        public String Date;
    }
}
