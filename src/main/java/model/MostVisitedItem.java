package model;

/**
 * One most-visited tile; url is the key of the most_visited table.
 */
public class MostVisitedItem {
    public String url;
    public String title;
}
