// Stand-in for the styled dialog library's button ids.
package dialogs;

public enum DialogItem {
    POSITIVE, NEGATIVE
}
