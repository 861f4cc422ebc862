/*
 * Supplies a RecyclerView with categories read from CategoryDao, plus one entry inserted at
 * position 0 with id -1 whose count is NoteDao.countNotes(). The list lives in a static field, so
 * every adapter instance and any outside code share it. Multi-selection is tracked by position and
 * drawn as a background colour when rows bind. Rename, add, remove and delete-selected write to
 * CategoryDao first, then update the in-memory list and notify the view. The remembered
 * last-viewed-category preferences are kept in step when that category is renamed or deleted.
 */
package com.valsavel.securenotes.category;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.utils.FormUtils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    /**
     * Static and reassigned by the constructor and reload, so creating or reloading any adapter
     * replaces the list for all users.
     */
    public static List<Category> categories;
    private Context context;
    /**
     * Keys are row positions, so they only match the intended rows while the list order does not
     * change.
     */
    private SparseBooleanArray selectedPositions;

    public CategoryAdapter(Context context) {
        this.context = context;
        categories = loadCategories();
        this.selectedPositions = new SparseBooleanArray();
    }

    /**
     * Acts only when the remember-last-category setting is on and the stored id (0 if none is
     * stored) equals this id.
     */
    private void saveLastViewedCategoryName(int id, String categoryName) {
        if (PrefsHelper.getBoolean(this.context.getString(R.string.settingRememberLastCategory), false) && PrefsHelper.getInt(this.context.getString(R.string.settingLastViewedCategoryId), 0) == id) {
            PrefsHelper.saveString(this.context.getString(R.string.settingLastViewedCategoryName), categoryName);
        }
    }

    /**
     * The all-notes entry, with id -1, goes in first, so real categories start at position 1 in
     * DAO order.
     */
    private List<Category> loadCategories() {
        List<Category> loadedCategories = CategoryDao.getCategories();
        Category allCategoriesOption = new Category();
        allCategoriesOption.setName(this.context.getString(R.string.tumu));
        allCategoriesOption.setId(-1);
        allCategoriesOption.setNoteCount(NoteDao.countNotes());
        loadedCategories.add(0, allCategoriesOption);
        return loadedCategories;
    }

    /**
     * Same condition as saveLastViewedCategoryName; it sets the stored id to -1 and clears the
     * stored name.
     */
    private void resetLastViewedCategory(int id) {
        if (PrefsHelper.getBoolean(this.context.getString(R.string.settingRememberLastCategory), false) && PrefsHelper.getInt(this.context.getString(R.string.settingLastViewedCategoryId), 0) == id) {
            PrefsHelper.saveInt(this.context.getString(R.string.settingLastViewedCategoryId), -1);
            PrefsHelper.saveString(this.context.getString(R.string.settingLastViewedCategoryName), null);
        }
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public void renameCategory(int position, String categoryName) {
        int categoryId = categories.get(position).getId();
        // The list keeps the name returned by updateCategoryName, while the preference gets the
        // requested name.
        categories.get(position).setName(CategoryDao.updateCategoryName(categoryId, categoryName));
        saveLastViewedCategoryName(categoryId, categoryName);
        notifyItemChanged(position);
    }

    public void setItemChecked(int position, boolean checked) {
        if (checked) {
            this.selectedPositions.put(position, checked);
        } else {
            this.selectedPositions.delete(position);
        }
        // Rebinds every row so each background matches the selection.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.nameView.setText(category.getName());
        holder.noteCountView.setText(String.valueOf(category.getNoteCount()));
        // The icon is built from the first character, so names must be non-empty.
        holder.iconView.setImageDrawable(FormUtils.getLetterIcon(category.getName().charAt(0)));
        holder.categoryId = category.getId();
        // Colour 0 is fully transparent; selected rows get a light blue.
        holder.itemView.setBackgroundColor(!this.selectedPositions.get(position) ? 0 : Color.rgb(187, 222, 240));
    }

    public void addCategory(String name) {
        Category category = CategoryDao.insertCategory(name);
        categories.add(category);
        // The new category is appended, so its index is size minus one: three rows before the add
        // means index 3.
        notifyItemInserted(getItemCount() - 1);
    }

    public CategoryViewHolder createViewHolder(ViewGroup view, int i) {
        View viewHolder = LayoutInflater.from(view.getContext()).inflate(R.layout.recyclerview_category_row, view, false);
        return new CategoryViewHolder(viewHolder);
    }

    /**
     * Redraws the row at this position, which puts a swiped row back in place.
     */
    public void restoreCategory(int position) {
        notifyItemChanged(position);
    }

    /**
     * The constructor has already loaded the list; this only has it shown.
     */
    public void initialize() {
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedPositions = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return this.selectedPositions.size();
    }

    public void deleteSelected() {
        String[] categoryIds = new String[this.selectedPositions.size()];
        // Keys are in ascending order and are walked from the highest, so removing a row never
        // shifts the rows still to be removed; with {1, 3} selected, 3 goes first, then 1.
        for (int i = this.selectedPositions.size() - 1; i >= 0; i--) {
            if (this.selectedPositions.valueAt(i)) {
                Category category = categories.get(this.selectedPositions.keyAt(i));
                categoryIds[i] = String.valueOf(category.getId());
                resetLastViewedCategory(category.getId());
                categories.remove(this.selectedPositions.keyAt(i));
            }
        }
        CategoryDao.deleteCategories(categoryIds);
        // The total at position 0 is recounted from NoteDao after the deletion, not adjusted in
        // memory.
        categories.get(0).setNoteCount(NoteDao.countNotes());
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for an absent key, so unselected rows toggle to
        // selected.
        setItemChecked(position, !this.selectedPositions.get(position));
    }

    public void reload() {
        // Because the list is shared, clearing it empties it for anyone still holding the old
        // reference before the new list is assigned.
        categories.clear();
        categories = loadCategories();
        notifyDataSetChanged();
    }

    public void removeCategory(int position) {
        // The total is read before removal and lowered by the removed count: 10 total minus a
        // 4-note category leaves 6, with no recount.
        int totalCategoryNoteCount = categories.get(0).getNoteCount();
        int categoryCount = categories.get(position).getNoteCount();
        resetLastViewedCategory(categories.get(position).getId());
        CategoryDao.deleteCategory(categories.get(position).getId());
        categories.remove(position);
        notifyItemRemoved(position);
        // Later rows move up one, so from this position on they rebind with their new positions.
        notifyItemRangeChanged(position, categories.size());
        categories.get(0).setNoteCount(totalCategoryNoteCount - categoryCount);
        notifyItemChanged(0);
    }
}
