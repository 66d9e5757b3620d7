/*
 * Abstract base for the message tabs: subclasses supply one of MessageManager's lists and how to
 * open an item. The ListView is built in code and bound through an ArrayAdapter that wraps that
 * same list, so additions appear once refresh runs, on every resume and after a tap. A tap marks
 * the item read, refreshes so its row loses the bold face, then opens it.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One tab of the message screen: a list of one of MessageManager's lists, unread messages in
 * bold. A tap marks the message read and opens what it is about.
 */
public abstract class MessageListFragment extends Fragment implements AdapterView.OnItemClickListener {
    protected ListView listView;
    protected ArrayAdapter<BaseMessage> adapter;

    /**
     * The manager's live list this tab shows.
     */
    protected abstract ArrayList<BaseMessage> getMessages();

    /**
     * Opens the screen the message is about.
     */
    protected abstract void openMessage(BaseMessage message);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This list is the fragment's whole view; listView and adapter stay null until
        // onCreateView runs, which is why refresh and scrollToPosition check them.
        listView = new ListView(getActivity());
        adapter = new MessageArrayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans the live list on every call and tests readed == 0, so the count matches the rows drawn
     * in bold.
     */
    public int getUnreadCount() {
        int count = 0;
        for (BaseMessage message : getMessages()) {
            if (message.getReaded() == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * List position of the index-th unread message (0 based), or 0 when there are fewer.
     */
    public int getUnreadPosition(int index) {
        ArrayList<BaseMessage> messages = getMessages();
        // unread counts the unread messages seen so far, and the post-increment compares before
        // counting: for index 1 with unread rows at 2 and 5, row 2 compares 0, row 5 compares 1,
        // and 5 is returned.
        for (int i = 0, unread = 0; i < messages.size(); i++) {
            if (messages.get(i).getReaded() == 0 && unread++ == index) {
                return i;
            }
        }
        // Falls back to the top of the list when there is no such unread message.
        return 0;
    }

    public void scrollToPosition(int position) {
        if (listView != null) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into the manager's list, because the adapter wraps that
        // same list without filtering.
        BaseMessage message = getMessages().get(position);
        message.markRead();
        refresh();
        openMessage(message);
    }

    private class MessageArrayAdapter extends ArrayAdapter<BaseMessage> {
        MessageArrayAdapter() {
            // ArrayAdapter keeps the list it is given, so later changes to the manager's list show
            // on the next notifyDataSetChanged; getActivity is non-null here because this runs
            // inside onCreateView.
            super(getActivity(), android.R.layout.simple_list_item_1, getMessages());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(getItem(position).getText());
            // The typeface is set every time, because a recycled row may come from a bold or a
            // normal row.
            view.setTypeface(null, getItem(position).getReaded() == 0 ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            return view;
        }
    }
}
