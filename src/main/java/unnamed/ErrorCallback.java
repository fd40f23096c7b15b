/*
 * Told of a task that has run and what it threw, or null if it threw nothing.
 */
package unnamed;

public interface ErrorCallback {
    public void onError(Runnable task, Throwable throwables);
}
