/*
 * Tracks at most one showing record and one waiting record, each holding a weak Callback2 and a
 * duration. show2 either restarts the current record's timeout, or queues the callback and asks
 * the current one to dismiss. The queued one is shown after the current callback calls
 * onDismissed, or at once if nothing is showing. Timeouts are what-0 messages on a main-looper
 * handler, keyed by the record.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

//Snackbar管理器
public class SnackbarManager {
    public interface Callback2 {
        void show();

        void onDismiss(int event);
    }

    public static SnackbarManager instance;
    /**
     * Guards both record fields; the final helpers take no lock, and every shown call to them
     * happens while lock is held.
     */
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
            // The obj is the timed-out Record, which may no longer be current.
            if (msg.what == 0) {// 超时消息
                handleTimeout((Record) msg.obj);
                return true;
            }
            return false;
		}
    });
    public Record currentRecord;// 当前可见记录
    public Record nextRecord;// 下一可见记录

    public static class Record {
        /**
         * Weak, so a record does not keep its callback alive; a cleared reference makes the record
         * count as gone.
         */
        public final WeakReference<Callback2> callbackRef;
        /**
         * -2 means no timeout; -1 means 1500 ms; any other value up to 0 means 2750 ms; a positive
         * value is used as milliseconds.
         */
        public int durationMs;
        public boolean paused;

        public Record(int durationMs, Callback2 callback) {
            callbackRef = new WeakReference<>(callback);
            this.durationMs = durationMs;
        }

        public boolean matches(Callback2 callback) {
            return callback != null && callbackRef.get() == callback;
        }
    }
    
    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

	/**
	 * Returns false when the callback is gone. The record is not cleared here; the callback's
	 * later onDismissed call clears it.
	 */
	public final boolean dismissRecord(Record record, int event) {
        Callback2 callback = record.callbackRef.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(record);
            callback.onDismiss(event);
            return true;
        }
        return false;
	}

	public void dismiss(Callback2 callback, int event) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                dismissRecord(currentRecord, event);
            } else if (isNext(callback)) {
                dismissRecord(nextRecord, event);
            }
        }
	}

	public void handleTimeout(Record record) {
        synchronized (lock) {
            // Ignores stale timeouts for records already replaced.
            if (currentRecord == record || nextRecord == record) {
                dismissRecord(record, 2);
            }
        }
	}

    public boolean isShowing(Callback2 callback) {
        boolean isCurrentOrNext;
        synchronized (lock) {
            isCurrentOrNext = isCurrent(callback) || isNext(callback);
        }
        return isCurrentOrNext;
    }

    public final boolean isCurrent(Callback2 callback) {
        return currentRecord != null && currentRecord.matches(callback);
    }

    public final boolean isNext(Callback2 callback) {
        return nextRecord != null && nextRecord.matches(callback);
    }

    public void onDismissed(Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                currentRecord = null;
                if (nextRecord != null) {
                    showNext();
                }
            }
        }
	}
    
	public void rescheduleTimeout(Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(currentRecord);
            }
        }
	}
	
    public void pauseTimeout(Callback2 callback) {
        synchronized (lock) {
            // Pausing cancels the pending message, and resuming starts the full duration again
            // rather than the remainder.
            if (isCurrent(callback) && !currentRecord.paused) {
                currentRecord.paused = true;
                handler.removeCallbacksAndMessages(currentRecord);
            }
        }
	}
    
    public void resumeTimeout(Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback) && currentRecord.paused) {
                currentRecord.paused = false;
                scheduleTimeout(currentRecord);
            }
        }
	}
	
	/**
	 * Earlier messages are removed first, so each record has at most one timeout pending.
	 */
	public final void scheduleTimeout(Record record) {
        int durationMs = record.durationMs;
        if (durationMs == -2) {
            return;
        }
        if (durationMs <= 0) {
            durationMs = durationMs == -1 ? 1500 : 2750;
        }
        handler.removeCallbacksAndMessages(record);
        Handler handler2 = handler;
        handler2.sendMessageDelayed(Message.obtain(handler2, 0, record), durationMs);
    }
	
    /**
     * Example: while A shows, show2(d, B) queues B and calls A's onDismiss(4); B.show() runs once
     * A calls onDismissed. Another show2 before then replaces B, and B gets no onDismiss.
     */
    public void show2(int durationMs, Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                currentRecord.durationMs = durationMs;
                handler.removeCallbacksAndMessages(currentRecord);
                scheduleTimeout(currentRecord);
            } else {
                if (isNext(callback)) {
                    nextRecord.durationMs = durationMs;
                } else {
                    nextRecord = new Record(durationMs, callback);
                }
                // If A's callback is already gone, B is shown at once.
                if (currentRecord != null && dismissRecord(currentRecord, 4)) {
                    return;
                }
                currentRecord = null;
                showNext();
            }
        }
	}

    /**
     * Showing starts no timeout; one starts only through show2 on the current record,
     * rescheduleTimeout or resumeTimeout.
     */
    public final void showNext() {
        if (nextRecord != null) {
            currentRecord = this.nextRecord;
            nextRecord = null;
            Callback2 callback = currentRecord.callbackRef.get();
            if (callback != null) {
                callback.show();
            } else {
                currentRecord = null;
            }
        }
    }
}
