/*
 * Binds notes into cards and routes user actions back through OnNoteClickListener. Tapping a card
 * or choosing edit calls onNoteClick, copy puts the note text on the clipboard, and delete asks
 * for confirmation before calling onDeleteClick. Removal is left to the listener, which must
 * change the shared notesList and notify the adapter for the row to go.
 */
package com.jalmevan.letterwriting.adapters;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.classes.Note;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {
    private List<Note> notesList;
    private Context context;
    /**
     * Used without a null check in every click path, so it must be non-null.
     */
    private OnNoteClickListener listener;

    public NotesAdapter(Context context, List<Note> notesList, OnNoteClickListener listener) {
        this.context = context;
        this.notesList = notesList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, and passes attachToRoot false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notes, parent, false);
        return new NoteViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        Note note = notesList.get(position);
        holder.tvDate.setText(note.getDate());
        holder.tvTitle.setText(note.getTitle());
        holder.tvContent.setText(note.getContent());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the card is tapped, so it reflects any moves since
                // binding; it is NO_POSITION if the row is being removed.
                listener.onNoteClick(note,holder.getAdapterPosition());
            }
        });
        holder.btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on here is fixed when the menu button is pressed and reused
                // by whichever menu item is picked.
                showPopupMenu(v, note, holder.getAdapterPosition());
            }
        });
    }
    private void showPopupMenu(View view, Note note, int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.note_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.copy) {
                    copyNoteToClipboard(note);
                    return true;
                } else if (itemId == R.id.edit) {
                    listener.onNoteClick(note, position);
                    return true;
                } else if (itemId == R.id.delete) {
                    showDeleteDialog(note, position);  // Show the delete confirmation dialog
                    return true;
                }
                // Ids other than the three handled ones return false, so the menu does not consume
                // the click.
                return false;
            }
        });
        popup.show();
    }
    private void copyNoteToClipboard(Note note) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the content goes on the clipboard, under the label "Note"; the title and date are
        // left out.
        ClipData clip = ClipData.newPlainText("Note", note.getContent());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Note copied to clipboard", Toast.LENGTH_SHORT).show();
    }
    private void showDeleteDialog(Note note, int position) {

        // A new dialog is built on every delete request, styled by TransparentBackground.
        Dialog deleteDialog = new Dialog(context, R.style.TransparentBackground);

            if (deleteDialog.isShowing()) {
                return;
            }
            deleteDialog.setContentView(R.layout.deletedialog);
            TextView dialogtitletxt = deleteDialog.findViewById(R.id.dialogtitletxt);
            TextView txtyesdel = deleteDialog.findViewById(R.id.Yes_del);
            TextView txtnodel = deleteDialog.findViewById(R.id.No_del);
            txtyesdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onDeleteClick runs only from the yes button, and the dialog closes after the
                    // listener returns.
                    listener.onDeleteClick(note, position);
                    deleteDialog.dismiss();
                }
            });

            txtnodel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining just closes the dialog; the listener is not told.
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show();
    }
    @Override
    public int getItemCount() {
        return notesList.size();
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvTitle, tvContent;
        /**
         * The tap target for opening a note is this card, looked up by id, not the root item view.
         */
        CardView cardView;
        ImageView btnMenu;

        public NoteViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
            btnMenu = itemView.findViewById(R.id.btnMenu);
        }
    }

    public interface OnNoteClickListener {
        void onNoteClick(Note note, int position);
        void onDeleteClick(Note note, int position);
    }
}
