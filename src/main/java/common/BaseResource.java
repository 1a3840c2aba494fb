/*
 * A Closeable base class whose close method does nothing.
 */
package common;

import java.io.Closeable;

class BaseResource implements Closeable {

    @Override
    public void close() {
    }

}
