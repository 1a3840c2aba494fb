/*
 * A final subclass of BaseResource that adds nothing, so close does nothing.
 */
package common;

public final class ResourceImpl extends BaseResource {
}
