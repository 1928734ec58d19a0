/*
 * Holds one album photo's path, fixed once built, and a tick visibility that the grid flips
 * between View constants, so the value can go straight to setVisibility.
 */
package model;

/** One photo of a device album in the lock grid: its path and tick state (View.VISIBLE ticked, View.GONE not). */
public class ImageAlbum {
    private final String path;
    private int tickVisibility;

    public ImageAlbum(String path, int tickVisibility) {
        this.path = path;
        this.tickVisibility = tickVisibility;
    }

    public String getPath() {
        return path;
    }

    public int getTickVisibility() {
        return tickVisibility;
    }

    public void setTickVisibility(int tickVisibility) {
        this.tickVisibility = tickVisibility;
    }
}
