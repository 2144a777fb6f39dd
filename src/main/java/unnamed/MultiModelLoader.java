/*
 * Combines several Glide ModelLoaders for one model type into a single loader whose fetcher tries
 * each candidate in turn until one yields data. buildLoadData gathers a fetcher from every loader
 * that handles the model. MultiFetcher walks that list by currentIndex, moving on when a fetcher
 * returns null or fails and collecting each failure in a pooled list. Only when the last fetcher
 * gives up is a GlideException reported, carrying all gathered causes. cleanup returns the list to
 * the pool and cleans up every fetcher.
 */
package unnamed;

import android.support.v4.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;

public class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
    public final List<ModelLoader<Model, Data>> modelLoaders;
    public final Pools.Pool<List<Throwable>> listPool;

    public MultiModelLoader(List<ModelLoader<Model, Data>> modelLoaders, Pools.Pool<List<Throwable>> listPool) {
        this.modelLoaders = modelLoaders;
        this.listPool = listPool;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Model model, int width, int height, Options options) {
        int size = this.modelLoaders.size();
        List<DataFetcher<Data>> fetchers = new ArrayList(size);
        Key key = null;
        for (int i = 0; i < size; i++) {
            ModelLoader<Model, Data> modelLoader = this.modelLoaders.get(i);
            if (modelLoader.handles(model)) {
                ModelLoader.LoadData<Data> data = modelLoader.buildLoadData(model, width, height, options);
                if (data != null) {
                    // The key is overwritten on each hit, so the combined LoadData uses the source
                    // key of the last loader that produced data.
                    key = data.sourceKey;
                    fetchers.add(data.fetcher);
                }
            }
        }
        // No loader produced data: null tells Glide this loader cannot load the model.
        if (fetchers.isEmpty() || key == null) {
            return null;
        }
        return new ModelLoader.LoadData(key, new MultiFetcher(fetchers, this.listPool));
    }

    @Override
    public boolean handles(Model model) {
        for (ModelLoader<Model, Data> modelLoader : this.modelLoaders) {
            if (modelLoader.handles(model)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "MultiModelLoader{modelLoaders=" + Arrays.toString(this.modelLoaders.toArray()) + '}';
    }

    public static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
        public DataFetcher.DataCallback<? super Data> callback;
        public boolean cancelled;
        public int currentIndex;
        public List<Throwable> exceptions;
        public final List<DataFetcher<Data>> fetchers;
        public Priority priority;
        public final Pools.Pool<List<Throwable>> pool;

        public MultiFetcher(List<DataFetcher<Data>> fetchers, Pools.Pool<List<Throwable>> pool) {
            this.pool = pool;
            Preconditions.checkNotEmpty(fetchers);
            this.fetchers = fetchers;
            this.currentIndex = 0;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            // The list is acquired only on the first call; retries through startNextOrFail reuse
            // it, so earlier failures are kept.
            if (this.exceptions == null) {
                this.exceptions = this.pool.acquire();
            }
            this.fetchers.get(this.currentIndex).loadData(priority, this);
            // A cancel that arrived while the fetcher was starting is applied again, so the
            // fetcher just started is cancelled too.
            if (this.cancelled) {
                cancel();
            }
        }

        @Override
        public void cleanup() {
            if (this.exceptions != null) {
                this.pool.release(this.exceptions);
            }
            this.exceptions = null;
            for (DataFetcher<Data> fetcher : this.fetchers) {
                fetcher.cleanup();
            }
        }

        @Override
        public Class<Data> getDataClass() {
            // Taken from the first fetcher, whichever fetcher ends up delivering the data.
            return this.fetchers.get(0).getDataClass();
        }

        @Override
        public void cancel() {
            this.cancelled = true;
            for (DataFetcher<Data> fetcher : this.fetchers) {
                fetcher.cancel();
            }
        }

        @Override
        public DataSource getDataSource() {
            return this.fetchers.get(0).getDataSource();
        }

        @Override
        public void onDataReady(Data data) {
            // A null result counts as a miss rather than a failure: no exception is recorded and
            // the next fetcher is tried.
            if (data != null) {
                this.callback.onDataReady(data);
            } else {
                startNextOrFail();
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            Preconditions.checkNotNull(this.exceptions).add(e);
            startNextOrFail();
        }

        public final void startNextOrFail() {
            if (!this.cancelled) {
                // With three fetchers where the first fails and the second returns null, the index
                // goes 0, 1, 2 and the third's data reaches the callback; if the third also
                // failed, the callback would get two collected exceptions.
                if (this.currentIndex < this.fetchers.size() - 1) {
                    this.currentIndex++;
                    loadData(this.priority, this.callback);
                    return;
                }
                Preconditions.checkNotNull(this.exceptions);
                // A copy is passed so that the pooled list can be released in cleanup without
                // changing the exception's causes.
                this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList(this.exceptions)));
            }
        }
    }
}
