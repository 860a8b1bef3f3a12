/*
 * Holds an operating-system file lock on the data path's lock file so that only one server process
 * uses a data path at a time. lock opens the file, tries the lock without blocking and parks the
 * open stream in a static field, because the lock lasts only while its channel stays open. unlock
 * closes that stream, which releases the lock.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.log.Logger;
import io.evdavex.predfun.log.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

class DataPathLock {
    private final static Logger logger = LoggerFactory.getLogger(ModelService.class);
    /**
     * Owns the locked stream between lock and unlock; null when no lock is held.
     */
    static FileOutputStream fileOutputStream;

    static class LockException extends Exception {
        public LockException(String message) {
            super(message);
        }
    }

    /**
     * Lock data path.
     * 
     * @param path
     *            data lock path.
     * @throws LockException
     *             if fail to lock.
     */
    static void lock(String path) throws LockException {
        logger.debug("Acquiring data lock. " + path);
        boolean success = false;
        // Kept local until the lock succeeds, so a failed attempt never replaces a stream already
        // held.
        FileOutputStream fileOutputStream = null;
        try {
            // Creates the data directory on first start so the stream below can create the lock
            // file.
            new File(path).getParentFile().mkdirs();
            fileOutputStream = new FileOutputStream(path);
            FileChannel channel = fileOutputStream.getChannel();
            // Returns null when another program holds the lock, rather than waiting for it.
            FileLock lock = channel.tryLock(); // non-blocking
            if (lock == null) {
                fileOutputStream.close(); // to close the stream
                fileOutputStream = null;
                throw new LockException(
                        "Could not acquire data lock. Another process of prediction server seems to be running on the same data path.");
            }
            logger.debug("shared={}, valid={}", lock.isShared(), lock.isValid());
            DataPathLock.fileOutputStream = fileOutputStream;
            success = true;
        } catch (IOException e) {
            logger.info("{}", e);
            throw new LockException(e.toString());
        } finally {
            // Closes the stream on every failure path, which also drops any lock taken on it.
            if (fileOutputStream != null && !success) {
                try {
                    fileOutputStream.close(); // to close the stream
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Unlock data path.
     */
    static void unlock() {
        // Does nothing without a prior lock or on a repeated call, since the field is cleared
        // after closing.
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close(); // to close the stream
            } catch (IOException e) {
                logger.warn("Could not close lock. {}", e);
            }
            fileOutputStream = null;
        }
    }

}
