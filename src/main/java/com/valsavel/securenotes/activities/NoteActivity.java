/*
 * Shows one note for creating, editing or read-only viewing, and hands the outcome back to the
 * calling screen as an activity result. onCreate builds the category spinner from the shared
 * category list. When the launching intent carries extras, it loads the stored note and may lock
 * the fields, and the floating button unlocks them again. Leaving with back or the home arrow runs
 * onBackPressed, which inserts or updates the note through NoteDao and reports a state of insert,
 * update or empty, plus the note id. The toolbar menu sends, copies, shares or describes the text
 * currently in the editors.
 */
package com.valsavel.securenotes.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.KeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.category.Category;
import com.valsavel.securenotes.category.CategoryAdapter;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.database.models.Note;
import com.valsavel.securenotes.fragments.CategoriesFragment;
import com.valsavel.securenotes.fragments.NotesFragment;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.utils.FormUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Not oluşturma/düzenleme/görüntüleme ekranı
 */
public class NoteActivity extends AppCompatActivity {
    /**
     * -1 marks a new, unsaved note. onCreate replaces it with the noteId extra when the intent has
     * extras, and onBackPressed branches on it to choose between insert and update.
     */
    private int noteId = -1;
    /**
     * Category for the saved note, kept in step with the spinner by its item-selected listener; it
     * holds 1 until that listener first runs.
     */
    private int categoryId = 1;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    /**
     * The editors' own key listeners, captured in onCreate before read-only mode sets them to
     * null, so the floating button can give typing back.
     */
    private KeyListener titleKeyListener, contentKeyListener;
    private SimpleDateFormat dateFormat;
    private EditText titleEdit, contentEdit;
    private ArrayAdapter<String> categoryAdapter;
    private Spinner categorySpinner;
    private List<String> categoryNames;
    /**
     * Selectable categories: a copy of the shared category list without its first entry. Positions
     * here match categoryNames and so also match the spinner rows.
     */
    private List<Category> categories;
    /**
     * Stays null for a new note until onBackPressed creates it; the info dialog relies on that to
     * show the not-yet-saved text.
     */
    private Note note;
    /**
     * True while the note is shown locked; onBackPressed then saves nothing.
     */
    private boolean readOnly = false;

    /**
     * Girilen ID'ye göre ilgili kategoriyi spinner'a seçer.
     * @param categoryId seçilecek olan kategorinin ID'si
     */
    private void selectCategoryById(int categoryId) {
        // Linear search by id; when no category matches, the spinner keeps its current selection.
        // The match's list position is also its spinner position because categoryNames is built
        // from the same list in the same order.
        for (Category catRecord : categories) {
            if (catRecord.getId() == categoryId) {
                categorySpinner.setSelection(categories.indexOf(catRecord));
                break;
            }
        }
    }

    /**
     * Not bilgilerini ekrana yükler
     */
    private void loadNote() {
        // Selecting the note's category here overrides the default that onCreate picked from
        // CategoriesFragment.
        selectCategoryById(note.getCategoryId());
        titleEdit.setText(note.getTitle());
        contentEdit.setText(note.getContent());
        contentEdit.requestFocus();
    }

