/*
 * Extends ItemInfo with default methods that forward to its getters: getStatus and getReadState to
 * getStatusInfo, getType to getItemType, and getTime to getFormattedTime.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

public interface QuestionItem extends ItemInfo{

    default SelectableItem getStatus() {
        return getStatusInfo();
    }

    default SelectableItem getReadState() {
        return getStatusInfo();
    }

    default int getType() {
        return getItemType();
    }

    default String getTime() {
        return getFormattedTime();
    }
}
