/*
 * Task types as int constants 1, 2 and 3; values() returns a copy so callers cannot change the
 * shared array.
 */
package cn.garnera.avdmarket.download;

public final class TaskState {

    public static final int IDLE = 1;
    public static final int RUNNING = IDLE + 1;

    public static final int COMPLETED = RUNNING + 1;

    private static final int[] VALUES = {IDLE, RUNNING, COMPLETED};

    private TaskState() {
    }

    public static int[] values() {
        return VALUES.clone();
    }
}
