/*
 * Holds one row of the notes table as it moves between NoteDao and the screens. getNoteById fills
 * every field from a row, and insertNote and updateNote read the fields back into columns.
 */
package com.valsavel.securenotes.database.models;

public class Note {
    private int id;
    private int categoryId;

    private String title;
    private String content;
    /**
     * Dates are kept as the text stored in DATETIME columns. NoteDao sorts them with SQLite's
     * DATETIME(), so the text needs a format SQLite can parse.
     */
    private String creationDate;
    /**
     * Stays null until the note is first updated, because insertNote never writes noteEditDate.
     */
    private String editDate;

    /**
     * Filled by parsing the stored text "true" or "false".
     */
    private boolean starChecked;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStarChecked(boolean starChecked) {
        this.starChecked = starChecked;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getId() {
        return id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getContent() {
        return this.content;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public String getCreationDate() {
        return this.creationDate;
    }

    public String getEditDate() {
        return this.editDate;
    }
}
