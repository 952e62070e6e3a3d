package com.fensano.chinese.main.model;

/**
 * One button of the main bottom bar: its icon, title and text colour for the selected and the
 * normal state, and whether it is selected now.
 */
public class BottomBarItem {
    private int id;
    private int selectedIcon;
    private int normalIcon;
    private String selectedTitle;
    private String normalTitle;
    private int selectedColor;
    private int normalColor;
    private boolean selected;

    public BottomBarItem(int id, int selectedIcon, int normalIcon, String selectedTitle,
                         String normalTitle, int selectedColor, int normalColor, boolean selected) {
        this.id = id;
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        this.selectedTitle = selectedTitle;
        this.normalTitle = normalTitle;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public String getNormalTitle() {
        return normalTitle;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
