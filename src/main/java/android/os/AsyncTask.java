/*
 * Runs one subclass-defined computation per task instance on a background executor and delivers
 * its callbacks on the main looper's thread. executeOnExecutor moves the status from PENDING to
 * RUNNING, calls onPreExecute on the caller's thread, then wraps doInBackground in a FutureTask.
 * When that task completes, its done hook posts finish to the main handler. finish chooses
 * onCancelled or onPostExecute from the shared cancelled flag and only then marks the task
 * FINISHED.
 */
package android.os;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public abstract class AsyncTask<Params, Progress, Result> {

  public enum Status {
    PENDING,
    RUNNING,
    FINISHED
  }

  /**
   * Cached pool of daemon threads, so tasks started with it may run concurrently and never keep
   * the JVM alive on their own.
   */
  public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
    Thread result = new Thread(runnable, "AsyncTask");
    result.setDaemon(true);
    return result;
  });

  /**
   * One daemon worker thread, so tasks submitted here run one at a time in submission order.
   */
  public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
    Thread result = new Thread(runnable, "AsyncTask #1");
    result.setDaemon(true);
    return result;
  });

  /**
   * Every callback after onPreExecute is posted through this handler onto the main looper's
   * thread.
   */
  private static final Handler main = new Handler(Looper.getMainLooper());

  private volatile Status status = Status.PENDING;

  private final AtomicBoolean cancelled = new AtomicBoolean();

  private FutureTask<Result> future;

  protected abstract Result doInBackground(Params... params);

  protected void onPreExecute() { }

  protected void onPostExecute(Result result) { }

  protected void onProgressUpdate(Progress... values) { }

  protected void onCancelled(Result result) {
    onCancelled();
  }

  protected void onCancelled() { }

  public final Status getStatus() {
    return status;
  }

  public final boolean isCancelled() {
    return cancelled.get();
  }

  /**
   * The flag is set even before execution, when future is still null and false is returned, so a
   * later run still ends in onCancelled.
   */
  public final boolean cancel(boolean mayInterruptIfRunning) {
    cancelled.set(true);
    return future != null && future.cancel(mayInterruptIfRunning);
  }

  /**
   * Requires a prior executeOnExecutor call, because future is assigned only there.
   */
  public final Result get() throws InterruptedException, ExecutionException {
    return future.get();
  }

  public final Result get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return future.get(timeout, unit);
  }

  @SafeVarargs
  public final AsyncTask<Params, Progress, Result> execute(Params... params) {
    return executeOnExecutor(SERIAL_EXECUTOR, params);
  }

  @SafeVarargs
  public final AsyncTask<Params, Progress, Result> executeOnExecutor(
      Executor executor, Params... params) {
    // A task instance runs at most once; a RUNNING or FINISHED status both reject a second call
    // with different messages.
    if (status != Status.PENDING) {
      throw new IllegalStateException(status == Status.RUNNING
          ? "Cannot execute task: the task is already running."
          : "Cannot execute task: the task has already been executed "
          + "(a task can be executed only once)");
    }
    // Status is set before onPreExecute runs, so a reentrant execute from that callback is
    // rejected.
    status = Status.RUNNING;
    onPreExecute();
    future = new FutureTask<>(() -> doInBackground(params)) {
      @Override
      protected void done() {
        // done runs on success, failure and cancellation alike; a cancelled task gives a null
        // result, and a failure is rethrown on the main looper's thread.
        Result result = null;
        try {
          result = get();
        } catch (ExecutionException ex) {
          main.post(() -> {
            throw new RuntimeException(
                "An error occurred while executing doInBackground()", ex.getCause());
          });
          return;
        } catch (Exception ex) {
          // Ignore
        }
        // A cancelled or interrupted get leaves result null, and finish still runs so onCancelled
        // receives it.
        final Result finalResult = result;
        main.post(() -> finish(finalResult));
      }
    };
    executor.execute(future);
    return this;
  }

  public static void execute(Runnable runnable) {
    SERIAL_EXECUTOR.execute(runnable);
  }

  @SafeVarargs
  protected final void publishProgress(Progress... values) {
    // Progress posted after cancel is dropped, but updates already queued still reach
    // onProgressUpdate.
    if (!isCancelled()) {
      main.post(() -> onProgressUpdate(values));
    }
  }

  private void finish(Result result) {
    if (isCancelled()) {
      onCancelled(result);
    } else {
      onPostExecute(result);
    }
    // FINISHED is set after the callback, so getStatus still reads RUNNING inside onPostExecute or
    // onCancelled.
    status = Status.FINISHED;
  }

}
