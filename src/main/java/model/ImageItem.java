/*
 * Holds one hidden photo's fixed path plus two mutable view states: a check visibility kept as a
 * View constant, and a rotation.
 */
package model;

/** One hidden photo: its path, its check state (View.VISIBLE ticked, View.GONE not) and its rotation in the viewer. */
public class ImageItem {
    private final String path;
    private int checkVisibility;
    /**
     * Starts at 0 because the constructor does not set it.
     */
    private int rotation;

    public ImageItem(String path, int checkVisibility) {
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

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
