/*
 * A callback interface that adds to PathRenderCallback one event hook, which receives a Task, a
 * TableRow and an int status.
 */
package unnamed;

public interface TaskEventCallback extends PathRenderCallback {

    void onTaskEvent(Task task, TableRow tableRow, int status);

}
