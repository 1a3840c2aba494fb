/*
 * A Backend implementation whose constructor ignores the builder it receives.
 */
package common;

final class DefaultImpl implements Backend {

    DefaultImpl(BackendBuilder builder) {

    }

}
