/*
 * Fixed five-row settings list: vibration and ringtone toggles, clear cache, help and about, each
 * with a title, description and icon. The two toggle rows show a Switch wired to the caller's
 * listener and state at the same index, so switchListeners and switchStates need at least two
 * entries. The other rows hide the switch, and only help and about show an arrow. Every getView
 * call inflates a fresh row and ignores convertView.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.Switch;
import com.obtezo.zuoyeshenqi.afantix.R;

public class SettingsAdapter extends BaseAdapter{
    private Context context;
    private String[] titles;
    private String[] descriptions;
    private int[] icons;
    private CompoundButton.OnCheckedChangeListener[] switchListeners;
    private boolean[] switchStates;

    public SettingsAdapter(Context context, CompoundButton.OnCheckedChangeListener[] switchListeners,
                           boolean[] switchStates){
        this.context = context;
        // The three arrays run in parallel. getCount uses titles.length, so they must stay the
        // same length and keep the row order the position switch in buildItemView expects.
        titles = new String[]{"震动提醒","铃声提醒","清空缓存","帮助","关于"};
        descriptions = new String[]{"是否开启震动提醒","是否开启声音提醒","该操作将删除您所有的问题","如何使用阿凡题","阿凡题官方QQ群及微博"};
        icons = new int[]{R.drawable.settings_shake,R.drawable.settings_sound,R.drawable.settings_clear_data,R.drawable.settings_help,R.drawable.settings_about};
        this.switchListeners = switchListeners;
        this.switchStates = switchStates;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private View buildItemView(int position){
        View retView = LayoutInflater.from(context).inflate(R.layout.item_settings,null);
        TextView mainTitle =  (TextView)retView.findViewById(R.id.tvItemSettingsTitle);
        TextView descriptionText = (TextView)retView.findViewById(R.id.tvItemSettingsDetail);
        ImageView icon = (ImageView)retView.findViewById(R.id.ivItemSettingsIcon);
        ImageView arrow = (ImageView)retView.findViewById(R.id.ivItemSettingsArrow);

        mainTitle.setText(titles[position]);
        descriptionText.setText(descriptions[position]);
        icon.setImageResource(icons[position]);
        Switch s = (Switch)retView.findViewById(R.id.swItemSettingSwitch);
        if(position == 0)
            arrow.setVisibility(View.INVISIBLE);
        switch(position){

            case 0:
            case 1:
                s.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.GONE);
                // The listener and stored state are taken at the row's own index, 0 or 1.
                s.setOnCheckedChangeListener(switchListeners[position]);
                s.setChecked(switchStates[position]);
                break;
            case 2:
                arrow.setVisibility(View.GONE);
                s.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                arrow.setVisibility(View.VISIBLE);
                s.setVisibility(View.GONE);
                break;
        }

        return retView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view reuse: each call inflates a new row and sets its switch's listener and state
        // again.
        View retView = buildItemView(position);
        return retView;
    }
}
