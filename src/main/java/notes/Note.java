/*
 * Serializable record of one note whose id is fixed once built, with a mutable select flag stored
 * as a View visibility constant.
 */
package notes;

import android.view.View;

import java.io.Serializable;

/** One note: its row id in the note store, its text, its date and its select state (View.VISIBLE when selected). */
public class Note implements Serializable {
    private String id;
    private String content;
    private String date;
    /**
     * Starts hidden, so a freshly loaded note is unselected; the no-argument constructor leaves
     * id, content and date null.
     */
    private int selectState = View.GONE;

    public Note() {
    }

    public Note(String id, String content, String date) {
        this.id = id;
        this.content = content;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}
