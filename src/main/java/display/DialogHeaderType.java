package display;

public enum DialogHeaderType {

    HEADER_WITH_ICON, HEADER_WITH_TITLE;

    public static DialogHeaderType[] copyValues() {

        DialogHeaderType[] allValues = values();
        // values() already returns a new array; the clone is a second copy.
        return allValues.clone();
    }
}
