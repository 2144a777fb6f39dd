/*
 * Event pairing a SHOW or HIDE loading state with the word record it concerns; both fields are set
 * by the constructor and stay public.
 */
package cn.evledex.cloudscanner.eventbus;

import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;

public class CSToDocLoadingStateChangedEvent {
    public enum State {
        SHOW, HIDE
    }

    public State state;
    public WordRecordEntity wordRecord;

    public CSToDocLoadingStateChangedEvent(State state, WordRecordEntity wordRecord) {
        this.state = state;
        this.wordRecord = wordRecord;
    }
}
