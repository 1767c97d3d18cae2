package com.melnono.handheld_melnono.base;

/** A backend answer whose code is not success; 1098031 means there is no data. */
public class ApiException extends RuntimeException {
    /**
     * Compare getErrorCode() with this to tell an empty result apart from a failure.
     */
    public static final int NO_DATA = 1098031;
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
