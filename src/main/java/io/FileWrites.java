package io;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import reflection.ThrowableReflection;

public final class FileWrites {
    /** Writes bytes to file, replacing what it held. */
    public static void writeBytes(File file, byte[] bytes) throws IOException, IllegalAccessException, InvocationTargetException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } catch (Throwable t) {
            closeFinally(out, t);
            throw t;
        }
        closeFinally(out, null);
    }

    /**
     * Closes closeable. When cause is set, a failure to close is added to cause as suppressed
     * instead of thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException, IllegalAccessException, InvocationTargetException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            if (ThrowableReflection.addSuppressed != null) {
                ThrowableReflection.addSuppressed.invoke(cause, closeFailure);
            }
        }
    }
}
