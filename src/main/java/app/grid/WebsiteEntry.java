/*
 * Mutable grid entry; GridAdapter reads icon as image data, a link or a resource id.
 */
package app.grid;

public    class WebsiteEntry {
    public String id;
    public String url;
    public String title;
    public String description;
    public  String icon;
    public   WebsiteEntry() {}

}
