/*
 * Names the content kinds of a pager entry by int code: None 0, book kinds 10 and 11, video kinds
 * 20 and 21, and news 30. getTypeByValue turns a code back into its constant.
 */
package com.fensano.chinese.main.expand.model;

public enum ExpandPagerListItemDataType {
    None(0),
    Book(10),
    Book_bundle(11),
    Video(20),
    Video_bundle(21),
    News(30);

    /**
     * Set only by the constructor; this enum has no setter, so each constant keeps its code.
     */
    private int value;
    ExpandPagerListItemDataType(int val) {
        this.value=val;
    }

    public int  getValue(){
        return value;
    }

    /**
     * Maps a code through an explicit switch with None as the starting value. For example, 21
     * gives Video_bundle, while 12, 0 or any negative code gives None.
     */
    public static ExpandPagerListItemDataType getTypeByValue(int val){
        ExpandPagerListItemDataType ret = ExpandPagerListItemDataType.None;

        switch (val){
            case 10:
                ret = ExpandPagerListItemDataType.Book;
                break;
            case 11:
                ret = ExpandPagerListItemDataType.Book_bundle;
                break;
            case 20:
                ret = ExpandPagerListItemDataType.Video;
                break;
            case 21:
                ret = ExpandPagerListItemDataType.Video_bundle;
                break;
            case 30:
                ret = ExpandPagerListItemDataType.News;
                break;
            default:
                break;
        }
        return ret;
    }
}
