package com.obtezo.zuoyeshenqi.afanti.basicclass;

/**
 * Represent a selectable item, which selection status is dynamic as well as a counting number.
 */
public class SelectableItem {
    public int index;
    public String title;
    public String subject;
    private int checked;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void check() {
        checked = 1;
    }

    public void uncheck() {
        checked = 0;
    }

    /**
     * Returns 1 when checked and 0 otherwise, not a boolean. A new item starts at 0.
     */
    public int isChecked() {
        return checked;
    }
}
