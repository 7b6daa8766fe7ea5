/*
 * Plain data holder with one getter and setter per field. The tests read its fields back under the
 * keys noteRecommendedBy, note, noteDateAndTime and noteSendMessage, so renaming a property
 * changes the stored key.
 */
package com.zalrirex.model;

/**
 * The one note of an entry, stored under Recommended/Note/<subItemId>.
 */
public class Notes {
    private String noteId;
    private String noteRecommendedBy;
    private String note;
    /**
     * Kept as formatted text such as Jan 01, 2020, not as a number.
     */
    private String noteDateAndTime;
    /**
     * Holds the text written on the send step, stored next to the note.
     */
    private String noteSendMessage;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getNoteRecommendedBy() {
        return noteRecommendedBy;
    }

    public void setNoteRecommendedBy(String noteRecommendedBy) {
        this.noteRecommendedBy = noteRecommendedBy;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteDateAndTime() {
        return noteDateAndTime;
    }

    public void setNoteDateAndTime(String noteDateAndTime) {
        this.noteDateAndTime = noteDateAndTime;
    }

    public String getNoteSendMessage() {
        return noteSendMessage;
    }

    public void setNoteSendMessage(String noteSendMessage) {
        this.noteSendMessage = noteSendMessage;
    }
}
