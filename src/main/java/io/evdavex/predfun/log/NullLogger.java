/*
 * Implements Logger as a sink that drops every message at every level and reports each level as
 * disabled. Callers that check an isXxxEnabled method before formatting therefore skip that work
 * entirely. Only the name given to the constructor is kept, and getName returns it unchanged.
 */
package io.evdavex.predfun.log;

/**
 * Drops every message; all levels read as disabled.
 */
public class NullLogger implements Logger {
    /**
     * Only getName reads this field, and a null name is stored as given.
     */
    private final String name;

    public NullLogger(String name) {
        this.name = name;
    }

    /**
     * Each logging overload has an empty body: its arguments, including any Throwable, are ignored
     * and nothing is formatted or evaluated beyond the call itself.
     */
    @Override
    public void debug(String msg) {
    }

    @Override
    public void debug(String format, Object arg) {
    }

    @Override
    public void debug(String format, Object... argArray) {
    }

    @Override
    public void debug(String msg, Throwable t) {
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
    }

    @Override
    public void error(String msg) {
    }

    @Override
    public void error(String format, Object arg) {
    }

    @Override
    public void error(String format, Object... arguments) {
    }

    @Override
    public void error(String msg, Throwable t) {
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void info(String format, Object arg) {
    }

    @Override
    public void info(String format, Object... arguments) {
    }

    @Override
    public void info(String msg, Throwable t) {
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
    }

    /**
     * Each level check answers false, matching the empty logging bodies. Code that builds an
     * expensive message only behind such a check does no formatting with this logger.
     */
    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isErrorEnabled() {
        return false;
    }

    @Override
    public boolean isInfoEnabled() {
        return false;
    }

    @Override
    public boolean isTraceEnabled() {
        return false;
    }

    @Override
    public boolean isWarnEnabled() {
        return false;
    }

    @Override
    public void trace(String msg) {
    }

    @Override
    public void trace(String format, Object arg) {
    }

    @Override
    public void trace(String format, Object... argArray) {
    }

    @Override
    public void trace(String msg, Throwable t) {
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
    }

    @Override
    public void warn(String msg) {
    }

    @Override
    public void warn(String format, Object arg) {
    }

    @Override
    public void warn(String format, Object... arguments) {
    }

    @Override
    public void warn(String msg, Throwable t) {
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
    }
}
