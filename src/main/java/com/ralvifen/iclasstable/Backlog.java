/*
 * Holds one backlog item: an id, its text, a date string and an int completion flag. The
 * constructor sets them, and plain getters and setters read or replace them. Nothing checks the
 * values, so callers decide what the flag means and which date format to use.
 */
package com.ralvifen.iclasstable;

class Backlog {
    String id;
    String content;
    String date;
    int isComplete;
    /**
     * Arguments come in the order id, isComplete, content, date, which differs from the order the
     * fields are declared in.
     */
    public Backlog(String id,int isComplete,String content,String date) {
        this.id = id;
        this.isComplete = isComplete;
        this.content = content;
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }
}
