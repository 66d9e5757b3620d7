/*
 * Binds a list of phone contacts to item_contact rows, showing name and number and, in check mode,
 * a check box per row. The caller owns both lists and must keep checkedStates the same length and
 * order as contacts, since getView reads both by the same position. A change made through
 * setCheckable shows the next time the rows are bound.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.ContactEntry;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

/**
 * Contact rows: name, number and, when checkable, a check box that follows checkedStates (one
 * entry per contact, by position).
 */
public class ContactAdapter extends BaseAdapter {
    private ArrayList<ContactEntry> contacts;
    private Context context;
    private ArrayList<Boolean> checkedStates;
    /**
     * False by default, so check boxes stay hidden until setCheckable(true) is called.
     */
    private boolean checkable;

    public ContactAdapter(ArrayList<ContactEntry> contacts, Context context, ArrayList<Boolean> checkedStates) {
        this.contacts = contacts;
        this.context = context;
        this.checkedStates = checkedStates;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Recycled rows are reused as they are; every field below is rebound, so nothing from
            // the previous contact stays on screen.
            view = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
        }
        ContactEntry contact = contacts.get(position);
        ((TextView) view.findViewById(R.id.tvItemContactName)).setText(contact.getName());
        ((TextView) view.findViewById(R.id.tvItemContactPhone)).setText(contact.getPhoneNumber());
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbItemContact);
        if (checkable) {
            checkBox.setVisibility(View.VISIBLE);
            // checkedStates needs an element at every position; a null element fails when it is
            // unboxed to boolean.
            checkBox.setChecked(checkedStates.get(position));
        } else {
            // GONE rather than INVISIBLE, so the box takes no space in lists that are not
            // checkable.
            checkBox.setVisibility(View.GONE);
        }
        return view;
    }
}
