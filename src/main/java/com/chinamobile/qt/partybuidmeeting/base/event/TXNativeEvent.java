/*
 * Carries an event type and an optional message; toString prints both for logs.
 */
package com.chinamobile.qt.partybuidmeeting.base.event;

/**
 * Event between host screens ("backScan", "backForumActivity").
 */
public class TXNativeEvent {
    public String eventType;
    /**
     * Stays null when the one-argument constructor is used.
     */
    public String message;

    public TXNativeEvent(String eventType) {
        this.eventType = eventType;
    }

    public TXNativeEvent(String eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    @Override
    public String toString() {
        return "TXNativeEvent{eventType=" + eventType + ", message=" + message + "}";
    }
}
