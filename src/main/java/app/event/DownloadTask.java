/*
 * Public fields describing one download: source, destination path, file name, total and progress.
 */
package app.event;

public class DownloadTask {

    public String url;
    public String savePath;
    public String fileName;

    public int total;
    public int progress;

}
