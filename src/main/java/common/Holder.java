/*
 * Exposes a shared Backend, initially a DefaultImpl built with a null builder.
 */
package common;

public final class Holder {

    public static Backend get() {
        return instance;
    }

    private static final Backend NOOP = new DefaultImpl(null);

    private static volatile Backend instance = NOOP;

}
