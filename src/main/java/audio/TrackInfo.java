package audio;

/**
 * Carries a track's name, file path, artist and album as private mutable strings, set and read one
 * at a time through setters and getters, with nothing checked or derived.
 */
public class TrackInfo {
    private String name;
    private String path;
    private String artist;
    private String album;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
