/*
 * Holds one model and one view, and bind replaces both together.
 */
package com.fensano.chinese.framework.base;

public class ModelViewHolder<M, V> {
    public M model;
    public V view;

    public void bind(M model, V view) {
        this.model = model;
        this.view = view;
    }
}
