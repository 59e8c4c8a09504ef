/*
 * A task with a fixed id and a released flag that starts false.
 */
package task;

public final class TaskItem {
    public final int id;
    public boolean released;

    public TaskItem(int id) {
        this.id = id;
    }
}
