/*
 * Backs a favorites list with three row layouts: a single placeholder row when the collection list
 * is null or empty, a shadowed image row (type 0) and a text row (type 1), chosen per item by its
 * question mode. getView inflates or reuses the layout for the row's type, keeps the looked-up
 * child views in a holder stored as the view's tag, then calls a bind method that fills them from
 * the Collection. Both bind methods check grade and subject text against string-array resources,
 * falling back to a fixed label, and set the label's background through applyCategoryBackground.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader;
import com.obtezo.zuoyeshenqi.afanti.utils.SubjectIconMapper;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference, so changes the caller makes to this list show up on the next layout pass;
     * a null list is treated the same as an empty one.
     */
    private ArrayList<Collection> collections;

    public FavoriteAdapter(Context context, ArrayList<Collection> collections) {
        this.context = context;
        this.collections = collections;
    }

    /**
     * Three view types, numbered 0, 1 and 2; getItemViewType must stay inside this range for the
     * list view's recycling to work.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * An empty or null list yields type 2, the placeholder; otherwise the item's question mode is
     * used directly as the view type, so a mode of 2 on a real item also gets the placeholder
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (collections == null || collections.size() == 0) {
            return 2;
        } else {
            return collections.get(position).getQuestionMode();
        }
    }

    /**
     * Reports one row for an empty or null list so that the placeholder row is still drawn.
     */
    @Override
    public int getCount() {
        if (collections == null || collections.size() == 0) {
            return 1;
        } else {
            return collections.size();
        }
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
        // Positions outside 0..getCount()-1 return null without building a view.
        if (position < 0 || position >= getCount())
            return null;

        final int type = getItemViewType(position);
        // The placeholder row only inflates its layout and stores the button in a holder; nothing
        // is bound to it.
        if (type == 2) {
            FavoriteEmptyViewHolder holder;
            if (convertView == null) {
                holder = new FavoriteEmptyViewHolder(this);
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view_favorite, null);
                holder.emptyButton = (ImageButton) convertView.findViewById(R.id.ibEmpty);
                convertView.setTag(holder);
            } else {
                holder = (FavoriteEmptyViewHolder) convertView.getTag();
            }

        } else {
            // The list view hands back a convertView of the same view type, so the tag cast in
            // each branch matches the holder created in that branch. A type other than 0, 1 or 2
            // leaves convertView as passed in.
            final Collection collection = collections.get(position);

            if (type == 0) {
                FavoriteShadowedViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_new_favorite_shadowed_image, null);
                    holder = new FavoriteShadowedViewHolder(this);
                    holder.icon = (ImageView) convertView.findViewById(R.id.ivNewFavoriteItemDescriptionInShadow);
                    holder.description = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemDescriptionInShadow);
                    holder.gradeSubject = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemGradeSubject);
                    holder.time = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemTime);
                    holder.whetherKnown = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemWhetherKnown);
                    convertView.setTag(holder);
                } else {
                    holder = (FavoriteShadowedViewHolder) convertView.getTag();
                }
                bindShadowedItem(holder, collection, position);
            } else if (type == 1) {
                FavoriteTextViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_new_favorite_text_image, null);
                    holder = new FavoriteTextViewHolder(this);
                    holder.icon = (ImageView) convertView.findViewById(R.id.ivNewFavoriteItemDescription);
                    holder.description = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemDescription);
                    holder.gradeSubject = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemGradeSubject);
                    holder.time = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemTime);
                    holder.whetherKnown = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemWhetherKnown);
                    holder.errorIcon = (ImageView) convertView.findViewById(R.id.ivNewFavoriteItemError);
                    holder.errorInfo = (TextView) convertView.findViewById(R.id.tvNewFavoriteItemErrorInfo);
                    convertView.setTag(holder);
                } else {
                    holder = (FavoriteTextViewHolder) convertView.getTag();
                }
                bindTextItem(holder, collection, position);
            }
        }

        return convertView;
    }

    /**
     * Fills a text row: description, grade/subject or error block, image and the known/unknown
     * label. Every field is set on both branches of each check, so a reused row does not keep
     * another item's visibility, apart from the known label noted below.
     */
    private void bindTextItem(FavoriteTextViewHolder holder, final Collection collection, int position) {
        // description:
        if (collection.getDescription() != null && !collection.getDescription().equals("")) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(collection.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }
        // Three lines only for item type 0 whose question part has an image array of length zero;
        // a null part or a null image array falls to one line.
        if ((collection.getItemType() == 0 && collection.getQuestionPart() != null &&
                collection.getQuestionPart().getImages() != null && collection.getQuestionPart().getImages().length == 0)) {
            holder.description.setMaxLines(3);
        } else {
            holder.description.setMaxLines(1);
        }
        // grade subject
        if ((collection.getItemType() == 1 && !collection.isQuestionOnly())) {
            // Item type 1 that is not question-only shows the error icon and text instead of the
            // grade/subject label and time.
            holder.gradeSubject.setVisibility(View.GONE);
            holder.errorIcon.setVisibility(View.VISIBLE);
            holder.errorInfo.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
        } else {
            holder.gradeSubject.setVisibility(View.VISIBLE);
            holder.errorIcon.setVisibility(View.GONE);
            holder.errorInfo.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);

            // Hint text and subject come from the collection itself for item type 0, its question
            // for type 1 and its post for type 2; any other type leaves both empty.
            String g1 = "";
            String s1 = "";
            switch (collection.getItemType()) {
                case 0:
                    g1 = collection.getHintText();
                    s1 = collection.getSubject();
                    break;
                case 1:
                    g1 = collection.getQuestion().getHintText();
                    s1 = collection.getQuestion().getSubject();
                    break;
                case 2:
                    g1 = collection.getPost().getHintText();
                    s1 = collection.getPost().getSubject();
                    break;
                default:
                    break;
            }
            // The background is picked from the raw subject before it is checked against the
            // filter array, so an unlisted subject can still get its own background while the text
            // shows the fallback label.
            applyCategoryBackground(holder.gradeSubject, s1);
            String grade, subject;

            // The grade is kept only when its trimmed text matches an entry of the grades array,
            // but the untrimmed text is what gets displayed.
            if (g1 == null || !isPersonalityGrade(g1)) {
                grade = "";
            } else {
                grade = String.copyValueOf(g1.toCharArray());
            }
            if (s1 == null || s1.equals("") || !isFavoriteSubject(s1)) {
                subject = "其他";
            } else {
                subject = String.copyValueOf(s1.toCharArray());
            }
            // An unrecognised grade leaves a leading space: a null grade with a null subject shows
            // a space followed by the fallback label.
            holder.gradeSubject.setText(grade + " " + subject);
            holder.time.setText(collection.getFormattedTime());
        }
        // image
        String [] urls = collection.getImageUrls();
        // Reads the first two entries, so getImageUrls must return at least two elements; the icon
        // is hidden only when both are null or empty.
        if ((urls[0] == null || urls[0].equals("")) && (urls[1] == null || urls[1].equals(""))) {
            holder.icon.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().loadCollectionImage(holder.icon, collection,
                    R.drawable.loading, position);
            holder.icon.setVisibility(View.VISIBLE);
        }
        // known or not
        if (collection.getExtraCount() == 1) {
            // Only counts 1 and 0 set the label; any other value leaves the text the reused row
            // already had.
            holder.whetherKnown.setText("会");
        } else if (collection.getExtraCount() == 0) {
            holder.whetherKnown.setText("不会");
        }
    }

    /**
     * Loads the grades array from resources on every call and compares the trimmed input to each
     * entry exactly and case-sensitively; false when nothing matches.
     */
    private boolean isPersonalityGrade(String g) {
        String[] grades = context.getResources().getStringArray(R.array.personality_grades_array);
        boolean isPersonalityGrade = false;
        for (String pg : grades) {
            if (g.trim().equals(pg)) {
                isPersonalityGrade = true;
                break;
            }
        }
        return isPersonalityGrade;
    }

    /**
     * Same matching as isPersonalityGrade, against the subject filter array.
     */
    private boolean isFavoriteSubject(String s) {
        String [] ss = context.getResources().getStringArray(R.array.new_favorite_list_filter_subject_array);
        boolean isFavoriteSubj = false;
        for (String fs : ss) {
            if (s.trim().equals(fs)) {
                isFavoriteSubj = true;
                break;
            }
        }
        return isFavoriteSubj;
    }

    /**
     * Fills a shadowed row from the collection's question, which must be non-null; the image is
     * always requested, without the URL check the text row does.
     */
    private void bindShadowedItem(FavoriteShadowedViewHolder holder, final Collection collection,
                                  int position) {
        final Question question = collection.getQuestion();
        // image
        ImageLoader.getInstance().loadCollectionImage(holder.icon, collection,
                R.drawable.loading, position);
        // description
        holder.description.setText(question.getAbstract());
        // grade and subject
        String grade;
        StringBuilder sb = new StringBuilder();
        // A valid grade is appended with a trailing space, then the subject or the fallback label,
        // so a valid grade and subject produce "grade subject" after trimming.
        if (question.getHintText() == null || question.getHintText().equals("") || !isPersonalityGrade(question.getHintText())) {
        } else {
            sb.append(question.getHintText() + " ");
        }
        if (question.getSubject() == null || question.getSubject().equals("") ||
                !isFavoriteSubject(question.getSubject())) {
            sb.append("其他");
        } else {
            sb.append(question.getSubject());
        }
        applyCategoryBackground(holder.gradeSubject, question.getSubject());
        grade = sb.toString().trim();
        // Any text containing "null" is replaced by the fallback label.
        if (grade.contains("null") || grade.equals("")) {
            holder.gradeSubject.setText("其他");
        } else {
            holder.gradeSubject.setText(grade);
        }
        // time
        holder.time.setText(question.getFormattedTime());
        // known or not
        if (collection.getExtraCount() == 1) {
            holder.whetherKnown.setText("会");
        } else if (collection.getExtraCount() == 0) {
            holder.whetherKnown.setText("不会");
        }
    }

    /**
     * Null or blank subjects are mapped with the fallback label, so the icon mapper is never asked
     * for a null key.
     */
    private void applyCategoryBackground(TextView label, String subject) {
        subject = (subject == null || subject.trim().equals("")) ? "其他" : subject;
        label.setBackgroundResource(SubjectIconMapper.getSubjectIconRes(subject));
    }

}
