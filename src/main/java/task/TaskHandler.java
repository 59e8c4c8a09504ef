/*
 * Releases a TaskItem by setting its released flag, nothing more.
 */
package task;

public final class TaskHandler {
    public void release(TaskItem item) {
        item.released = true;
    }
}
