package model;

/**
 * One suggestion under the search bar. kind 1 comes from the web, 0 from earlier searches.
 */
public class SuggestionItem {
    public final String text;
    public final int kind;

    public SuggestionItem(String text, int kind) {
        this.text = text;
        this.kind = kind;
    }
}
