package common;

/**
 * What a backend is built from; DefaultImpl ignores it.
 */
final class BackendBuilder {
}
