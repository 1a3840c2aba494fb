/*
 * Plain data record for a text entry with a title, a description, optional extra text, a label, a
 * tag, and start and end indexes. Six constructors cover the combinations of indexes and extra;
 * any field a constructor does not take keeps its default.
 */
package model;

public class TextItem {
    public String title;
    public String description;
    public String extra;
    public String label;
    /**
     * Starts as an empty string, unlike the other strings, which stay null unless a constructor
     * sets them.
     */
    public String tag = "";
    /**
     * Stays 0 unless one of the two constructors taking a start index is used; endIndex likewise
     * stays 0 in the two constructors without indexes.
     */
    public int startIndex;
    public int endIndex;

    public TextItem(int endIndex, String title, String description, String label) {
        this.endIndex = endIndex;
        this.title = title;
        this.description = description;
        this.label = label;
    }

    public TextItem(int endIndex, String title, String description, String extra, String label) {
        this.endIndex = endIndex;
        this.title = title;
        this.description = description;
        this.extra = extra;
        this.label = label;
    }

    public TextItem(int startIndex, int endIndex, String title, String description, String label) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.title = title;
        this.description = description;
        this.label = label;
    }

    public TextItem(int startIndex, int endIndex, String title, String description, String extra, String label) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.title = title;
        this.description = description;
        this.extra = extra;
        this.label = label;
    }

    public TextItem(String title, String description, String label) {
        this.title = title;
        this.description = description;
        this.label = label;
    }


    public TextItem(String title, String description, String extra, String label) {
        this.title = title;
        this.description = description;
        this.extra = extra;
        this.label = label;
    }

}
