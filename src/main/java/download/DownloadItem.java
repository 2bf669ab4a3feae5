package download;

/**
 * One row of the downloads table; filePath is where the file lies in the download folder.
 */
public class DownloadItem {
    public long id;
    public String url;
    public String fileName;
    public String filePath;
    public String mimeType;
    public int status;
    public int progress;
}
