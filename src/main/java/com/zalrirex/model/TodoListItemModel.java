package com.zalrirex.model;

/**
 * One list (category) of the user, stored under Recommended/Category/<userId>/<itemId>.
 */
public class TodoListItemModel {
    private String name;
    private String itemId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
