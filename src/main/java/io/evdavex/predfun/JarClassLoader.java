package io.evdavex.predfun;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of one model jar, falling back to the classes this library is loaded with.
 */
class JarClassLoader extends URLClassLoader {

    /**
     * Parent is this library's loader, so classes it already has are shared.
     */
    JarClassLoader(URL jarUrl) {
        super(new URL[] { jarUrl }, JarClassLoader.class.getClassLoader());
    }
}
