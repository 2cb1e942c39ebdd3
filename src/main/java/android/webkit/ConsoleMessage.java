/*
 * Holds one JavaScript console message as an immutable record of text, source identifier, line
 * number and severity level, each set once by the constructor and returned unchanged by its
 * accessor.
 */
package android.webkit;

/**
 * Describes a JavaScript console message.
 */
public class ConsoleMessage {

    public enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    private final String message;
    private final String sourceId;
    private final int line;
    private final MessageLevel level;

    /**
     * No argument is checked, so a null message, source or level is stored and returned as given.
     */
    public ConsoleMessage(String message, String sourceId, int lineNumber, MessageLevel msgLevel) {
        this.message = message;
        this.sourceId = sourceId;
        this.line = lineNumber;
        this.level = msgLevel;
    }

    public MessageLevel messageLevel() {
        return level;
    }

    public String message() {
        return message;
    }

    public String sourceId() {
        return sourceId;
    }

    public int lineNumber() {
        return line;
    }
}
