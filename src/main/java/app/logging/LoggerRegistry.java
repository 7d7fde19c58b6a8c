/*
 * Caches one Logger per normalized tag and creates it on first request. The default logger is
 * whichever one a null tag normalizes to.
 */
package app.logging;

import java.util.HashMap;
import java.util.Map;

public class LoggerRegistry {
    // One cached logger per normalized tag
    static final Map<String, Logger> loggers = new HashMap<String, Logger>();

    public static Logger getDefaultLogger() {
        return getLogger(null);
    }

    /**
     * Synchronized so two threads asking for a new tag at once cannot create two loggers for it.
     */
    public synchronized static Logger getLogger(String tag) {
        tag = TagHelper.normalizeTag(tag);
        Logger logger = loggers.get(tag);
        if (logger==null) {
            logger = new Logger(tag);
            loggers.put(tag, logger);
        }
        return logger;
    }
}
