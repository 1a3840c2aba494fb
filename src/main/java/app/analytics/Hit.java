package app.analytics;

/**
 * A piece of hit data; ClassNameComparator orders them by class name.
 */
interface Hit {
}
