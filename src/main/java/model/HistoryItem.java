package model;

/**
 * One row of the history table.
 */
public class HistoryItem {
    public long id;
    public String url;
    public String title;
}
