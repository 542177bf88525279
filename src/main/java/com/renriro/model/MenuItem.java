/*
 * A drawer menu row. The checked and selected flags are separate: checked drives the switch of a
 * checkable row, and selected is kept apart from it. Only the name and the checkable flag are
 * fixed after construction.
 */
package com.renriro.model;

/**
 * A row of the drawer menu. Checkable rows show a switch reflecting checked.
 */
public class MenuItem {

    private String name;
    private boolean checkable;
    private boolean checked;
    /**
     * Set on its own, independent of checked.
     */
    private boolean selected;

    /**
     * Starts unselected.
     */
    public MenuItem(String name, boolean checkable, boolean checked) {
        this(name, checkable, checked, false);
    }

    public MenuItem(String name, boolean checkable, boolean checked, boolean selected) {
        this.name = name;
        this.checkable = checkable;
        this.checked = checked;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
