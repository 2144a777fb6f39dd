/** Stand-in for the zlw recorder library's RecordHelper: the states of a recording. */
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }
}
