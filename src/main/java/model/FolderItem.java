/*
 * Plain holder for one folder row; every field is a String, the count included, so a screen
 * formats the number before storing it, and nothing here checks or derives a value.
 */
package model;

/** One vault folder in a folder list: its path, name, file count and cover (its newest file). */
public class FolderItem {
    private String path;
    private String name;
    private String count;
    private String cover;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
