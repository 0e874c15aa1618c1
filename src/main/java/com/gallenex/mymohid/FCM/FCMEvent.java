/*
 * Carries a message string through the event bus, plus an index that starts at zero and changes
 * only through its setter.
 */
package com.gallenex.mymohid.FCM;

/**
 * Model class for bus communication
 */

public class FCMEvent {

    private String data;
    private int idx = 0;


    public FCMEvent (String data) {
        this.data = data;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String d) {
        this.data = d;
    }

    public int getIdx () {
        return this.idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;

    }
}
