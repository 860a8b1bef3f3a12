/*
 * Logging contract with five levels (trace, debug, info, warn and error), each offering the same
 * five overloads, plus getName and one enabled check per level; LoggerFactory picks the
 * implementation.
 */
package io.evdavex.predfun.log;

public interface Logger {
		
	public abstract void debug(String msg);

	public abstract void debug(String format, Object arg);

	/**
	 * Java tries fixed-arity overloads before varargs, so a call with one or two arguments after
	 * the format goes to the one- or two-argument form, and only three or more land here.
	 */
	public abstract void debug(String format, Object... argArray);

	/**
	 * A Throwable passed alone after the message picks this overload over the one-Object form,
	 * since it is the more specific match.
	 */
	public abstract void debug(String msg, Throwable t);

	public abstract void debug(String format, Object arg1, Object arg2);

	public abstract void error(String msg);

	public abstract void error(String format, Object arg);

	public abstract void error(String format, Object... arguments);

	public abstract void error(String msg, Throwable t);

	public abstract void error(String format, Object arg1, Object arg2);

	public abstract String getName();

	public abstract void info(String msg);

	public abstract void info(String format, Object arg);

	public abstract void info(String format, Object... arguments);

	public abstract void info(String msg, Throwable t);

	public abstract void info(String format, Object arg1, Object arg2);

	public abstract boolean isDebugEnabled();

	public abstract boolean isErrorEnabled();

	public abstract boolean isInfoEnabled();

	public abstract boolean isTraceEnabled();

	public abstract boolean isWarnEnabled();

	public abstract void trace(String msg);

	public abstract void trace(String format, Object arg);

	public abstract void trace(String format, Object... argArray);

	public abstract void trace(String msg, Throwable t);

	public abstract void trace(String format, Object arg1, Object arg2);

	public abstract void warn(String msg);

	public abstract void warn(String format, Object arg);

	public abstract void warn(String format, Object... arguments);

	public abstract void warn(String msg, Throwable t);

	public abstract void warn(String format, Object arg1, Object arg2);

}
