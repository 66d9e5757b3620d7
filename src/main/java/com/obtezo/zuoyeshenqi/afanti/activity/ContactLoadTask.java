/*
 * Runs on its own thread: queries the phone number table, builds the list locally, publishes it to
 * activity.allContacts, and only then posts to loadHandler so ContactHandler reads the finished
 * list.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.obtezo.zuoyeshenqi.afanti.basicclass.ContactEntry;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.ArrayList;

/**
 * Reads the phone's contacts (name and number, ordered by name) into allContacts, then tells
 * loadHandler. A failed read leaves allContacts empty.
 */
class ContactLoadTask extends Thread {
    final ChooseContactActivity activity;

    ContactLoadTask(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            // query may return null, and the null check then ends the loop with no entries.
            // Columns 0 and 1 follow the projection order, name then number.
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new ContactEntry(cursor.getString(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            Logger.error("ChooseContactActivity", "load contacts, error: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Assigned before the message is sent, so the handler sees this list.
        activity.allContacts = contacts;
        activity.loadHandler.sendEmptyMessage(0);
    }
}
