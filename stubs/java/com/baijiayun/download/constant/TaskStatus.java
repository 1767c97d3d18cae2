/*
 * Stand-in for the BJY download SDK: a task's status.
 */
package com.baijiayun.download.constant;

public enum TaskStatus {
    New(1),
    Downloading(2),
    Pause(3),
    Finish(4),
    Error(5);

    private final int type;

    TaskStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
