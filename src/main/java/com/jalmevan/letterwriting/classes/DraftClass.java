/*
 * One drafts row as DbHelper.getDraftList fills it, with its id kept as a string.
 */
package com.jalmevan.letterwriting.classes;

public class DraftClass {
    public String row_draft_id;
    public String draft_title;
    public String draft_data;
    public String draft_date;
}
