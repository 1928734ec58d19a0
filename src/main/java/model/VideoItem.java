/*
 * Holds one video path and a mutable state carrying a View visibility constant, so selecting a
 * tile only flips that int.
 */
package model;

/** One hidden video in a folder grid: its path and selection state (View.VISIBLE selected, View.GONE not). */
public class VideoItem {
    private String path;
    private int state;

    public VideoItem(String path, int state) {
        this.path = path;
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
