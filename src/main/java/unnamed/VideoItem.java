/*
 * Holds a video's URL, its size in bytes as given, and its title inside a nested Metadata object.
 */
package unnamed;

public class VideoItem {

    public final String url;
    public final long size;
    public final Metadata metadata = new Metadata();

    public VideoItem(String url, long size, String title) {
        this.url = url;
        this.size = size;
        this.metadata.title = title;
    }

    public static class Metadata {
        public String title;
    }
}