    private void loadCategoryNames() {
        // Rebuilt from scratch on each call, so it must run after categories is filled and before
        // the adapter is created with this list.
        categoryNames = new ArrayList<>();
        for (Category catRecord : categories) {
            categoryNames.add(catRecord.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing is saved and no result is set when the content is empty or the screen is
        // read-only. A title alone does not count, so a note with only a title is not stored.
        if (!contentEdit.getText().toString().equals("") && !readOnly) {
            // Both creation and edit dates record the time of this save.
            Calendar calendar = Calendar.getInstance();
            String dateString = dateFormat.format(calendar.getTime());
            String title = titleEdit.getText().toString();
            Intent intent = new Intent();
            // For an existing note this starts true and turns false only when the title, content
            // and category all equal the stored values.
            boolean noteChanged = true;
            if (noteId == -1) {
                // not oluşturulacak
                note = new Note();
            } else {
                // Compares the raw editor title, before the untitled fallback below replaces an
                // empty one.
                if (note.getTitle().equals(titleEdit.getText().toString()) &&
                        note.getContent().equals(contentEdit.getText().toString()) &&
                        note.getCategoryId() == categoryId) {
                    noteChanged = false;
                }
            }
            // An empty title is saved as the untitled string resource; a typed title such as
            // "Shopping" is kept as is.
            note.setTitle(title.length() > 0 ? title : getString(R.string.basliksiz));
            note.setContent(contentEdit.getText().toString());
            note.setCategoryId(categoryId);

            if (noteId == -1) {
                // Only new notes get a creation date; edits set the edit date instead and leave
                // the creation date untouched.
                note.setCreationDate(dateString);
                intent.putExtra("state", "insert");
                // The caller receives whatever NoteDao.insertNote returns as the noteId extra.
                intent.putExtra("noteId", NoteDao.insertNote(note));
                setResult(RESULT_OK, intent);
            } else {
                // An unchanged note skips the database and returns RESULT_CANCELED with an empty
                // state.
                if (noteChanged && noteId > -1) {
                    // not düzenleniyorsa
                    note.setEditDate(dateString);
                    NoteDao.updateNote(note);
                    intent.putExtra("state", "update");
                    intent.putExtra("noteId", note.getId());
                    setResult(RESULT_OK, intent);
                } else {
                    intent.putExtra("state", "");
                    setResult(RESULT_CANCELED, intent);
                }
            }
            // super.onBackPressed() still runs after this, and in the read-only and empty cases it
            // is what closes the screen.
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        // not düzenleme ekranını açan FAB
        fab = (FloatingActionButton) findViewById(R.id.btnFABNoteActivity);
        // Leaves read-only mode. It restores the saved key listeners, re-enables the spinner,
        // shows the keyboard with the cursor at the end of the content, and hides the button, so
        // it acts once per opening.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readOnly = false;
                contentEdit.setKeyListener(contentKeyListener);
                contentEdit.setTextIsSelectable(true);
                titleEdit.setKeyListener(titleKeyListener);
                categorySpinner.setEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.notDuzenle));
                contentEdit.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(
                        contentEdit.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);
                contentEdit.setSelection(contentEdit.getText().length());
                view.setVisibility(View.GONE);
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbarNoteScreen);
        toolbar.inflateMenu(R.menu.toolbar_note_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.notOlustur);
        // The date pattern comes from a string resource, so it can differ with the app language.
        dateFormat = new SimpleDateFormat(getString(R.string.tarihSaatFormat));
        categorySpinner = (Spinner) findViewById(R.id.spNoteCategoryNoteScreen);
        titleEdit = (EditText) findViewById(R.id.etNoteTileNoteScreen);
        // Must be read before any setKeyListener(null) below, otherwise read-only mode would leave
        // nothing to restore.
        titleKeyListener = titleEdit.getKeyListener();
        contentEdit = (EditText) findViewById(R.id.etNoteContentNoteScreen);
        contentKeyListener = contentEdit.getKeyListener();
        // sayaç 3'ün altındayken içerik ipucuna kaydetme ipucu eklenir
        if (NotesFragment.launchCounter.getCount() < 3) {
            String hintStr = contentEdit.getHint().toString() + getString(R.string.notuKaydetmeIpucu);
            contentEdit.setHint(hintStr);
        }
        // Copying first means removing the first entry does not change CategoryAdapter.categories
        // itself.
        categories = new ArrayList<>();
        categories.addAll(CategoryAdapter.categories);
        categories.remove(0);
        loadCategoryNames();
        categoryAdapter =
                new ArrayAdapter<String>(this, R.layout.spinner_item, categoryNames);
        categoryAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        // Preselects the category chosen in the category list; for an existing note, loadNote
        // overrides it just after.
        selectCategoryById(CategoriesFragment.selectedCategoryId);
        // Any extras bundle is treated as opening an existing note. Its id is read with getInt,
        // which gives 0 when the key is absent.
        if (getIntent().getExtras() != null) {
            noteId = getIntent().getExtras().getInt("noteId");
            note = NoteDao.getNoteById(noteId);
            loadNote();
            // Read-only nulls both key listeners, disables the spinner and shows the floating
            // button that unlocks editing.
            readOnly = getIntent().getExtras().getBoolean("isReadOnlyMode");
            if (readOnly) {
                contentEdit.setKeyListener(null);
                titleEdit.setKeyListener(null);
                categorySpinner.setEnabled(false);
                getSupportActionBar().setTitle(R.string.saltOkunur);
                fab.setVisibility(View.VISIBLE);
            } else {
                getSupportActionBar().setTitle(R.string.notDuzenle);
                // klavye açık gelir, ekran klavyeye göre yeniden boyutlanır
                getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        // Attached last. It maps the spinner position straight to an index in categories, e.g.
        // position 0 gives the id of the second entry of CategoryAdapter.categories.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                categoryId = categories.get(pos).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_note_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow runs the same save path as back; the checks below then fall through to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.toolbarNoteMessage) {
            // SMS and mail need both title and content to be non-empty; otherwise the item does
            // nothing.
            if (contentEdit.getText().toString().length() > 0 && titleEdit.getText().length() > 0) {
                String messageContent = "";
                String content = contentEdit.getText().toString();
                // Both preferences default to true, so by default only the content is sent. With
                // content-only off and dividers on, title "A" and content "B" give "---A---\n\n
                // Not İçeriği: B"; with dividers off they give "A\n\nB".
                boolean sendNoteContentOnly = PrefsHelper.getBoolean(
                        getString(R.string.settingSMSSendNoteContentOnlyBool),
                        true);
                boolean appendDividers = PrefsHelper.getBoolean(getString(
                        R.string.settingAppendSMSDividersBool), true);
                if (!sendNoteContentOnly && appendDividers) {
                    messageContent += "---" + titleEdit.getText().toString() + "---\n\n" +
                            " Not İçeriği: ";
                } else if (!sendNoteContentOnly) {
                    messageContent += titleEdit.getText().toString() + "\n\n";
                }
                messageContent += content;
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // An sms: URI with no number opens a messaging app with the body prefilled and the
                // recipient left to the user.
                smsIntent.setData(Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", messageContent);
                startActivity(smsIntent);
            }
        } else if (item.getItemId() == R.id.toolbarNoteMail) {
            if (contentEdit.getText().toString().length() > 0 && titleEdit.getText().length() > 0) {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, titleEdit.getText().toString());
                mailIntent.putExtra(Intent.EXTRA_TEXT, contentEdit.getText().toString());
                startActivity(Intent.createChooser(mailIntent, getString(R.string.mailGonder)));
            }
        } else if (item.getItemId() == R.id.toolbarNoteInfo) {
            AlertDialog.Builder noteInfoDialog = new AlertDialog.Builder(this);
            noteInfoDialog.setTitle(getString(R.string.notBilgisi));
            // not dosyası oluşturulma, değişiklik tarihi gibi bilgileri gösteren AlertDialog
            String content = contentEdit.getText().toString();
            // Dates come from the stored note, but every count below is taken from the current
            // editor text, including unsaved changes.
            String creationDate = (note == null) ? getString(R.string.notHenuzKaydedilmemis) :
                    note.getCreationDate();
            String editDate = (note == null || note.getEditDate() == null) ?
                    getString(R.string.notDahaOnceDuzenlenmemis) : note.getEditDate();
            int wordCount = FormUtils.countWords(content);
            int charCount = content.length();
            // Only space characters are removed, so tabs and line breaks still count; "a b\nc"
            // gives 5 with spaces and 4 without.
            int charCountNoSpaces = content.replace(" ", "").length();
            int lineCount = FormUtils.countLines(content);
            int sentenceCount = FormUtils.countSentences(content);
            String noteInfoString = String.format("%s %s\n%s %s\n%s %s\n%s %s\n%s %s\n%s %s\n%s " +
                            "%s", getString(R.string.olusturmaTarihi), creationDate,
                    getString(R.string.degistirmeTarihi), editDate,
                    getString(R.string.sozcukSayisi), wordCount,
                    getString(R.string.harfSayisiBosluklu), charCount,
                    getString(R.string.harfSayisiBosluksuz), charCountNoSpaces,
                    getString(R.string.satirSayisi), lineCount,
                    getString(R.string.cumleSayisi), sentenceCount);
            noteInfoDialog.setMessage(noteInfoString);
            noteInfoDialog.setPositiveButton(getString(R.string.tamam), null);
            noteInfoDialog.setCancelable(true);
            noteInfoDialog.show();
        } else if (item.getItemId() == R.id.toolbarCopy) {
            ClipboardManager cm =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is the copied-content string resource; the clipboard text is the note
            // content only, without the title.
            cm.setPrimaryClip(ClipData.newPlainText(getString(R.string.not_icerigi_kopyalandi),
                    contentEdit.getText().toString()));
        } else if (item.getItemId() == R.id.toolbarShare) {
            // Unlike SMS and mail, sharing runs even when the title or content is empty.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleEdit.getText().toString());
            shareIntent.putExtra(Intent.EXTRA_TEXT, contentEdit.getText().toString());
            startActivity(Intent.createChooser(
                    shareIntent, getString(R.string.sununla_paylas)));
        }
        return super.onOptionsItemSelected(item);
    }
}
