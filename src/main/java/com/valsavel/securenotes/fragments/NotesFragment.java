/*
 * Shows the notes in a RecyclerView backed by a static NoteAdapter and lets the user open, create,
 * star, select, swipe-delete, search and filter them. Taps, right swipes and the main floating
 * button open NoteActivity with request code 1, and onActivityResult puts the returned note into
 * NoteAdapter.notes, either at the end or at selectedIndex. Long presses build a selection whose
 * ActionMode sits in a static field and turns swipe handling off while it exists. Search text, the
 * filter dialog and pull-to-refresh each reload the adapter with a NoteDao query and retitle the
 * first tab of the activity's TabLayout. The adapter, empty layout and no-result text are static
 * fields read by the static helpers, so those helpers need onCreateView to have run first.
 */
package com.valsavel.securenotes.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.activities.MainActivity;
import com.valsavel.securenotes.activities.NoteActivity;
import com.valsavel.securenotes.category.Category;
import com.valsavel.securenotes.category.CategoryAdapter;
import com.valsavel.securenotes.notes.NoteAdapter;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.helpers.ActionModeCallback;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.helpers.RecyclerTouchListener;
import com.valsavel.securenotes.listeners.ItemClickListener;
import com.valsavel.securenotes.listeners.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class NotesFragment extends Fragment {

    /**
     * Created in onCreateView and shared statically. The static helpers below and the swipe and
     * result handlers all go through this one instance.
     */
    public static NoteAdapter noteAdapter;
    /**
     * Set to true here after every delete, insert or update of a note; this class only writes it.
     */
    public static boolean needsReload = false;
    /**
     * Non-null while multi-selection is active. Swipe handling and swipe drawing are skipped while
     * it is set, and item taps toggle selection instead of opening the note.
     */
    public static ActionMode actionMode;
    /**
     * Launches of the note screen, kept in the settings so the count lasts across starts.
     */
    public static final LaunchCounter launchCounter = new LaunchCounter();
    private RecyclerView notesRecyclerView;
    /**
     * Static so that updateEmptyState and setNoResultVisible can reach it; it stays null until
     * onCreateView assigns it.
     */
    private static LinearLayout emptyLayout;
    private static TextView noResultText;
    /**
     * True while the secondary buttons or the search view are showing; toggleFabMenu flips it and
     * the main button's click reads it.
     */
    private boolean fabMenuOpen = false;
    private Animation fabOpenAnimation, fabCloseAnimation;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Row index of the note last opened by a tap or a right swipe; an "update" result overwrites
     * the note at this index.
     */
    private int selectedIndex;
    private Paint swipePaint = new Paint();
    private EditText searchInTitleEdit;
    private Spinner categoriesSpinner, starStateSpinner, orderByColumnSpinner, orderByDirectionSpinner;
    private AlertDialog.Builder filterDialogBuilder;
    private View filterDialogView;
    private SearchView searchView;
    private FloatingActionButton mainFab, filterFab, searchFab;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shows the empty layout when the adapter has no rows and hides it otherwise. The no-result
     * text is hidden only in the empty case, so after a filter that matches nothing, this method
     * shows the empty layout rather than the no-result text.
     */
    public static void updateEmptyState() {
        if (noteAdapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
        }
    }

    // Swiping left asks to delete the note, swiping right opens it for editing
    private void setupSwipeActions() {
        // Drag flags are 0, so rows can't be reordered; only horizontal swipes are handled.
        ItemTouchHelper.SimpleCallback swipeTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection) {
                // During selection a swipe does nothing here: no dialog opens and no editor is
                // launched.
                if (actionMode == null) {
                    final int position = viewHolder.getAdapterPosition();
                    if (swipeDirection == ItemTouchHelper.LEFT) {
                        // The dialog can't be cancelled, so the row only comes back through the
                        // negative button or leaves through a delete.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.uyari))
                                .setMessage(getString(R.string.secilenNotSilinecekUyari)).setCancelable(false)
                                .setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        noteAdapter.deleteNote(position);
                                        needsReload = true;
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ItemTouchHelper leaves a swiped row off screen; rebinding it
                                // puts the row back in place when the delete is declined.
                                noteAdapter.notifyItemChanged(position);
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
                    } else {
                        // Recorded before launch so that an "update" result replaces the right
                        // row, and the row is rebound so it slides back instead of staying swiped
                        // away.
                        selectedIndex = position;
                        noteAdapter.notifyItemChanged(selectedIndex);
                        startNoteActivity(true, NoteAdapter.notes.get(position).getId());
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // super.onChildDraw, which moves the row, is also inside this check, so during
                // selection a swiped row is not drawn moving.
                if (actionMode == null) {
                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                        View itemView = viewHolder.itemView;
                        // The icon and its margins are all one third of the row height. For a 90
                        // px row the margin is 30, so the icon is a 30 by 30 square sitting 30 px
                        // in from the edge.
                        int IconMargin = (itemView.getBottom() - itemView.getTop()) / 3;
                        if (dX > 0) {
                            swipePaint.setColor(Color.parseColor("#388E3C"));
                            // dX is positive on a right swipe. The colored strip runs from the
                            // row's left edge to x = dX, so it grows as the row slides right.
                            RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                            canvas.drawRect(background, swipePaint);

                            Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_edit_grey);
                            icon.setBounds(itemView.getLeft() + IconMargin,
                                    itemView.getTop() + IconMargin, itemView.getLeft() + IconMargin * 2,
                                    itemView.getBottom() - IconMargin);
                            icon.draw(canvas);
                        } else {
                            swipePaint.setColor(Color.parseColor("#D32F2F"));
                            // dX is negative on a left swipe. With right = 1080 and dX = -200, the
                            // strip covers x from 880 to 1080, behind the uncovered part of the
                            // row.
                            RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(),
                                    (float) itemView.getRight(), (float) itemView.getBottom());
                            canvas.drawRect(background, swipePaint);

                            Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_grey);
                            icon.setBounds(itemView.getRight() - 2 * IconMargin,
                                    itemView.getTop() + IconMargin, itemView.getRight() - IconMargin,
                                    itemView.getBottom() - IconMargin);
                            icon.draw(canvas);
                        }
                    }
                    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };
        new ItemTouchHelper(swipeTouchHelperCallback).attachToRecyclerView(notesRecyclerView);
    }

    /**
     * Closing turns the main button back to 0 degrees and opening turns it 45. The open state
     * covers both the secondary buttons and the search view, and closing handles whichever one is
     * showing.
     */
    private void toggleFabMenu() {
        if (fabMenuOpen) {
            ViewCompat.animate(mainFab).rotation(0).withLayer().setDuration(300)
                    .setInterpolator(new OvershootInterpolator(0)).start();
            if (searchView.getVisibility() == View.VISIBLE) {
                searchView.setVisibility(View.GONE);
                // The listener is removed before the query is cleared. Otherwise clearing would
                // call onQueryTextChange with an empty query and reload every note.
                searchView.setOnQueryTextListener(null);
                searchView.setQuery("", false);
            } else {
                // When the search view is open, the secondary buttons were already hidden by the
                // search button's click, so they are only animated out here.
                hideFabButtons();
            }
            fabMenuOpen = false;
        } else {
            ViewCompat.animate(mainFab).rotation(45).withLayer().setDuration(300)
                    .setInterpolator(new OvershootInterpolator(0)).start();
            showFabButtons();
            fabMenuOpen = true;
        }
    }

    /**
     * The note id is sent only when editing, so a new note is opened with no "noteId" extra at
     * all. Request code 1 is the one onActivityResult checks for.
     */
    private void startNoteActivity(boolean isEditNote, int noteId) {
        Intent noteIntent = new Intent(getActivity(), NoteActivity.class);
        if (isEditNote)
            noteIntent.putExtra("noteId", noteId);
        startActivityForResult(noteIntent, 1);
    }

    private void hideFabButtons() {
        filterFab.startAnimation(fabCloseAnimation);
        filterFab.setClickable(false);
        searchFab.startAnimation(fabCloseAnimation);
        searchFab.setClickable(false);
    }

    private void showFabButtons() {
        filterFab.startAnimation(fabOpenAnimation);
        filterFab.setClickable(true);
        searchFab.startAnimation(fabOpenAnimation);
        searchFab.setClickable(true);
    }

    /**
     * Builds the dialog once and keeps the same inflated view, so spinner choices and title text
     * stay as the user left them between openings.
     */
    private void setupFilterDialog() {
        filterDialogBuilder = new AlertDialog.Builder(getActivity());
        filterDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_note_filter, null);
        filterDialogBuilder.setView(filterDialogView);
        filterDialogBuilder.setTitle(R.string.filtreleme);
        filterDialogBuilder.setCancelable(true);
        filterDialogBuilder.setNegativeButton(getString(R.string.iptal), null);
        filterDialogBuilder.setPositiveButton(R.string.filtrele, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Defaults when no spinner picks otherwise: no category (-1), no star filter,
                // sorted by title, ascending.
                int categoryId = -1;
                NoteDao.StarFilter starFilter = NoteDao.StarFilter.NONE;
                NoteDao.SortField sortField = NoteDao.SortField.TITLE;
                NoteDao.SortOrder sortOrder = NoteDao.SortOrder.ASC;
                // Position 0 means no category filter. Other positions index
                // CategoryAdapter.categories directly, which lines up with the spinner because
                // showFilterDialog builds the spinner from that list in the same order.
                if (categoriesSpinner.getSelectedItemPosition() > 0)
                    categoryId = CategoryAdapter.categories.get(categoriesSpinner.getSelectedItemPosition()).getId();
                // Star spinner: 0 means no filter, 1 checked, 2 unchecked. The sort field and
                // direction spinners below map by position in the same way.
                switch (starStateSpinner.getSelectedItemPosition()) {
                    case 1:
                        starFilter = NoteDao.StarFilter.CHECKED;
                        break;
                    case 2:
                        starFilter = NoteDao.StarFilter.UNCHECKED;
                        break;
                }
                switch (orderByColumnSpinner.getSelectedItemPosition()) {
                    case 1:
                        sortField = NoteDao.SortField.CREATION_DATE;
                        break;
                    case 2:
                        sortField = NoteDao.SortField.MODIFY_DATE;
                        break;
                }
                if (orderByDirectionSpinner.getSelectedItemPosition() == 1)
                    sortOrder = NoteDao.SortOrder.DESC;
                // The title text is trimmed before it goes into the query, and the first tab is
                // retitled to show that filter results are on screen.
                noteAdapter.loadNotes(NoteDao.buildFilteredQuery(categoryId, starFilter, sortField, sortOrder, searchInTitleEdit.getText().toString().trim()), true);
                TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tlMainScreen);
                tabLayout.getTabAt(0).setText(getString(R.string.notlar) + " (" + getString(R.string.filtrelemeSonuclari) + ")");
            }
        });
        categoriesSpinner = (Spinner) filterDialogView.findViewById(R.id.spCategoriesFilterDialog);
        starStateSpinner = (Spinner) filterDialogView.findViewById(R.id.spStarStateFilterDialog);
        orderByColumnSpinner = (Spinner) filterDialogView.findViewById(R.id.spOrderByColumnFilterDialog);
        orderByDirectionSpinner = (Spinner) filterDialogView.findViewById(R.id.spOrderByDirectionFilterDialog);
        searchInTitleEdit = (EditText) filterDialogView.findViewById(R.id.etSearchInTitleFilterDialog);
    }

    /**
     * Rebuilds the category spinner from the current categories each time, so categories added
     * since the last opening appear in it.
     */
    private void showFilterDialog() {
        // The builder reuses one view. If that view is still attached to the previous dialog, the
        // next show would fail because a view can't have two parents, so it is detached first.
        removeFilterDialogView();
        List<Category> categories = new ArrayList<>();
        categories.addAll(CategoryAdapter.categories);
        List<String> categoryNames = new ArrayList<>();
        for (Category category : categories) {
            categoryNames.add(category.getName());
        }
        ArrayAdapter<String> categoriesDataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categoryNames);
        categoriesDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoriesSpinner.setAdapter(categoriesDataAdapter);
        filterDialogBuilder.show();
    }

    private void removeFilterDialogView() {
        if (filterDialogView.getParent() != null) {
            ((ViewGroup) filterDialogView.getParent()).removeView(filterDialogView);
        }
    }

    /**
     * Selection mode starts with the first selected row and ends when the count drops back to
     * zero. For example, long-pressing two rows titles the mode with 2, and deselecting both calls
     * finish.
     */
    private void toggleItemSelection(int position) {
        noteAdapter.toggleSelection(position);
        boolean isActionModeActive = noteAdapter.getSelectedCount() > 0;
        if (isActionModeActive && actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback(getActivity(), noteAdapter, NoteAdapter.notes, "NotesFragment"));
        } else if (!isActionModeActive && actionMode != null) {
            actionMode.finish();
        }
        if (actionMode != null)
            actionMode.setTitle(String.valueOf(noteAdapter.getSelectedCount()) + " " + getString(R.string.nNotSecildi));
    }

    /**
     * Showing the no-result text hides the empty layout, so only one of them appears. Hiding the
     * text does not bring the empty layout back.
     */
    public static void setNoResultVisible(boolean isVisible) {
        if (isVisible) {
            noResultText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.GONE);
        }
    }

    public void clearActionMode() {
        if (actionMode != null)
            actionMode = null;
    }

    /**
     * Expects selection mode to be active, because actionMode is used without a null check.
     */
    public void onSelectionDeleted() {
        noteAdapter.deleteSelected();
        actionMode.finish();
        needsReload = true;
    }

    /**
     * getCount returns the stored count and saves it plus one, so the first read ever returns 0
     * and leaves 1 stored.
     */
    public static class LaunchCounter {
        /**
         * The note screen reads this once per launch, so each read counts one launch and gives
         * the number of launches before it.
         */
        public int getCount() {
            int count = PrefsHelper.getInt("noteScreenLaunchCount", 0);
            PrefsHelper.saveInt("noteScreenLaunchCount", count + 1);
            return count;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views that updateEmptyState reads are assigned here, before the adapter is created
        // and updateEmptyState is first called further down.
        View rootView = inflater.inflate(R.layout.fragment_notes, container, false);
        noResultText = (TextView) rootView.findViewById(R.id.tvNoResultFoundNotesFragment);
        final TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tlMainScreen);
        final String allNotesTitle = getString(R.string.notlar) + " (" + getString(R.string.tumu) + ")";
        final String searchNotesTitle = getString(R.string.notlar) + " (" + getString(R.string.aramaSonuclari) + ")";
        filterFab = (FloatingActionButton) rootView.findViewById(R.id.btnFABFilterNotesFragment);
        searchFab = (FloatingActionButton) rootView.findViewById(R.id.btnFABSearchNotesFragment);
        fabOpenAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fabCloseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coorLayNotesFragment);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llWindNotesFragment);
        mainFab = (FloatingActionButton) rootView.findViewById(R.id.btnFABNotesFragment);
        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the menu is open, a tap only closes it; otherwise the tap creates a new
                // note with id -1.
                if (fabMenuOpen)
                    toggleFabMenu();
                else
                    startNoteActivity(false, -1);
            }
        });
        mainFab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleFabMenu();
                return true;
            }
        });
        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        final SearchView.OnQueryTextListener searchViewListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting closes the menu, which also hides and clears the search view.
                toggleFabMenu();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Two or more characters run a search and one character leaves the current list
                // unchanged. An empty query goes back to all notes and hides the no-result text.
                // Searches pass true to loadNotes and the full listing passes false.
                if (query.length() >= 2) {
                    tabLayout.getTabAt(0).setText(searchNotesTitle);
                    noteAdapter.loadNotes(NoteDao.getSearchQuery(query), true);
                } else if (query.length() == 0) {
                    tabLayout.getTabAt(0).setText(allNotesTitle);
                    noteAdapter.loadNotes(NoteDao.getSelectQuery(), false);
                    setNoResultVisible(false);
                }
                return true;
            }
        };
        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached only when search opens, because toggleFabMenu removes
                // it again on close.
                searchView.setOnQueryTextListener(searchViewListener);
                searchView.setVisibility(View.VISIBLE);
                hideFabButtons();
                searchView.requestFocus();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainerNotesFragment);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.secondary_text, R.color.primary_dark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A positive selectedCategoryId, taken from CategoriesFragment, reloads just that
                // category and puts its name in the tab; any other value reloads all notes.
                if (CategoriesFragment.selectedCategoryId > 0) {
                    noteAdapter.loadNotes(NoteDao.getSelectQueryByCategory(CategoriesFragment.selectedCategoryId), false);
                    tabLayout.getTabAt(0).setText(getString(R.string.notlar) + " (" + CategoriesFragment.selectedCategoryName + ")");
                    setNoResultVisible(false);
                } else {
                    tabLayout.getTabAt(0).setText(allNotesTitle);
                    noteAdapter.loadNotes(NoteDao.getSelectQuery(), false);
                    setNoResultVisible(false);
                }
                // Turns off the refresh spinner right after the reload is started.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The remembered category becomes the chosen one, and titles the tab (or "all").
        if (PrefsHelper.getBoolean(getString(R.string.settingRememberLastCategory), false)) {
            CategoriesFragment.selectedCategoryId = PrefsHelper.getInt(getString(R.string.settingLastViewedCategoryId), -1);
            CategoriesFragment.selectedCategoryName = PrefsHelper.getString(getString(R.string.settingLastViewedCategoryName), getString(R.string.tumu));
            tabLayout.getTabAt(0).setText(getString(R.string.notlar) + " (" + CategoriesFragment.selectedCategoryName + ")");
        } else {
            tabLayout.getTabAt(0).setText(allNotesTitle);
        }
        // The adapter must exist before updateEmptyState, which reads its item count.
        noteAdapter = new NoteAdapter(getActivity());
        updateEmptyState();
        notesRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvNotesFragment);
        notesRecyclerView.setHasFixedSize(true);
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(notesRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL);
        notesRecyclerView.addItemDecoration(dividerItemDecoration);
        notesRecyclerView.setAdapter(noteAdapter);
        notesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mainFab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down always hides the button, and scrolling up hides it only when it
                // is showing; onScrollStateChanged shows it again once scrolling stops.
                if (dy > 0 || (dy < 0 && mainFab.isShown()))
                    mainFab.hide();
            }
        });
        notesRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), notesRecyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In selection mode a tap changes the selection. Otherwise the row index is saved
                // for the result handler and the note opens, read-only if that setting is on, with
                // request code 1 in both cases.
                if (actionMode != null) {
                    toggleItemSelection(position);
                } else {
                    selectedIndex = position;
                    int noteId = NoteAdapter.notes.get(position).getId();
                    if (PrefsHelper.getBoolean(getString(R.string.settingOpenNoteReadOnlyModeBool), false)) {
                        Intent intent = new Intent(getActivity(), NoteActivity.class);
                        intent.putExtra("noteId", noteId);
                        intent.putExtra("isReadOnlyMode", true);
                        startActivityForResult(intent, 1);
                    } else {
                        startNoteActivity(true, noteId);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                toggleItemSelection(position);
            }
        }));
        noteAdapter.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int item) {
                // The star state is written to the database first and then to the in-memory note,
                // and the row is rebound so it shows the new state.
                NoteDao.updateStarChecked(NoteAdapter.notes.get(item).getId(), ((CheckBox) view).isChecked());
                NoteAdapter.notes.get(item).setStarred(((CheckBox) view).isChecked());
                noteAdapter.notifyItemChanged(item);
            }
        });
        setupSwipeActions();
        // The filter dialog is built here, after getActivity() is usable, because its builder and
        // inflater come from the activity.
        setupFilterDialog();
        searchView = (SearchView) rootView.findViewById(R.id.searchViewNotesFragment);
        searchView.setMaxWidth(MainActivity.screenWidth - 63);
        searchView.requestLayout();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result is expected to carry a "state" extra of "insert" or "update". Any other
        // value changes no row but still sets needsReload.
        if (requestCode == 1) {
            // A cancelled editor changes nothing and leaves needsReload
            // untouched.
            if (resultCode == Activity.RESULT_OK) {
                int noteId = data.getIntExtra("noteId", -1);
                if (data.getStringExtra("state").equals("insert")) {
                    // The new note is loaded by id and added at the end, so the notified position
                    // is the new last index.
                    NoteAdapter.notes.add(NoteDao.getNoteItemById(noteId));
                    noteAdapter.notifyItemInserted(noteAdapter.getItemCount() - 1);
                    Snackbar snackBar = Snackbar.make(coordinatorLayout, R.string.notBasariylaEklendi, Snackbar.LENGTH_SHORT);
                    snackBar.getView().setBackgroundResource(R.color.primary);
                    snackBar.show();
                    updateEmptyState();
                } else if (data.getStringExtra("state").equals("update")) {
                    // The note opened from the row at selectedIndex is replaced in place with a
                    // fresh copy from the database.
                    NoteAdapter.notes.set(selectedIndex, NoteDao.getNoteItemById(noteId));
                    noteAdapter.notifyItemChanged(selectedIndex);
                    Snackbar snackBar = Snackbar.make(coordinatorLayout, R.string.notBasariylaDuzenlendi, Snackbar.LENGTH_SHORT);
                    snackBar.getView().setBackgroundResource(R.color.primary);
                    snackBar.show();
                }
                needsReload = true;
            }
        }
    }

}
