package com.fensano.chinese.framework.widget.rview;

import android.support.v7.widget.RecyclerView;

/**
 * Passes data adapter changes to the wrapper, shifting each start position by the header count.
 * For example, data item 2 with 3 headers becomes 5.
 */
public class WrapperDataObserver extends RecyclerView.c {
    private HeaderFooterAdapter wrapper;

    public WrapperDataObserver(HeaderFooterAdapter wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void a() {
        wrapper.e();
    }

    @Override
    public void b(int positionStart, int itemCount) {
        wrapper.b(wrapper.b() + positionStart, itemCount);
    }

    @Override
    public void a(int positionStart, int itemCount) {
        wrapper.a(wrapper.b() + positionStart, itemCount);
    }

    @Override
    public void a(int positionStart, int itemCount, Object payload) {
        wrapper.a(wrapper.b() + positionStart, itemCount, payload);
    }

    @Override
    public void c(int positionStart, int itemCount) {
        wrapper.c(wrapper.b() + positionStart, itemCount);
    }
}
