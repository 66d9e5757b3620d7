/*
 * Editable expandable list for composing a favourite. Each group is one section (question, answer,
 * summary) with an icon, a take-picture button and an EditText note, and each child is one of that
 * section's images. Group and child counts come from the images list of lists, while notes
 * supplies one text per group by index. Note edits go through one NoteTextWatcher per header, and
 * subclasses implement onNoteChanged. Picture taking goes to TakePicClickListener with the
 * ImageEventListener, and image-button clicks go to ImageClickListener2. Both lists are kept as
 * passed, not copied, so later changes to them appear on the next rebind.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public abstract class NewFavoriteAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    /**
     * One note per group, read by index in getGroupView; it needs at least as many entries as
     * images has groups.
     */
    ArrayList<String> notes;
    /**
     * The outer index is the group, and the inner list holds that section's images; the outer size
     * sets getGroupCount.
     */
    private ArrayList<ArrayList<UploadableImage>> images;
    ImageEventListener listener;

    /**
     * Each per-group array has three entries, so images may hold at most three groups before
     * getGroupView indexes past them.
     */
    private static String titles[] = {"原题","答案及详解","题目总结"};
    private static int editIcons[] = {R.drawable.new_favorite_edit_quetion,R.drawable.new_favorite_edit_answer,R.drawable.new_favorite_edit_final};
    private static int loadingIcon = R.drawable.loading;
    private static int takePicIcons[] = {R.drawable.selector_new_favorite_take_pic_question,R.drawable.selector_new_favorite_take_pic_answer,R.drawable.selector_new_favorite_take_pic_summary};
    private static String hints[] = {"题目描述","答案描述","总结描述"};



    public NewFavoriteAdapter(Activity activity,ImageEventListener listener,ArrayList<ArrayList<UploadableImage>> images, ArrayList<String> notes){
        this.activity = activity;
        this.listener = listener;
        this.images = images;
        this.notes = notes;
        init();
    }

    private void init(){


    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View retView = null;
        // getChildType returns 0 for every child, so the single case below builds every child; any
        // other type would leave retView null.
        int type = getChildType(groupPosition,childPosition);
        // Any exception while binding, such as an index past a list, is logged, and null is
        // returned instead of a view.
        try{

            switch(type){
                case 0:
                    ChildViewHolder holder0;
                    if(convertView==null){
                        holder0 = new ChildViewHolder(this);
                        retView = LayoutInflater.from(activity).inflate(R.layout.item_new_favorite_image, null);
                        holder0.button = (ImageButton)retView.findViewById(R.id.ibItemNewFavoriteButton);
                        holder0.image = (ImageView)retView.findViewById(R.id.ivItemNewFavoriteImage);
                        retView.setTag(holder0);
                    }
                    else{
                        holder0 = (ChildViewHolder)convertView.getTag();
                        retView = convertView;
                    }
                    UploadableImage image = images.get(groupPosition).get(childPosition);
                    String path = image.getFilePath();
                    String fileName = image.getFileName();
                    // A new listener is set on every bind, so a recycled row's button reports its
                    // current group and child rather than the ones it was first built for.
                    holder0.button.setOnClickListener(new ImageClickListener2(this,groupPosition,childPosition));
                    ImageLoader2.displayImageWithFallback(holder0.image,path,fileName,loadingIcon,image.getWidth(),image.getHeight(),0);
                    break;
            }

        }catch(Exception ex){
            Logger.error("MyNewFavoriteAdapter", "error: " + ex);
            return null;
        }

        return retView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group reports zero children instead of throwing.
        return groupPosition>=0 && groupPosition<images.size()?images.get(groupPosition).size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return images.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View retView = null;

        // An out-of-range position skips binding and returns null.
        if(groupPosition>=0 && groupPosition<getGroupCount()){
            EditGroupHolder holder1;
            if(convertView==null){
                holder1 = new EditGroupHolder(this);
                retView = LayoutInflater.from(activity).inflate(R.layout.item_new_favourite_edit, null);
                holder1.leftTag = (ImageView)retView.findViewById(R.id.ivItemNewFavoriteLeftTag);
                holder1.tag = (TextView)retView.findViewById(R.id.tvItemNewFavoriteTag);
                holder1.takePicIcon = (ImageView)retView.findViewById(R.id.ivItemNewFavoriteTakePic);
                holder1.note = (EditText)retView.findViewById(R.id.etItemNewFavoriteNote);
                // One watcher is created and attached per inflated header. Rebinds retarget it
                // with setPosition instead of adding another listener, which would pile up on a
                // recycled EditText.
                holder1.watcher = new NoteTextWatcher(this);
                holder1.note.addTextChangedListener(holder1.watcher);

                holder1.topLine = (TextView)retView.findViewById(R.id.tvItemNewFavoriteTopLine);
                retView.setTag(holder1);
            }
            else{
                holder1 = (EditGroupHolder)convertView.getTag();
                retView = convertView;
            }
            holder1.leftTag.setImageResource(editIcons[groupPosition]);
            holder1.takePicIcon.setImageResource(takePicIcons[groupPosition]);
            holder1.note.setHint(hints[groupPosition]);
            // The watcher is disabled while setText loads the stored note, so that the change made
            // in code is not treated as an edit. It is then pointed at this group before being
            // re-enabled, so the next keystroke is credited to the right group.
            holder1.watcher.setEnabled(false);
            holder1.note.setText(notes.get(groupPosition));
            holder1.watcher.setPosition(groupPosition);
            holder1.watcher.setEnabled(true);
            holder1.tag.setText(titles[groupPosition]);
            switch(groupPosition){
                case 0:
                    holder1.tag.setTextColor(LeshangxueApplication.getInstance().getResources().getColor(R.color.new_favorite_question));
                    holder1.topLine.setVisibility(View.GONE);
                    break;
                case 1:
                    holder1.tag.setTextColor(LeshangxueApplication.getInstance().getResources().getColor(R.color.new_favorite_answer));
                    holder1.topLine.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder1.tag.setTextColor(LeshangxueApplication.getInstance().getResources().getColor(R.color.new_favorite_summary));
                    holder1.topLine.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // The listener is rebuilt on each bind so it carries this group's position.
            holder1.takePicIcon.setOnClickListener(new TakePicClickListener(this,groupPosition,activity,listener));
        }
        return retView;
    }

    /**
     * Subclass hook; its signature carries the note text but no group index.
     */
    public abstract void onNoteChanged(String note);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Each group position is its own view type, so a recycled header is reused only for the
        // same section; getGroupTypeCount matches by returning getGroupCount.
        return groupPosition;
    }

    @Override
    public int getGroupTypeCount() {
        return getGroupCount();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        // Must exceed every value getChildType returns, which is only 0 here.
        return 2;
    }
}
