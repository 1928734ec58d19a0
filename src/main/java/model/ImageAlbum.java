package model;

/** One photo of a device album in the lock grid: its path and tick state (View.VISIBLE ticked, View.GONE not). */
public class ImageAlbum {
    private final String path;
    private int status;

    public ImageAlbum(String path, int status) {
        this.path = path;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public int getTickVisibility() {
        return status;
    }

    public void setTickVisibility(int status) {
        this.status = status;
    }

    public void setCheckVisibility(int status) {
        this.status = status;
    }
}
