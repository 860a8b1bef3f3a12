/*
 * Chooses a Logger. When logEnabled is true, it returns an SLF4J-backed one if
 * org.slf4j.LoggerFactory loads, or else a stdout DummyLogger; when false, it quiets log4j's
 * internal messages and returns a NullLogger.
 */
package io.evdavex.predfun.log;

import org.apache.log4j.helpers.LogLog;

public class LoggerFactory {

    public static boolean logEnabled = true;
    public  static Logger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    public static Logger getLogger(String name) {
        if (logEnabled) {
            try { 
                Class.forName("org.slf4j.LoggerFactory");
                return new Slf4jLogger(name);
            } catch (Exception e) {
                System.err.println("SLF4J not find. " + e.toString());
                return new DummyLogger(name);
            }
        } else {
            LogLog.setQuietMode(true); 
            return new NullLogger(name);
        }
    }
}
