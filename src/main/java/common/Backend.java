package common;

/**
 * The backend that Holder hands out; DefaultImpl is the one that does nothing.
 */
public interface Backend {
}
