/*
 * Two dialog header styles; copyValues returns a fresh clone of values().
 */
package display;

public enum DialogHeaderType {

    HEADER_WITH_ICON, HEADER_WITH_TITLE;

    public static DialogHeaderType[] copyValues() {
        return values().clone();
    }
}
