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

    public int getValue() {
        return index;
    }

    public void setValue(int value) {
        index = value;
    }

    public void setState(int state) {
        setValue(state);
    }

    /**
     * The resolved (accepted) flag is the checked flag: 1 resolved, 0 not.
     */
    public int getSolveStatus() {
        return isChecked();
    }

    public int getAcceptStatus() {
        return isChecked();
    }

    public int getState() {
        return isChecked();
    }

    public void markResolved() {
        check();
    }

    public void setResolved() {
        check();
    }

    public void update() {
        check();
    }

    public void markUnresolved() {
        uncheck();
    }

    public int getStatus() {
        return isChecked();
    }

    public void markReceived() {
        check();
    }

    public void markAccepted() {
        check();
    }

    /**
     * The status icon visibility is kept as the count.
     */
    public int getVisibility() {
        return getCount();
    }

    public void setVisibility(int visibility) {
        setCount(visibility);
    }
}
