/*
 * Holds one media entry's title, file path, artist, date added and duration as plain mutable
 * fields, set and read through accessors with no checks.
 */
package audio;

public class MediaItem {
    String title, filePath, artist;
    /**
     * Boxed Long, so it stays null until setDateAdded is called.
     */
    Long dateAdded;
    int duration;

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDateAdded(Long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
