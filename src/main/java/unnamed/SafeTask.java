/*
 * Runnable base that runs doWork, catches any Exception it throws, and then calls the error
 * handler if one is set. The handler is called after every run, with a null throwable on success,
 * and exceptions from the handler are dropped.
 */
package unnamed;

public abstract class SafeTask implements Runnable {
    public final SafeTask setErrorHandler(ErrorCallback callback) {
        this.errorHandler = callback;
        return this;
    }

    public final SafeTask setError(Exception error) {
        this.error = error;
        return this;
    }

    public final Exception getError() {
        return this.error;
    }

    @Override
    public void run() {
        Throwable throwable = null;
        try {
            doWork();
        } catch (Exception e) {
            throwable = e;
        }
        if (this.errorHandler != null) {
            try {
                this.errorHandler.onError(this, throwable);
            } catch (Exception e) {
            }
        }
    }

    public abstract void doWork();

    private ErrorCallback errorHandler;

    private Exception error;
}
