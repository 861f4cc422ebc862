/*
 * Serializable record of one category: its id, display name and note count. CategoryAdapter also
 * builds one with id -1 whose count is the total of all notes.
 */
package com.valsavel.securenotes.category;

import java.io.Serializable;

public class Category implements Serializable {
    private String name;
    private int noteCount;
    private int id;

    public Category() {
    }

    /**
     * Arguments come in the order id, name, count, and each one is stored through its setter.
     */
    public Category(int id, String name, int noteCount) {
        setName(name);
        setNoteCount(noteCount);
        setId(id);
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getNoteCount() {
        return noteCount;
    }
}
