/*
 * Serializable row for one listening exercise, filled by fastjson from the server's list; id and
 * name are passed on when a row is opened.
 */
package com.fensano.chinese.book.listenExercise;

import java.io.Serializable;

/**
 * 听力练习的列表项
 */
public class ListenExerciseListItem implements Serializable {
    /**
     * 练习ID
     */
    public String id;

    /**
     * 练习名称
     */
    public String name;

    /**
     * Kept as text; nothing here parses it.
     */
    public String quantity;
}
