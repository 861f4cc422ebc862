/*
 * Shows the category list in a RecyclerView and lets the user open, add, rename, delete and
 * multi-select categories. Tapping a row records the chosen category in public static fields and
 * switches to the first tab. Long-press starts an ActionMode for batch selection. Swiping left
 * asks before deleting a row; swiping right opens a shared add/rename dialog, whose buttons make
 * the adapter add, rename or restore the row. Positions 0 and 1 can't be swiped or selected. The
 * adapter, action mode and selection fields are static, so other classes reach this state through
 * them.
 */
package com.valsavel.securenotes.fragments;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.category.CategoryAdapter;
import com.valsavel.securenotes.helpers.ActionModeCallback;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.helpers.RecyclerTouchListener;
import com.valsavel.securenotes.listeners.ItemClickListener;

import java.util.Arrays;

public class CategoriesFragment extends Fragment {

    /**
     * The adapter is static so ActionModeCallback and other screens can reach it.
     */
    public static CategoryAdapter adapter;
    /**
     * Non-null while batch selection runs; while it is set, the add button does nothing and swipes
     * are ignored.
     */
    public static ActionMode actionMode;
    private FloatingActionButton btnAdd;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * One inflated view, reused every time the add/rename dialog is shown.
     */
    private View dialogView;
    private AlertDialog.Builder dialogAddCategory;
    private EditText etCategoryName;
    /**
     * Text shown when the dialog opened; saving the same text counts as no change.
     */
    private String originalCategoryName = "";
    public static boolean categorySelected = false;
    /**
     * Holds -1 and an empty name until a row is tapped outside action mode.
     */
    public static int selectedCategoryId = -1;
    public static String selectedCategoryName = "";
    /**
     * Adapter positions excluded from swiping, swipe drawing and selection.
     */
    private Integer[] protectedPositions = new Integer[]{0, 1};
    /**
     * Set to true after a delete or rename; nothing in this class resets it.
     */
    public static boolean categoriesChanged = false;
    /**
     * The row last swiped; finishActionMode restores it.
     */
    private int swipedPosition = -1;
    private Paint p = new Paint();
    /**
     * The row being renamed. Save with no change, cancel and dismiss all restore this position.
     */
    private int editedPosition;
    /**
     * True while the dialog was opened by the add button, so saving adds a category instead of
     * renaming one.
     */
    private boolean addingCategory = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        final TabLayout tabLayout = getActivity().findViewById(R.id.tlMainScreen);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainerCategoriesFragment);
        swipeRefresh.setColorSchemeResources(R.color.primary
                ,R.color.secondary_text
                , R.color.primary_dark);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.reload();
                // Stops the spinner as soon as reload returns.
                swipeRefresh.setRefreshing(false);
            }
        });

        btnAdd = (FloatingActionButton) view.findViewById(R.id.btnFABCategoryFragment);
        btnAdd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (actionMode == null) {
                    // The shared view may still be attached from the previous dialog, so it is
                    // detached before the dialog is shown again.
                    detachDialogView();
                    addingCategory = true;
                    originalCategoryName = "";
                    dialogAddCategory.setTitle(getString(R.string.kategoriEkle));
                    etCategoryName.setText("");
                    dialogAddCategory.show();
                }
            }
        });


        recyclerView = (RecyclerView)view.findViewById(R.id.rvCategoryFragment);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new CategoryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.initialize();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (actionMode != null){
                    // In action mode a tap toggles selection instead of opening the category.
                    updateSelection(position);
                } else {
                    categorySelected = true;
                    // Reads the name and id from the static list at the tapped position, so
                    // positions must match the adapter's order.
                    selectedCategoryName = CategoryAdapter.categories.get(position).getName();
                    selectedCategoryId = CategoryAdapter.categories.get(position).getId();

                    // The choice is saved to preferences only when the remember-last-category
                    // setting is on.
                    if (PrefsHelper.getBoolean(getString(R.string.settingRememberLastCategory), false)) {
                        PrefsHelper.saveInt(getString(R.string.settingLastViewedCategoryId), selectedCategoryId);
                        PrefsHelper.saveString(getString(R.string.settingLastViewedCategoryName), CategoryAdapter.categories.get(position).getName());
                    }

                    // Selecting tab 0 shows the notes, and its label gets the category name
                    // appended in parentheses.
                    tabLayout.getTabAt(0).select();
                    tabLayout.getTabAt(0).setText(getString(R.string.notlar) + " ("+ CategoryAdapter.categories.get(position).getName() +")");
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                updateSelection(position);
            }
        }));

        createCategoryDialog();
        setupSwipeActions();
        return view;
    }

    private void setupSwipeActions(){
        // no drag directions; swipe directions 12 = left (4) | right (8)
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Dragging is disabled, so no move is ever accepted.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Protected rows and rows swiped during action mode are ignored. onChildDraw
                // returns before calling super for the same rows, so they are not moved on screen
                // either.
                if ((actionMode != null) || Arrays.asList(protectedPositions).contains(viewHolder.getAdapterPosition()))
                    return;

                // Kept final for the dialog listeners, and saved in swipedPosition for
                // finishActionMode.
                final int position = viewHolder.getAdapterPosition();
                swipedPosition = position;

                // 4 = swiped left: ask before deleting
                if (swipeDir == ItemTouchHelper.LEFT){
                    // The dialog cannot be cancelled, so the row is always either removed by Yes
                    // or restored by No.
                    new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.uyari))
                    .setMessage(getString(R.string.secilenKategorilerSilinecekUyari))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adapter.removeCategory(position);
                            categoriesChanged = true;
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adapter.restoreCategory(position);
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
                } else {
                    // A right swipe reuses the shared dialog for renaming. originalCategoryName
                    // takes the current name, so saving it unchanged turns into a restore.
                    detachDialogView();
                    editedPosition = position;
                    addingCategory = false;
                    dialogAddCategory.setTitle(getString(R.string.kategoriAdiniDegistir));
                    etCategoryName.setText(CategoryAdapter.categories.get(position).getName());
                    originalCategoryName = etCategoryName.getText().toString();
                    dialogAddCategory.show();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive){
                if ((actionMode != null) || Arrays.asList(protectedPositions).contains(viewHolder.getAdapterPosition()))
                    return;

                // 1 = swipe action state
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                    View itemView = viewHolder.itemView;
                    // The icon box uses a third of the row height as both its size and its margin.
                    // For a 90 px row the width is 30, so the edit icon spans left+30 to left+60
                    // and top+30 to bottom-30, a 30 px square.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    if(dX > 0){ // Just swiped to right
                        p.setColor(Color.parseColor("#388E3C"));
                        // For a right swipe dX is positive, and the green strip grows from the
                        // row's left edge to dX.
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background,p);
                        Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_edit_grey);
                        icon.setBounds(itemView.getLeft() + (int) width, itemView.getTop() + (int) width, itemView.getLeft() + 2 * (int) width, itemView.getBottom() - (int) width);
                        icon.draw(c);
                    } else {
                        p.setColor(Color.parseColor("#D32F2F"));
                        // For a left swipe dX is negative, so right+dX lies inside the right edge
                        // and the red strip widens as the row slides away. The delete icon mirrors
                        // the edit icon's placement from the right edge.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background,p);
                        Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_grey);
                        icon.setBounds(itemView.getRight() - 2 * (int) width, itemView.getTop() + (int) width, itemView.getRight() - (int) width, itemView.getBottom() - (int) width);
                        icon.draw(c);
                    }
                }
                // Draws the row itself at its swiped offset, on top of the background.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Builds the dialog once. Each showing reuses this builder and dialogView, so callers set the
     * title and the text before calling show.
     */
    private void createCategoryDialog(){
        dialogAddCategory = new AlertDialog.Builder(getActivity());

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_category, null);
        dialogAddCategory.setView(dialogView);

        dialogAddCategory.setPositiveButton(getString(R.string.kaydet), new DialogInterface.OnClickListener()  {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Empty text or an unchanged name saves nothing and restores the edited row.
                if ((etCategoryName.getText().toString().length() == 0) || originalCategoryName.equals(etCategoryName.getText().toString())) {
                    adapter.restoreCategory(editedPosition);
                } else {
                    if (addingCategory) {
                        // Cleared so that a later save from a rename does not add a category.
                        addingCategory = false;
                        adapter.addCategory(etCategoryName.getText().toString());
                    }
                    else {
                        adapter.renameCategory(editedPosition, etCategoryName.getText().toString());
                        categoriesChanged = true;
                    }
                }
                dialog.dismiss();
                // Detached after dismiss so the next show can attach the view again.
                detachDialogView();
            }});

        dialogAddCategory.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The cancel button and cancelling with back or an outside tap both restore the
                // row, so a swiped row comes back into view.
                adapter.restoreCategory(editedPosition);
                dialog.dismiss();
            }});

        dialogAddCategory.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                adapter.restoreCategory(editedPosition);
            }
        });

        // Looked up once; the add and rename flows share the same EditText.
        etCategoryName = (EditText) dialogView.findViewById(R.id.etCategoryNameCategoryDialog);
    }

    /**
     * A view can have only one parent. Removing it from the previous dialog's container lets
     * setView attach it again without Android throwing IllegalStateException.
     */
    private void detachDialogView() {
        if (dialogView.getParent() != null){
            ((ViewGroup)dialogView.getParent()).removeView(dialogView);
        }
    }

    /**
     * Toggles the row, then keeps action mode in step with the count. It starts action mode on the
     * first selection, finishes it when the count drops back to zero, and titles it with the
     * count, such as 3 followed by the selected-categories string.
     */
    private void updateSelection(int position){
        if (!Arrays.asList(protectedPositions).contains(position)) {
            adapter.toggleSelection(position);
            boolean hasCheckeditems = adapter.getSelectedCount() > 0;

            if (hasCheckeditems && actionMode == null) {
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback(getActivity(), adapter, CategoryAdapter.categories, "CategoriesFragment"));
            } else if (!hasCheckeditems && actionMode != null) {
                actionMode.finish();
            }

            if (actionMode != null) {
                actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + getString(R.string.nKategoriSecildi));
            }
        }
    }

    /**
     * Restores the last swiped row and clears actionMode, so taps, swipes and the add button work
     * normally again.
     */
    public void finishActionMode(){
        if (actionMode != null) {
            adapter.restoreCategory(swipedPosition);
            actionMode = null;
        }
    }

    /**
     * Deletes the selected rows through the adapter, then ends action mode. actionMode must be
     * non-null when this is called.
     */
    public void deleteSelectedCategories(){
        adapter.deleteSelected();
        actionMode.finish();
        categoriesChanged = true;
    }

}
