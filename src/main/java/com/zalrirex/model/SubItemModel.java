/*
 * Data holder for a single entry. itemId points back to the owning list and subItemId is the
 * entry's own key; the pair fills the two path segments named in the class comment.
 */
package com.zalrirex.model;

/**
 * One entry of a list, stored under Recommended/SubItem/<itemId>/<subItemId> while open and under
 * Recommended/Completed/<itemId>/<subItemId> once checked.
 */
public class SubItemModel {
    /**
     * The entry text, the value the tests write under subItemName.
     */
    private String subItemName;
    private long timeStamp;
    private String itemId;
    private String subItemId;

    public String getSubItemName() {
        return subItemName;
    }

    public void setSubItemName(String subItemName) {
        this.subItemName = subItemName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSubItemId() {
        return subItemId;
    }

    public void setSubItemId(String subItemId) {
        this.subItemId = subItemId;
    }
}
