/*
 * An Event that passes msg to its parent and also keeps an int type.
 */
package com.mivetia.android.biz.msg.event;

import com.mivetia.android.core.event2.Event;

public class MessageItem extends Event {
    private int type = 0;

    public MessageItem(int msg, int type) {
        super(msg);
        this.type = type;
    }
}
