/*
 * Provides static file helpers. getByteBufferFromFile reads a whole file into a heap ByteBuffer
 * positioned at zero.
 */
package io.evdavex.predfun.rpc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Utils {

    private Utils() { }

    public static ByteBuffer getByteBufferFromFile(String path) throws IOException {
        return ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)));
    }
}
