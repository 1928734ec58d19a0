/*
 * Shows notes in rows and runs their selection. The adapter keeps its own copy of the notes and
 * the select flag lives on each Note, while the selected count and the title live on the activity,
 * which the row listeners update directly. A long press outside select mode marks that note, sets
 * the count to 1 and asks the activity to enter select mode; taps then toggle marks until
 * disableSelectMode clears the flag and redraws. Outside select mode a tap parks the note in
 * AppUtils.currentNote before starting the viewer screen.
 */
package notes;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeza.compassvault.Note.NoteListActivity;
import com.qualeza.compassvault.Note.ViewNoteActivity;
import com.qualeza.compassvault.R;

import java.util.ArrayList;

import utils.AppUtils;

/** Rows of the note list: a tap opens the note (or toggles it while selecting), a long press starts selecting. */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    NoteListActivity activity;
    /**
     * enableSelectMode redraws nothing, while disableSelectMode redraws every row.
     */
    boolean selectMode;
    public ArrayList<Note> items = new ArrayList<>();

    public NoteAdapter(NoteListActivity activity) {
        this.activity = activity;
    }

    public void setNotes(ArrayList<Note> notes) {
        // Copies the given list, so later changes to the caller's list do not reach the rows until
        // setNotes runs again.
        items = new ArrayList<>(notes);
        notifyDataSetChanged();
    }

    public ArrayList<Note> getAllNotes() {
        // Returns a copy, so callers can change it without disturbing the rows.
        return new ArrayList<>(items);
    }

    public int getTotalCount() {
        return items.size();
    }

    public void enableSelectMode() {
        selectMode = true;
    }

    public void disableSelectMode() {
        selectMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(activity.getLayoutInflater().inflate(R.layout.raw_note_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, int position) {
        Note note = items.get(position);
        holder.detailText.setText(note.getContent());
        holder.dateText.setText(note.getDate());
        // The note's stored View constant drives the selector overlay directly, so a row rebound
        // after scrolling still shows its mark.
        holder.selectorLayout.setVisibility(note.getSelectState());

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Note note = items.get(holder.getAdapterPosition());
                if (selectMode) {
                    if (note.getSelectState() == View.VISIBLE) {
                        note.setSelectState(View.GONE);
                        // The activity's count is kept in step with the marks by hand, e.g.
                        // unmarking one of two selected notes takes it from 2 to 1, and
                        // updateTitle then shows it.
                        activity.selectedCount--;
                    } else {
                        note.setSelectState(View.VISIBLE);
                        activity.selectedCount++;
                    }
                    activity.updateTitle();
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    AppUtils.currentNote = note;
                    activity.startActivity(new Intent(activity, ViewNoteActivity.class));
                }
            }
        });

        holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press marks only this note and resets the count to 1; in select mode it
                // does nothing, yet returning true still consumes the press so no tap follows.
                if (!selectMode) {
                    items.get(holder.getAdapterPosition()).setSelectState(View.VISIBLE);
                    activity.selectedCount = 1;
                    activity.enterSelectMode();
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return true;
            }
        });
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView detailText;
        TextView dateText;
        RelativeLayout selectorLayout;
        RelativeLayout rowLayout;

        public NoteViewHolder(View itemView) {
            super(itemView);
            detailText = itemView.findViewById(R.id.tvNoteDetailRAW);
            dateText = itemView.findViewById(R.id.tvNoteDateRAW);
            selectorLayout = itemView.findViewById(R.id.rlNoteRawSELECTOR);
            rowLayout = itemView.findViewById(R.id.rlNoteRaw);
        }
    }
}
