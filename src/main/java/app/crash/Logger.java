/*
 * Tag-based logging contract. The vararg methods take format arguments for the message, and
 * logError attaches a throwable.
 */
package app.crash;

public interface Logger {
    void logDebug(String tag, String name, Object... args);

    void logError(String tag, String name, Throwable e);

    void logErrorWithArgs(String tag, String name, Object... args);

    void logException(String tag, Throwable e);

    void logInfo(String tag, String name, Object... args);
}
