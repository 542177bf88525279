/*
 * Immutable holder for one settings entry: a name, an int image, a description and two strings,
 * btn1 and btn2. The constructor fixes them all, and there are no setters.
 */
package com.renriro.model;

public class PrinterSetting {
    private String name;
    private int image;
    private String description;
    private String btn1;
    private String btn2;

    public PrinterSetting(String name, int image, String description, String btn1, String btn2) {
        this.name = name;
        this.image = image;
        this.description = description;
        this.btn1 = btn1;
        this.btn2 = btn2;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getBtn1() {
        return btn1;
    }

    public String getBtn2() {
        return btn2;
    }
}
