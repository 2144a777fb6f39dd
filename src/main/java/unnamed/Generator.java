package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Starts data fetchers and reports their results through {@link FetcherCallback}.
 */
public interface Generator {
  /**
   * Callback notified about the outcome of a load. Either
   * {@link #onDataFetcherReady(Key, Object, DataFetcher, DataSource, Key)}
   * or {@link #onLoadFailed(Key, Exception, DataFetcher, DataSource)}
   * is called depending on the result.
   */
  interface FetcherCallback {

    /**
     * Requests that the load be rescheduled.
     */
    void onReschedule();

    /**
     * Notifies the callback when the load is complete.
     *
     * @param sourceKey The id of the loaded data.
     * @param data      The loaded data.
     * @param fetcher   The data fetcher we attempted to load from.
     * @param dataSource   The data source we were loading from.
     */
    void onDataFetcherReady(Key sourceKey, Object data,
        DataFetcher<?> fetcher, DataSource dataSource, Key attemptedKey);

    /**
     * Notifies the callback when the load fails.
     *
     * @param attemptedKey The id we were loading data from.
     * @param e            The exception indicating what went wrong when loading.
     * @param fetcher      The data fetcher we attempted to load from.
     * @param dataSource   The data source we were loading from.
     */
    void onLoadFailed(Key attemptedKey, Exception e,
        DataFetcher<?> fetcher, DataSource dataSource);
  }

  /**
   * Attempts to start a new data fetcher.
   */
  boolean startNext();

  /**
   * Attempts to cancel the currently running fetcher.
   */
  void cancel();
}
