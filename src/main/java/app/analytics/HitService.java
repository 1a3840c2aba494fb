package app.analytics;

/**
 * The service that hands hits out; ClassNameComparator takes it and ignores it.
 */
final class HitService {
}
