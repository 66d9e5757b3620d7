/*
 * Lists options with a checkbox that is ticked for the entry equal to the selected string, and
 * with an optional per-row icon. setIconMode and setSelectedItem only store state that the next
 * getView reads, so the list must be redrawn after calling them. Rows are reused through a holder
 * kept in the view's tag.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afantix.R;

public class PersonalityAdapter extends BaseAdapter {

    /**
     * 1 shows no icons; 2 shows icons[position] as each row's background, so icons then needs at
     * least as many entries as items.
     */
    private int mode = 1;
    private int[] icons;
    private String[] items;

    /**
     * Compared with equals on every bind, so it must not be null; every entry equal to it is
     * checked, including duplicates.
     */
    private String selected;

    private LayoutInflater inflater;

    public PersonalityAdapter(Context context, String[] items, String selected) {
        this.items = items;
        this.selected = selected;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 
     * @param mode 1 - no icon; 2 - icon
     */
    public void setIconMode(int mode, int[] icons) {
        this.mode = mode;
        this.icons = icons;
    }

    public void setSelectedItem(String selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalityViewHolder holder;
        if (convertView == null) {
            holder = new PersonalityViewHolder(this);
            convertView = inflater.inflate(R.layout.item_change_personality_detail, null);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cbChangePersonalityDetailCheck);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.ivChangePersonalityDetailIcon);
            holder.title = (TextView) convertView
                    .findViewById(R.id.tvChangePersonalityDetailType);
            convertView.setTag(holder);
        } else {
            holder = (PersonalityViewHolder) convertView.getTag();
        }

        // The icon is hidden first on every bind so a reused row in mode 1 never keeps an icon.
        holder.icon.setVisibility(View.INVISIBLE);
        holder.title.setText(items[position]);
        holder.checkBox.setVisibility(View.VISIBLE);
        if (selected.equals(items[position])) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        if (mode == 2) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setBackgroundResource(icons[position]);
        }

        return convertView;
    }

}
