/*
 * Covers a reader view's drawing and events: separate Canvas passes for the background, header,
 * content, footer, selection, overlay, menu and battery, touch and long-press MotionEvents, and
 * hooks for init, resume, detach and destroy.
 */
package com.fensano.chinese.txtreader.contract;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface ReaderViewDrawer {
    void init();

    void drawBackground(Canvas canvas);

    void onTouch(MotionEvent event);

    void onDetach();

    void drawContent(Canvas canvas);

    void onLongPress(MotionEvent event);

    void onResume();

    void drawHeader(Canvas canvas);

    void onDestroy();

    void drawFooter(Canvas canvas);

    void drawSelection(Canvas canvas);

    void drawOverlay(Canvas canvas);

    void drawMenu(Canvas canvas);

    void drawBattery(Canvas canvas);
}
