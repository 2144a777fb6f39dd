package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * A simple {@link ModelLoader} that produces {@link DataFetcher}s that
 * read data from {@link File}s.
 *
 * @param <Data> The type of data that will be loaded from files ({@link java.io.InputStream} or
 *               {@link ParcelFileDescriptor}).
 */
public class FileLoader<Data> implements ModelLoader<File, Data> {
    /**
     * Every fetcher this loader creates shares this one opener.
     */
    public final Opener<Data> opener;

    public FileLoader(Opener<Data> opener) {
        this.opener = opener;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(File model, int width, int height, Options options) {
        // Width, height and options are ignored; each call builds a new fetcher for the file.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new FileFetcher<>(model, opener));
    }

    @Override
    public boolean handles(File model) {
        // Every File is accepted, even one that does not exist; a missing file only fails when the
        // fetcher opens it.
        return true;
    }

    /**
     * A class for opening data streams or file descriptors for a given file.
     */
    public interface Opener<Data> {
        /**
         * Open and return the data from the given {@link File}.
         *
         * @param file The file to open.
         */
        Data open(File file) throws FileNotFoundException;

        /**
         * Close and release the given data.
         */
        void close(Data data) throws IOException;

        Class<Data> getDataClass();
    }

    /**
     * An {@link DataFetcher} to load data from a file.
     *
     * @param <Data> The type of data extracted from the data file.
     */
    public static final class FileFetcher<Data> implements DataFetcher<Data> {
        public final File file;
        public final Opener<Data> opener;
        public Data data;

        public FileFetcher(File file, Opener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Data> callback) {
            // Opens synchronously on the calling thread and keeps the result in data so b() can
            // close it later.
            try {
                data = opener.open(file);
            } catch (FileNotFoundException e) {
                // Only logs when the FileLoader tag is loggable at DEBUG.
                if (Log.isLoggable("FileLoader", Log.DEBUG)) {
                    Log.d("FileLoader", "Failed to open file", e);
                }
                // The failure goes to the callback instead of being thrown, and data is not
                // assigned.
                callback.onLoadFailed(e);
                return;
            }

            callback.onDataReady(data);
        }

        @Override
        public void cleanup() {
            // Read into a local so the null check and the close use the same reference; nothing
            // was opened if it is null.
            Data current = data;
            if (current == null) {
                return;
            }
            // Close errors are swallowed, and data still holds the closed object afterwards.
            try {
                opener.close(current);
            } catch (IOException e) {
                // Ignored.
            }
        }

        /**
         * Opening finishes inside f, so no work is left running to stop.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public Class<Data> getDataClass() {
            return opener.getDataClass();
        }

        @Override
        public DataSource getDataSource() {
            // File data is always reported as local.
            return DataSource.LOCAL;
        }
    }

    /**
     * Factory for loading {@link InputStream}s from {@link File}s.
     */
    public static class FileInputStreamFactory extends FileLoaderFactory<InputStream> {
        public FileInputStreamFactory() {
            super(new Opener<InputStream>() {
                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    // A missing file throws FileNotFoundException, which the fetcher reports as a
                    // failed load.
                    return new FileInputStream(file);
                }

                @Override
                public void close(InputStream inputStream) throws IOException {
                    inputStream.close();
                }

                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }
            });
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from {@link File}s.
     */
    public static class ParcelFileDescriptorFactory
            extends FileLoaderFactory<ParcelFileDescriptor> {
        public ParcelFileDescriptorFactory() {
            super(new Opener<ParcelFileDescriptor>() {
                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    // Opens a read-only descriptor; a missing file throws FileNotFoundException.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }

                @Override
                public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
                    parcelFileDescriptor.close();
                }

                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }
            });
        }
    }

    /**
     * Base class for creating {@link ModelLoader} that produces data from
     * files for specific data types.
     *
     * @param <Data> The data type (such as {@link InputStream} or {@link ParcelFileDescriptor}).
     */
    public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
        public final Opener<Data> opener;

        public FileLoaderFactory(Opener<Data> opener) {
            this.opener = opener;
        }

        @Override
        public final ModelLoader<File, Data> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory is not used; every loader built shares this factory's opener.
            return new FileLoader<>(opener);
        }

        @Override
        public final void teardown() {
        }
    }
}
