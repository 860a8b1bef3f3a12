package io.evdavex.predfun.log;

/**
 * Logger that writes every level to standard output, prefixed by its name. Format strings are
 * printed as-is, with arguments appended and no placeholder substitution.
 */
public class DummyLogger implements Logger {
    /**
     * Printed ahead of every message and returned by getName().
     */
    String name;

    public DummyLogger(String name) {
        this.name = name;
    }

    @Override
    public void debug(String msg) {
        println(msg);
    }

    /**
     * Log a message at the DEBUG level according to the specified format and
     * argument.
     *
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void debug(String format, Object arg) {
        // The "{}" placeholders stay in the text, and arg is printed after a space.
        println(format, arg);
    }

    /**
     * Log a message at the DEBUG level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param argArray
     *            an array of arguments
     */
    @Override
    public void debug(String format, Object... argArray) {
        // The varargs array is passed straight through, so each element prints separately. A null
        // array reaches println as null, and the loop then throws NullPointerException.
        println(format, argArray);
    }

    /**
     * Log an exception (throwable) at the DEBUG level with an accompanying
     * message.
     *
     * @param msg
     *            the message accompanying the exception
     * @param t
     *            the exception (throwable) to log
     */
    @Override
    public void debug(String msg, Throwable t) {
        // The throwable prints through toString(), so there is no stack trace.
        println(msg, t);
    }

    /**
     * Log a message at the DEBUG level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void debug(String format, Object arg1, Object arg2) {
        println(format, arg1, arg2);
    }

    /**
     * Log a message at the ERROR level.
     *
     * @param msg
     *            the message string to be logged
     */
    @Override
    public void error(String msg) {
        println(msg);
    }

    /**
     * Log a message at the ERROR level according to the specified format and
     * argument.
     *
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void error(String format, Object arg) {
        println(format, arg);
    }

    /**
     * Log a message at the ERROR level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param arguments
     *            an array of arguments
     */
    @Override
    public void error(String format, Object... arguments) {
        println(format, arguments);
    }

    /**
     * Log an exception (throwable) at the ERROR level with an accompanying
     * message.
     *
     * @param msg
     *            the message accompanying the exception
     * @param t
     *            the exception (throwable) to log
     */
    @Override
    public void error(String msg, Throwable t) {
        println(msg, t);
    }

    /**
     * Log a message at the ERROR level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void error(String format, Object arg1, Object arg2) {
        println(format, arg1, arg2);
    }

    /**
     * Return the name of this <code>Logger</code> instance.
     *
     * @return name of this logger instance
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Log a message at the INFO level.
     *
     * @param msg
     *            the message string to be logged
     */
    @Override
    public void info(String msg) {
        println(msg);
    }

    /**
     * Log a message at the INFO level according to the specified format and
     * argument.
     *
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void info(String format, Object arg) {
        println(format, arg);
    }

    /**
     * Log a message at the INFO level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param arguments
     *            an array of arguments
     */
    @Override
    public void info(String format, Object... arguments) {
        println(format, arguments);
    }

    /**
     * Log an exception (throwable) at the INFO level with an accompanying
     * message.
     *
     * @param msg
     *            the message accompanying the exception
     * @param t
     *            the exception (throwable) to log
     */
    @Override
    public void info(String msg, Throwable t) {
        println(msg, t);
    }

    /**
     * Log a message at the INFO level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void info(String format, Object arg1, Object arg2) {
        println(format, arg1, arg2);
    }

    /**
     * Is the logger instance enabled for the DEBUG level?
     *
     * @return True if this Logger is enabled for the DEBUG level, false
     *         otherwise.
     */
    @Override
    public boolean isDebugEnabled() {
        // Every level reports enabled, so callers that guard on these checks always build their
        // messages.
        return true;
    }

    /**
     * Is the logger instance enabled for the ERROR level?
     *
     * @return True if this Logger is enabled for the ERROR level, false
     *         otherwise.
     */
    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    /**
     * Is the logger instance enabled for the INFO level?
     *
     * @return True if this Logger is enabled for the INFO level, false
     *         otherwise.
     */
    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    /**
     * Is the logger instance enabled for the TRACE level?
     *
     * @return True if this Logger is enabled for the TRACE level, false
     *         otherwise.
     */
    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    /**
     * Is the logger instance enabled for the WARN level?
     *
     * @return True if this Logger is enabled for the WARN level, false
     *         otherwise.
     */
    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    /**
     * Log a message at the TRACE level.
     *
     * @param msg
     *            the message string to be logged
     */
    @Override
    public void trace(String msg) {
        println(msg);

    }

    /**
     * Log a message at the TRACE level according to the specified format and
     * argument.
     *
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void trace(String format, Object arg) {
        println(format, arg);

    }

    /**
     * Log a message at the TRACE level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param argArray
     *            an array of arguments
     */
    @Override
    public void trace(String format, Object... argArray) {
        println(format, argArray);

    }

    /**
     * Log an exception (throwable) at the TRACE level with an accompanying
     * message.
     *
     * @param msg
     *            the message accompanying the exception
     * @param t
     *            the exception (throwable) to log
     */
    @Override
    public void trace(String msg, Throwable t) {
        println(msg, t);
    }

    /**
     * Log a message at the TRACE level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    public void trace(String format, Object arg1, Object arg2) {
        println(format, arg1, arg2);

    }

    /**
     * Log a message at the WARN level.
     *
     * @param msg
     *            the message string to be logged
     */
    @Override
    public void warn(String msg) {
        println(msg);
    }

    /**
     * Log a message at the WARN level according to the specified format and
     * argument.
     *
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void warn(String format, Object arg) {
        println(format, arg);
    }

    /**
     * Log a message at the WARN level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param arguments
     *            an array of arguments
     */
    @Override
    public void warn(String format, Object... arguments) {
        println(format, arguments);
    }

    /**
     * Log an exception (throwable) at the WARN level with an accompanying
     * message.
     *
     * @param msg
     *            the message accompanying the exception
     * @param t
     *            the exception (throwable) to log
     */
    @Override
    public void warn(String msg, Throwable t) {
        println(msg, t);
    }

    /**
     * Log a message at the WARN level according to the specified format and
     * arguments.
     *
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void warn(String format, Object arg1, Object arg2) {
        println(format, arg1, arg2);
    }

    /**
     * Output is the name, then each argument after a single space, on one line. For example, name
     * "x" with ("a {}", 5) prints "x a {} 5". A null argument prints as "null".
     */
    private void println(String msg, Object... args) {
        System.out.print(name);
        System.out.print(" ");
        System.out.print(msg);
        for (Object arg : args) {
            System.out.print(" ");
            System.out.print(arg);
        }
        System.out.println();
    }

}
