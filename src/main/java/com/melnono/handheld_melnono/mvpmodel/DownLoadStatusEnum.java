package com.melnono.handheld_melnono.mvpmodel;

/** The download state of a lesson in SQLiteHelper. */
public enum DownLoadStatusEnum {
    PREPARE(-1),
    INIT(0),
    START(1),
    FINISHED(2),
    ERROR(3),
    STOP(4);

    /**
     * The value stored in the database. PREPARE is -1, so it differs from ordinal().
     */
    private final int value;

    DownLoadStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
