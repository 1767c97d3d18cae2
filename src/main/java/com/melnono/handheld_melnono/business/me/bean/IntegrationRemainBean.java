package com.melnono.handheld_melnono.business.me.bean;

/** The answer to the user's points balance. */
public class IntegrationRemainBean {
    public int code;
    public String message;
    /**
     * May be null; an exchange then leaves the shown balance as it was.
     */
    public IntegrationRemainData data;

    public static class IntegrationRemainData {
        /**
         * Text, shown after "我的积分：" without being parsed.
         */
        public String UserPoint;
    }
}
