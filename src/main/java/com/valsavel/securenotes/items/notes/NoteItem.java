/*
 * Holds one note's id, title, date text, category name and starred flag as plain fields, filled
 * either through the setters or all at once by the five-argument constructor.
 */
package com.valsavel.securenotes.items.notes;

/**
 * This is the model class that will store notes information.
 */

public class NoteItem {
    private int id;
    private String title;
    /**
     * Kept as text; NoteAdapter parses it with its date pattern and shows it unchanged when it
     * does not match.
     */
    private String date;
    private String categoryName;
    private boolean starred;

    /**
     * Leaves id at 0, starred false and the strings null.
     */
    public NoteItem() {
    }

    /**
     * The boxed starred is unboxed for setStarred, so passing null throws NullPointerException.
     */
    public NoteItem(int id, String title, String date, String categoryName, Boolean starred) {
        this.setId(id);
        this.setTitle(title);
        this.setDate(date);
        this.setCategoryName(categoryName);
        this.setStarred(starred);
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public int getId() {
        return id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public boolean isStarred() {
        return starred;
    }
}
