/*
 * Maps integer resource-type codes from the server to enum constants and back. Each constant
 * stores its code, getValue returns it, and getTypeByValue turns a code into its constant. Codes
 * are grouped by tens per family, with the bundle variant one higher, e.g. Book 10 and Book_bundle
 * 11.
 */
package com.fensano.chinese.base.enums;

public enum ServerResourceDataType {

    None(0),
    Book(10),
    Book_bundle(11),
    Video(20),
    Video_bundle(21),
    News(30),
    Ebook(40),
    Ebook_bundle(41),
    LearningCampEcourse(50);

    /**
     * Set once by the constructor from the code given to each constant.
     */
    private int value = 0;

    ServerResourceDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ServerResourceDataType getTypeByValue(int value) {
        // Any code without a case, such as 0, 12 or a negative number, is never reassigned and so
        // yields None.
        ServerResourceDataType type = None;
        switch (value) {

            case 10:
                type = Book;
                break;

            case 11:
                type = Book_bundle;
                break;

            case 20:
                type = Video;
                break;

            case 21:
                type = Video_bundle;
                break;

            case 30:
                type = News;
                break;

            case 40:
                type = Ebook;
                break;

            case 41:
                type = Ebook_bundle;
                break;

            case 50:
                type = LearningCampEcourse;
                break;

        }
        return type;
    }

}
