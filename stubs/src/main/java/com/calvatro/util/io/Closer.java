// Stand-in for the framework's quiet close helper.
package com.calvatro.util.io;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.LoggerFactory;

public final class Closer {

    private Closer() {
    }

    /** Closes each non-null resource, logging (not throwing) a failure. */
    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    LoggerFactory.getLogger(Closer.class).warn("close failed", e);
                }
            }
        }
    }
}
