/*
 * Immutable note row as DbHelper.getAllNotes builds it: id, title, content and the formatted date
 * string, all set once in the constructor and read through getters.
 */
package com.jalmevan.letterwriting.classes;

public class Note {
    private final int id;
    private final String title;
    private final String content;
    private final String date;

    public Note(int id, String title, String content, String date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
