/*
 * Holds one report as a fixed type and message pair. toString shows the type in square brackets,
 * then a space and the message.
 */
package com.naver.playback.log;

/**
 * One report: a type such as "LOW_MEMORY_OR_TOO_MANY_BG_SERVICES_WARNING" and its message.
 */
public class LogEntry {
    private final String type;
    private final String message;

    public LogEntry(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "[" + type + "] " + message;
    }
}
