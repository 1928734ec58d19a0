/*
 * Pairs a hidden audio file's path with a selection status that can be changed in place while the
 * list toggles it.
 */
package audio;

/** A hidden audio file in a vault folder; status is View.VISIBLE when selected, View.GONE when not. */
public class AudioItem {
    private String path;
    private int status;

    public AudioItem(String path, int status) {
        this.path = path;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
