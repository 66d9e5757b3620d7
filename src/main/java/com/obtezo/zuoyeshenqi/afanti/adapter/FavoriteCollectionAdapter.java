/*
 * Read-only expandable list of a saved favourite. It has three fixed groups (question, answer and
 * summary parts); each header shows a coloured title, an icon and the part's description, and the
 * group's children are that part's images. Every call reads collection.collection afresh rather
 * than caching it, so a later rebind shows whatever Collection the holder then contains. Missing
 * parts become empty Parts through part(), giving zero children. Child images load through
 * ImageLoader2 with a running index over all groups, which getFlatChildPosition builds from
 * getChildrenCount.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.CollectionHolder;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afantix.R;

// 显示收藏夹列表项
public class FavoriteCollectionAdapter extends BaseExpandableListAdapter {

    private CollectionHolder collection;
    /**
     * Indexed by groupPosition, in the same order as the question, answer and summary cases in the
     * switches below.
     */
    private static String titles[] = {"原题","答案及详解","题目总结"};
    private static int icons[] = {R.drawable.new_favorite_edit_quetion,R.drawable.new_favorite_edit_answer,R.drawable.new_favorite_edit_final};
    private static int loadingIcon = R.drawable.loading;
    private Context context;

    public FavoriteCollectionAdapter(Context context, CollectionHolder collection){
        this.collection = collection;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // Fixed at three: titles, icons and every switch cover only positions 0 to 2.
        return 3;
    }

    /**
     * A part the note lacks (Collection builds none for an empty part) shows as an empty one.
     */
    private static Collection.Part part(Collection.Part part) {
        return part == null ? new Collection.Part() : part;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null images array counts as zero children.
        Collection c = collection.collection;
        UploadableImage[] images = null;
        // A position outside 0 to 2 leaves images null, so such a group also reports zero
        // children.
        switch (groupPosition){
            case 0:
                images = part(c.getQuestionPart()).getImages();
                break;
            case 1:
                images = part(c.getAnswerPart()).getImages();
                break;
            case 2:
                images = part(c.getSummaryPart()).getImages();
                break;
        }
        return images==null?0:images.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups and children carry no item objects and all ids are 0; views are built directly
        // from the Collection, which matches hasStableIds returning false.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Collection c = collection.collection;
        View retView = null;
        // An out-of-range position skips binding and returns null.
        if(groupPosition>=0 && groupPosition<getGroupCount()){
            GroupViewHolder holder;
            // For a new row, inflate without a parent and keep the four subviews in a
            // GroupViewHolder stored as the view's tag; a recycled row reuses that holder.
            if(convertView==null){
                retView = LayoutInflater.from(context).inflate(R.layout.item_show_favourite_edit,null);
                holder = new GroupViewHolder(this);
                holder.leftTag = (ImageView)retView.findViewById(R.id.ivItemShowFavoriteLeftTag);
                holder.topLine = (TextView)retView.findViewById(R.id.tvItemShowFavoriteTopLine);
                holder.tag = (TextView)retView.findViewById(R.id.tvItemShowFavoriteTag);
                holder.note = (TextView)retView.findViewById(R.id.tvItemShowFavoriteNote);
                retView.setTag(holder);
            }
            else{
                holder = (GroupViewHolder)convertView.getTag();
                retView = convertView;
            }

            // Every field is reset on each bind, because a recycled header may still carry another
            // group's icon, colour, top-line visibility or note.
            holder.leftTag.setImageResource(icons[groupPosition]);
            holder.tag.setText(titles[groupPosition]);
            String note = null;
            // The separator above the header is hidden only for the first group.
            switch (groupPosition){
                case 0:
                    note = part(c.getQuestionPart()).getDescription();
                    holder.tag.setTextColor(LeshangxueApplication.getInstance().getResources().getColor(R.color.new_favorite_question));
                    holder.topLine.setVisibility(View.GONE);
                    break;
                case 1:
                    note = part(c.getAnswerPart()).getDescription();
                    holder.tag.setTextColor(LeshangxueApplication.getInstance().getResources().getColor(R.color.new_favorite_answer));
                    holder.topLine.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    note = part(c.getSummaryPart()).getDescription();
                    holder.tag.setTextColor(LeshangxueApplication.getInstance().getResources().getColor(R.color.new_favorite_summary));
                    holder.topLine.setVisibility(View.VISIBLE);
                    break;
            }
            // A null or whitespace-only description clears the text. The note stays visible in
            // both branches, so old text from a recycled row never remains.
            if(note == null || note.trim().equals(""))
            {
                holder.note.setText("");
                holder.note.setVisibility(View.VISIBLE);
            }
            else{
                holder.note.setVisibility(View.VISIBLE);
                holder.note.setText(note);
            }

        }
        return retView;
    }

    /**
     * Turns (group, child) into one running index across groups. Example: with 2 question images
     * and 3 answer images, group 1 child 1 gives 2 + 1 = 3. It calls getChildrenCount once for
     * each earlier group.
     */
    private int getFlatChildPosition(int groupPosition, int childPosition) {
        int flatPosition = 0;
        for (int i = 0; i < groupPosition; i++) {
            flatPosition += this.getChildrenCount(i);
        }

        flatPosition += childPosition;
        return flatPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Collection c = collection.collection;
        UploadableImage image = null;
        ChildViewHolder holder;
        // Inflate and cache a ChildViewHolder only for a new row; recycled rows reuse the holder
        // from their tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_favorite_image,null);
            holder = new ChildViewHolder(this);
            holder.button = (ImageButton)convertView.findViewById(R.id.ibItemNewFavoriteButton);
            holder.image = (ImageView)convertView.findViewById(R.id.ivItemNewFavoriteImage);
            convertView.setTag(holder);
        }
        else{
            holder = (ChildViewHolder)convertView.getTag();
        }

        // The image button is hidden on every bind, and INVISIBLE keeps its layout space; no click
        // listener is set in this adapter.
        holder.button.setVisibility(View.INVISIBLE);
        switch(groupPosition){
            case 0:
                // childPosition must be below the image count that getChildrenCount reported for
                // this group.
                image = part(c.getQuestionPart()).getImages()[childPosition];
                break;
            case 1:
                image = part(c.getAnswerPart()).getImages()[childPosition];
                break;
            case 2:
                image = part(c.getSummaryPart()).getImages()[childPosition];
                break;
        }

        String path = image.getFilePath();
        String fileName = image.getFileName();
        // Width and height are passed as 0, and the last argument is the flat index from
        // getFlatChildPosition.
        ImageLoader2.displayImageWithFallback(holder.image,path,fileName,loadingIcon,0,0,getFlatChildPosition(groupPosition,childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected; rows only display images.
        return false;
    }
}
