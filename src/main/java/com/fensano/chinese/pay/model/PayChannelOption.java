/*
 * Pairs a PayChannel with its display title and a selected flag; channel and title are fixed at
 * construction, while selected starts false and changes only through setSelected.
 */
package com.fensano.chinese.pay.model;

public class PayChannelOption
{
    private PayChannel channel;
    private boolean selected;
    private String title;

    public PayChannelOption(PayChannel channel, String title) {
        this.channel = channel;

        this.title = title;
    }

    public PayChannel getChannel() {
        return channel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }
}
