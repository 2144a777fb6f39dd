package com.pelrofen;

/** 空实现的 Runnable。 */
public class NoopRunnable implements Runnable {
    /**
     * Does nothing on purpose; use it wherever a Runnable is required but no work should run.
     */
    @Override
    public void run() {
        // 无操作
    }
}
