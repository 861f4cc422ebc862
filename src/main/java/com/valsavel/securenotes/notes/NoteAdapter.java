package com.valsavel.securenotes.notes;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.fragments.NotesFragment;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.items.notes.NoteItem;
import com.valsavel.securenotes.listeners.ItemSelectListener;
import com.valsavel.securenotes.utils.FormUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This adapter class handles the recyclerview operations of notes and responsible for inflating,
 * binding row layouts of notes.
 */

public class NoteAdapter extends RecyclerView.Adapter {


    /**
     * Static, so all adapter instances share one list, and constructing a new adapter replaces the
     * list every other instance reads.
     */
    public static List<NoteItem> notes;
    private Context context;
    private SparseBooleanArray selectedItems;
    public ItemSelectListener listener;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat turkishDateFormat = new SimpleDateFormat("dd MMM, EEEE, yyyy HH:mm:ss", new Locale("tr"));
    private SimpleDateFormat englishDateFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy HH:mm:ss", Locale.US);
    private Date parsedDate;

    /*
     * Class constructer that initialize the selectedItems array and
     * load the contents of the database to display them when the app starts.
     */
    public NoteAdapter(Context context) {
        String format = context.getString(R.string.tarihSaatFormat);
        this.dateFormat = new SimpleDateFormat(format, Locale.US);
        this.context = context;
        selectedItems = new SparseBooleanArray();


        // The category filter applies only when remembering is on and a stored id is above zero;
        // -1 is the default when no id was stored. The default of 1 on the next line is never
        // used, because the condition has already required a stored id above zero.
        if (PrefsHelper.getBoolean(context.getString(R.string.settingRememberLastCategory), false)
                && PrefsHelper.getInt(context.getString(R.string.settingLastViewedCategoryId), -1) > 0) {
            notes = NoteDao.queryNotes(NoteDao.getSelectQueryByCategory(PrefsHelper.getInt(context.getString(R.string.settingLastViewedCategoryId), 1)));
        } else {
            notes = NoteDao.queryNotes(NoteDao.getSelectQuery());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a query has filled the list.
        return notes != null ? notes.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setItemSelected(int pos, boolean selected) {
        // Only selected positions are kept, so the size of selectedItems is the selected count and
        // every stored value is true.
        if (selected) selectedItems.put(pos, selected);
        else selectedItems.delete(pos);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((NoteViewHolder) holder, position);
    }


    public void bindRow(NoteViewHolder holder, int pos) {
        NoteItem note = notes.get(pos);

        holder.noteId = note.getId();
        holder.titleView.setText(note.getTitle());

        parsedDate = null;
        try {
            // The stored text is read with Locale.US, so it must use English month and day names
            // if the pattern contains any.
            parsedDate = dateFormat.parse(note.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A stored text that does not match the pattern is shown as it is. Otherwise an empty
        // app-language setting, which is the default, selects the Turkish format, and any other
        // stored value selects the English one.
        if (parsedDate == null) {
            holder.dateView.setText(note.getDate());
        } else if (PrefsHelper.getString(context.getString(R.string.settingAppLang), "").equals("")) {
            holder.dateView.setText(turkishDateFormat.format(parsedDate));
        } else {
            holder.dateView.setText(englishDateFormat.format(parsedDate));
        }

        holder.categoryView.setText(note.getCategoryName());

        // charAt(0) needs a title of at least one character. An empty title throws
        // StringIndexOutOfBoundsException.
        holder.iconView.setImageDrawable(FormUtils.getLetterIcon(note.getTitle().charAt(0)));

        holder.starView.setChecked(note.isStarred());

        // Colour 0 is fully transparent. It clears the highlight when a holder that showed a
        // selected row is reused for an unselected one.
        holder.itemView.setBackgroundColor(selectedItems.get(pos) ? Color.rgb(187, 222, 240) : 0);
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /*
     * Loads the cursor with the specified query and reloads the visible contents.
     * This method is used when a category changes by making a new query, so previous
     * notes need to be cleared.
     */
    public void loadNotes(String selectQuery, boolean reloadNeeded) {
        // clear() empties the old list object itself, not only this field's reference to it.
        notes.clear();
        notes = NoteDao.queryNotes(selectQuery);
        notifyDataSetChanged();

        // With reloadNeeded the no-result view is toggled directly from the new size. Otherwise
        // the fragment works out the empty state itself.
        if (reloadNeeded)
            NotesFragment.setNoResultVisible(notes.size() <= 0);
        else
            NotesFragment.updateEmptyState();
    }

    /*
     * recyclerview_note_row.xml is inflated for the notes
     */
    public NoteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself. Passing the parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_note_row, parent, false);
        return new NoteViewHolder(view);
    }

    /*
     * This method clears the selection by resetting
     * the selectedItems array.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /*
     * Gets the number of notes that are selected.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /*
     * Delete the selected notes.
     */
    public void deleteSelected() {
        // Every entry in selectedItems is true, so every slot gets an id and none stays null.
        String[] deletedNotes = new String[selectedItems.size()];
        // Keys are kept in ascending order, so walking backwards removes higher positions first
        // and lower positions stay valid. With 2 and 5 selected, removing 5 first leaves index 2
        // in place. Removing 2 first would shift the note at 5 to 4.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            if (selectedItems.valueAt(i)) {
                deletedNotes[i] = String.valueOf(notes.get(selectedItems.keyAt(i)).getId());
                // The int cast keeps this a removal by index rather than by object.
                notes.remove((int) selectedItems.keyAt(i));
            }
        }

        NoteDao.deleteNotes(deletedNotes);
        NotesFragment.updateEmptyState();
        notifyDataSetChanged();
    }

    /*
     * Toggles the selection of an individual note.
     */
    public void toggleSelection(int pos) {
        // A position that was never selected reads as false, so the first toggle selects it.
        setItemSelected(pos, !selectedItems.get(pos));
    }

    /*
     * Deletes an individual note.
     */
    public void deleteNote(int pos) {
        // The id is read before the list entry at pos is removed.
        NoteDao.deleteNote(notes.get(pos).getId());
        notes.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, notes.size());
        NotesFragment.updateEmptyState();
    }

    /*
     * This is the inner view holder class for inflated layouts,
     * It initializes reference views of the outer layout.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public int noteId;
        public TextView titleView;
        public TextView dateView;
        public TextView categoryView;
        public ImageView iconView;
        public CheckBox starView;

        public NoteViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvNoteRowTitle);
            dateView = (TextView) view.findViewById(R.id.tvNoteRowDate);
            categoryView = (TextView) view.findViewById(R.id.tvNoteRowCategoryName);
            iconView = (ImageView) view.findViewById(R.id.ivNoteRow);
            starView = (CheckBox) view.findViewById(R.id.cbNoteRowStar);

            // The listener must be set with setListener before any star is clicked, because it is
            // read without a null check.
            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(view, getAdapterPosition());
                }
            });
        }
    }
}
