/*
 * A Closeable that does nothing on close; create ignores its arguments and always returns one
 * shared instance.
 */
package common;

import androidx.annotation.Nullable;

import java.io.Closeable;

public final class Closer implements Closeable {


    @Override
    public final void close() {
    }


    private Closer(boolean log, @Nullable ResourceImpl reference) {

    }

    public static Closer create(boolean log, @Nullable ResourceImpl reference) {
        return EMPTY;
    }


    private static final Closer EMPTY = new Closer(false, null);
}
