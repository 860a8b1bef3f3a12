/*
 * Adapts the project's Logger interface onto SLF4J. The constructor looks up an SLF4J logger by
 * name, and each method passes its arguments unchanged to the SLF4J method of the same level and
 * shape. Formatting with {} placeholders, level filtering and output all come from the SLF4J
 * binding in use. Level checks are delegated as well, so callers can skip building messages for
 * levels the backend has turned off.
 */
package io.evdavex.predfun.log;

/**
 * Forwards every call to the SLF4J logger of the same name.
 */
public class Slf4jLogger implements Logger {
    /**
     * Looked up once in the constructor and reused for every call.
     */
    private final org.slf4j.Logger logger;

    public Slf4jLogger(String name) {
        // Uses the string name, so this logger shares its level settings with any other SLF4J
        // logger of that name.
        this.logger = org.slf4j.LoggerFactory.getLogger(name);
    }

    @Override
    public void debug(String msg) {
        logger.debug(msg);
    }

    @Override
    public void debug(String format, Object arg) {
        logger.debug(format, arg);
    }

    @Override
    public void debug(String format, Object... argArray) {
        // The varargs array is passed on as the array itself, so it binds to SLF4J's Object...
        // overload and fills the placeholders from its elements in order.
        logger.debug(format, argArray);
    }

    @Override
    public void debug(String msg, Throwable t) {
        // SLF4J's (String, Throwable) overload records the throwable with the message rather than
        // treating it as a placeholder argument.
        logger.debug(msg, t);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        logger.debug(format, arg1, arg2);
    }

    @Override
    public void error(String msg) {
        logger.error(msg);
    }

    @Override
    public void error(String format, Object arg) {
        logger.error(format, arg);
    }

    @Override
    public void error(String format, Object... arguments) {
        logger.error(format, arguments);
    }

    @Override
    public void error(String msg, Throwable t) {
        logger.error(msg, t);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        logger.error(format, arg1, arg2);
    }

    @Override
    public String getName() {
        // Returns the name that SLF4J holds for the logger, not a stored copy of the constructor
        // argument.
        return logger.getName();
    }

    @Override
    public void info(String msg) {
        logger.info(msg);
    }

    @Override
    public void info(String format, Object arg) {
        logger.info(format, arg);
    }

    @Override
    public void info(String format, Object... arguments) {
        logger.info(format, arguments);
    }

    @Override
    public void info(String msg, Throwable t) {
        logger.info(msg, t);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        logger.info(format, arg1, arg2);
    }

    /**
     * Delegated level checks let callers avoid formatting work whenever the SLF4J backend has the
     * level off.
     */
    @Override
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return logger.isErrorEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    @Override
    public void trace(String msg) {
        logger.trace(msg);
    }

    @Override
    public void trace(String format, Object arg) {
        logger.trace(format, arg);
    }

    @Override
    public void trace(String format, Object... argArray) {
        logger.trace(format, argArray);
    }

    @Override
    public void trace(String msg, Throwable t) {
        logger.trace(msg, t);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        logger.trace(format, arg1, arg2);
    }

    @Override
    public void warn(String msg) {
        logger.warn(msg);
    }

    @Override
    public void warn(String format, Object arg) {
        logger.warn(format, arg);
    }

    @Override
    public void warn(String format, Object... arguments) {
        logger.warn(format, arguments);
    }

    @Override
    public void warn(String msg, Throwable t) {
        logger.warn(msg, t);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        logger.warn(format, arg1, arg2);
    }
}
