package com.syrotra.spookit;

/**
 * One menu entry: the title, description and icon that MenuItemAdapter binds into a row.
 */
public class MenuItem {
    public String title;
    public String description;
    /**
     * Drawable or mipmap resource id of the icon.
     */
    public int img;

    public MenuItem(String title, String description, int img) {
        this.title = title;
        this.description = description;
        this.img = img;
    }
}
