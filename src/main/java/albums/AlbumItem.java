/*
 * Entry for one video in an album grid; after construction only the check visibility changes, as
 * the item is selected and cleared.
 */
package albums;

/** One device video in an album grid: its path and check visibility (VISIBLE means selected). */
public class AlbumItem {
    private String path;
    /**
     * Holds a View visibility constant, not a boolean.
     */
    private int checkVisibility;

    public AlbumItem(String path, int checkVisibility) {
        this.path = path;
        this.checkVisibility = checkVisibility;
    }

    public String getPath() {
        return path;
    }

    public int getCheckVisibility() {
        return checkVisibility;
    }

    public void setCheckVisibility(int checkVisibility) {
        this.checkVisibility = checkVisibility;
    }
}
