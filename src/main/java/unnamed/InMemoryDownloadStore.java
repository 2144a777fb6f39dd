/*
 * Keeps download models and their segments in two in-memory SparseArrays keyed by download id.
 * Each array is guarded by locking on itself. updateModel inserts or replaces models, and remove
 * or onTaskCompleted drops them. addSegment appends segments per id, updateSegmentOffset patches
 * them and removeSegments drops them. The lifecycle callbacks do nothing, and snapshot always
 * iterates as empty, so stored models are never listed.
 */
package unnamed;

import android.util.SparseArray;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 无论什么状态都先insert到内存中
 */
public class InMemoryDownloadStore implements DownloadStore {

    /**
     * Model per download id. Every read and write of this array synchronizes on it.
     */
    public final SparseArray<FileDownloadModel> modelsById = new SparseArray<>();
    /**
     * Segment list per download id, guarded by its own lock, separate from modelsById. The two
     * maps are never changed together under one lock.
     */
    public final SparseArray<List<DownloadSegment>> segmentsById = new SparseArray<>();

    @Override
    public void addSegment(DownloadSegment segment) {
        final int id = segment.getDownloadId();

        // Creating the list and appending happen under one lock. Otherwise two threads adding the
        // first segment for an id could each create a list, and one append would be lost.
        synchronized (segmentsById) {
            if (segmentsById.get(id) == null) {
                List<DownloadSegment> list = new ArrayList<>();
                segmentsById.put(id, list);
            }

            final List<DownloadSegment> models = segmentsById.get(id);
            models.add(segment);
        }
    }

    @Override
    public void removeSegments(int id) {
        synchronized (segmentsById) {
            segmentsById.remove(id);
        }
    }

    @Override
    public Snapshot snapshot() {
        return new ModelSnapshot();
    }

    /**
     * Clears only models. Segment lists stay until removeSegments is called for each id.
     */
    @Override
    public void clear() {
        synchronized (modelsById) {
            modelsById.clear();
        }
    }

    @Override
    public void updateModel(FileDownloadModel model) {
        if (model == null) {
            FileLogger.warn(this, "update but model == null!");
            return;
        }

        // A null model is only logged. getModel takes the lock on its own, then the replace locks
        // again. Remove followed by put on the same key ends the same as a single put.
        if (getModel(model.getId()) != null) {
            synchronized (modelsById) {
                modelsById.remove(model.getId());
                modelsById.put(model.getId(), model);
            }
        } else {
            insertModel(model);
        }
    }


    @Override
    public void updateSegmentOffset(int id, int index, long offset) {
        synchronized (segmentsById) {
            List<DownloadSegment> segments = segmentsById.get(id);
            if (segments == null) {
                return;
            }
            // Only the first segment with a matching index is changed. An unknown id or index does
            // nothing.
            for (DownloadSegment segment : segments) {
                if (segment.getIndex() == index) {
                    segment.setOffset(offset);
                    break;
                }
            }
        }
    }

    /**
     * Completion removes only the model. Its segments stay in segmentsById, and sofar is ignored.
     */
    @Override
    public void onTaskCompleted(int id, long sofar) {
        remove(id);
    }

    @Override
    public List<DownloadSegment> getSegments(int id) {
        // Callers always get a fresh ArrayList. An unknown id yields an empty list, never null.
        List<DownloadSegment> segments = new ArrayList<>();

        List<DownloadSegment> ret;
        synchronized (segmentsById) {
            ret = segmentsById.get(id);
        }

        if (ret != null) {
            segments.addAll(ret);
        }

        return segments;
    }


    @Override
    public FileDownloadModel getModel(int id) {
        synchronized (modelsById) {
            return modelsById.get(id);
        }
    }


    public void insertModel(FileDownloadModel model) {
        synchronized (modelsById) {
            modelsById.put(model.getId(), model);
        }
    }

    /**
     * Always returns true, whether or not the id was present. Segments for the id are not removed.
     */
    @Override
    public boolean remove(int downloadId) {
        synchronized (modelsById) {
            modelsById.remove(downloadId);
        }
        return true;
    }

    @Override
    public void onPending(int downloadId) {}

    @Override
    public void onError(int downloadId, Throwable throwable) {}

    @Override
    public void onStarted(int downloadId) {}

    @Override
    public void onErrorWithProgress(int downloadId, Throwable throwable, long soFarBytes) {}

    @Override
    public void onConnected(int downloadId, String etag, long totalBytes, long soFarBytes, int startedThreadCount) {}

    @Override
    public void onProgress(int downloadId, long soFar) {}

    @Override
    public void onRetry(int downloadId, long retryingTime, String retryMsg, String retryType) {

    }

    @Override
    public void onBlockComplete(int downloadId, int blockIndex) {

    }

    @Override
    public void onBlockProgress(int downloadId, long increaseBytes) {

    }

    /**
     * Snapshot whose iterator has no elements and whose change callbacks do nothing.
     */
    public class ModelSnapshot implements Snapshot {

        @Override
        public Iterator<FileDownloadModel> iterator() {
            return new EmptyIterator();
        }

        @Override
        public void onModelAdded(FileDownloadModel model) {
        }

        @Override
        public void onModelUpdated(int id, FileDownloadModel model) {
        }

        @Override
        public void onModelRemoved(FileDownloadModel model) {
        }

        @Override
        public void onCleared() {
        }
    }

    /**
     * Iterator with no elements: hasNext is false, and next returns null rather than throwing.
     */
    public class EmptyIterator implements Iterator<FileDownloadModel> {

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public FileDownloadModel next() {
            return null;
        }

        @Override
        public void remove() {

        }
    }

}
