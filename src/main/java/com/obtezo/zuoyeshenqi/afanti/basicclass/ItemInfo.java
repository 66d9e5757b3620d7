/*
 * A common read-only view of a listed item: its type code, status, hint text, subject, user and
 * display time.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

public interface ItemInfo {
    int getItemType();
    SelectableItem getStatusInfo();
    String getHintText();
    String getSubject();
    User getUser();
    String getFormattedTime();
}
