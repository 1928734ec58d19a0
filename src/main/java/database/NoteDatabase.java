/*
 * Keeps notes in one SQLite file with two tables of the same shape, one for local notes and one
 * for dummy-mode notes. init must run before getInstance, which returns the one shared helper, or
 * null before the first init. Every public method picks the table and calls one of four
 * synchronized helpers, so concurrent calls on the shared helper go one at a time.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import notes.Note;

/** SQLite note store: local notes belong to the real vault, dummy notes to the dummy vault. */
public class NoteDatabase extends SQLiteOpenHelper {
    private static final String LOCAL = "local_notes";
    private static final String DUMMY = "cloud_notes";
    /**
     * Set only by init. Until then getInstance gives null.
     */
    private static NoteDatabase instance;
    /**
     * Always the application context, so the helper never keeps an activity alive.
     */
    private final Context context;

    private NoteDatabase(Context context) {
        super(context, "notes.db", null, 1);
        this.context = context;
    }

    public static synchronized void init(Context context) {
        // Builds a new helper only when none exists or the application context has changed;
        // repeated calls keep the same one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NoteDatabase(context.getApplicationContext());
        }
    }

    public static NoteDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created together on the first open, with an autoincrement id, the
        // content and the date as text.
        for (String table : new String[]{LOCAL, DUMMY}) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, date TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized ArrayList<Note> getNotes(String table) {
        ArrayList<Note> list = new ArrayList<>();
        // Rows come in id order, which is insertion order, and the cursor is closed by
        // try-with-resources even if reading fails.
        try (Cursor c = getReadableDatabase().query(table, new String[]{"id", "content", "date"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                // Columns 0, 1 and 2 follow the projection above: id, content and date.
                list.add(new Note(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    private synchronized void insert(String table, Note note) {
        // The id is left out, so SQLite assigns the next autoincrement value and the note's own id
        // is not used.
        ContentValues values = new ContentValues();
        values.put("content", note.getContent());
        values.put("date", note.getDate());
        getWritableDatabase().insert(table, null, values);
    }

    private synchronized void delete(String table, String id) {
        // The id is bound as a "?" argument; an id with no matching row deletes nothing.
        getWritableDatabase().delete(table, "id = ?", new String[]{id});
    }

    private synchronized void update(String table, String content, String id, String date) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("date", date);
        getWritableDatabase().update(table, values, "id = ?", new String[]{id});
    }

    public ArrayList<Note> getLocalNotes() {
        return getNotes(LOCAL);
    }

    public ArrayList<Note> getDummyNotes() {
        return getNotes(DUMMY);
    }

    public void insertNote(Note note) {
        insert(LOCAL, note);
    }

    public void insertDummyNote(Note note) {
        insert(DUMMY, note);
    }

    public void deleteLocalNote(String id) {
        delete(LOCAL, id);
    }

    public void deleteDummyNote(String id) {
        delete(DUMMY, id);
    }

    public void updateLocalNote(String content, String id, String date) {
        update(LOCAL, content, id, date);
    }

    public void updateDummyNote(String content, String id, String date) {
        update(DUMMY, content, id, date);
    }
}
