/*
 * Hands out download components: task starters, builders, stores, configs, listeners, monitors and
 * the app version code. Every non-final method first checks the options field and throws
 * NullPointerException while it is non-null, then delegates to a final method that builds a new
 * default object. The final methods skip that check. So options must stay null for the checked
 * methods to work.
 */
package unnamed;

public class DownloadComponentFactory{

    public static class Options{
    }

    /** Custom options; while set, the create and get methods throw a NullPointerException. */
    public Options options;


    public TaskStarter createTaskStarter(){
        if (options != null){
            throw new NullPointerException();
        }
        return newTaskStarter();
    }
    public TaskBuilder createTaskBuilder(){
        if (options != null){
            throw new NullPointerException();
        }
        return newTaskBuilder();
    }
    public DownloadStore createTaskStore(){
        if (options != null){
            throw new NullPointerException();
        }
        return newTaskStore();
    }

    public final TaskStarter newTaskStarter(){
        return new DefaultTaskStarter();
    }

    public final TaskBuilder newTaskBuilder(){
        return new TaskBuilderImpl.Default();
    }

    public final DownloadStore newTaskStore(){
        return new DefaultTaskStore();
    }



    /**
     * Builds a config through its builder with enabled set to true, with no options check.
     */
    public final TaskConfig newConfig() {
        return new TaskConfig.Builder().setEnabled(true).build();
    }

    public final TaskListener createTaskListener() {
        return new DefaultTaskListener();
    }

    public final TaskMonitor createTaskMonitor() {
        return new TaskMonitorImpl.Default();
    }

    public TaskConfig createConfig() {
        if (this.options != null){
            throw new NullPointerException();
        }
        return this.newConfig();
    }

    /**
     * Checked counterpart of the final createTaskListener, which itself does no options check.
     */
    public TaskListener createTaskListenerNew() {
        if (this.options != null){
            throw new NullPointerException();
        }
        return this.createTaskListener();
    }

    public TaskMonitor createTaskMonitorNew() {
        if (this.options != null){
            throw new NullPointerException();
        }
        return this.createTaskMonitor();
    }

    /**
     * Reads versionCode from the AppInfo instance directly, unlike getVersionCode, which checks
     * options first.
     */
    public final int readVersionCode() {
        return AppInfo.getInstance().versionCode;
    }


    public int getVersionCode() {
        if (this.options != null){
            throw new NullPointerException();
        }
        return this.readVersionCode();
    }

}
