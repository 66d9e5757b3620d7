/*
 * Keeps the note being edited as three parallel slots (0 question, 1 answer, 2 summary), each with
 * an image list in images and a description in notes, both handed to the adapter that shows them
 * as expandable groups. A tap on a group's camera icon records the group and opens the picture
 * dialog, whose path comes back through AddFavoriteImageCallback. onActivityResult then copies an
 * album pick to that path, sends the picture to the cropping screen and appends the returned crops
 * to their groups. Submit copies the spinners and the three slots into the Collection and hands
 * everything to FavoriteUploadTask, which reports to AddFavoriteResultHandler.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.adapter.ImageEventListener;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.network.FavoriteUploadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 添加（或编辑）一道自己的错题：题目、答案、总结三组图片和描述，以及年级和学科。
 * Opened with a "COLLECTION" extra it edits that note (fromShow) and returns it under the same key;
 * otherwise it makes a new note. Pictures come from the camera or album (12, 10) and are cropped
 * into the three groups by ProcessPictrueMultiPartActivity (196).
 */
public class AddNewFavoriteActivity extends BaseActivity implements ImageEventListener, View.OnClickListener {

    private static final int MAX_IMAGE_COUNT = 3; //每组最多图片数

    /**
     * Set to this in onCreate and used for dialogs, toasts and intents.
     */
    Context context;
    /**
     * True when the intent carried a COLLECTION extra; it picks the title and keeps submit from
     * stamping a new creation time.
     */
    boolean fromShow;
    String postImagePath; //拍照或相册图片的路径
    private Collection collection;
    /**
     * One list per group, indexed like notes; new pictures are only offered while a group holds
     * fewer than MAX_IMAGE_COUNT.
     */
    private ArrayList<ArrayList<UploadableImage>> images;
    private ArrayList<String> notes;
    private ExpandableListView listView;
    private AddNewFavoriteAdapter adapter;
    private Spinner gradeSpinner;
    private Spinner subjectSpinner;
    /**
     * The group whose camera icon was tapped last; onActivityResult uses it to choose the crop
     * region the crop screen opens with.
     */
    private int takePicGroup;

    /**
     * Joins the server file names of the images with '#', the form Collection reads back.
     */
    public static String joinImageIds(ArrayList<UploadableImage> images) {
        // Gives an empty string for an empty list and puts no '#' at either end: files a and b
        // give a#b.
        StringBuilder ids = new StringBuilder();
        for (UploadableImage image : images) {
            if (ids.length() > 0) {
                ids.append('#');
            }
            ids.append(image.getFileName());
        }
        return ids.toString();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        // Groups are expanded again after every change so each group's images are shown.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private Spinner setupSpinner(int id, int arrayId, String selected) {
        Spinner spinner = (Spinner) findViewById(id);
        String[] items = getResources().getStringArray(arrayId);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items));
        // A value not in the array, null included, selects the first item instead of index -1.
        int index = Arrays.asList(items).indexOf(selected);
        spinner.setSelection(index < 0 ? 0 : index);
        return spinner;
    }

    @Override
    public void onTakePicture(int groupPosition) {
        // Set first so the coming picture result is credited to this group.
        takePicGroup = groupPosition;
        if (images.get(groupPosition).size() >= MAX_IMAGE_COUNT) {
            // The message array is indexed by group, so it needs one entry per group.
            Toast.makeText(context, getResources().getStringArray(R.array.update_new_favorite_error_msg_if_pics_too_many)[groupPosition],
                    Toast.LENGTH_SHORT).show();
            return;
        }
        new AddFavoriteImageCallback(this).showGenerateDialog(this);
    }

    @Override
    public void onImageDelete(int groupPosition, int childPosition) {
        // The item is removed from the list given to the adapter, and refreshList notifies it.
        images.get(groupPosition).remove(childPosition);
        refreshList();
    }

    /**
     * 提交：把三组内容写进collection，再上传图片和错题。
     */
    @Override
    public void onClick(View v) {
        collection.setGrade((String) gradeSpinner.getSelectedItem());
        collection.setSubject((String) subjectSpinner.getSelectedItem());
        collection.setNoteSource(1);
        collection.setUser(UserInfo.getInstance());
        // An edited note keeps its creation time; only a new one is stamped with the current time.
        if (!fromShow) {
            collection.setCreateTime(System.currentTimeMillis());
        }
        // toArray copies each group into a fresh array, so later changes to the lists do not reach
        // the parts.
        collection.setQuestionPart(new Collection.Part().setDescription(notes.get(0))
                .setImages(images.get(0).toArray(new UploadableImage[images.get(0).size()])));
        collection.setAnswerPart(new Collection.Part().setDescription(notes.get(1))
                .setImages(images.get(1).toArray(new UploadableImage[images.get(1).size()])));
        collection.setSummaryPart(new Collection.Part().setDescription(notes.get(2))
                .setImages(images.get(2).toArray(new UploadableImage[images.get(2).size()])));

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在提交...");
        // The progress dialog is only configured here; FavoriteUploadTask gets it along with the
        // raw lists and the collection.
        new FavoriteUploadTask(images, notes, collection, progressDialog, new AddFavoriteResultHandler(this)).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Album request (10): the picked image is written as a JPEG to the dialog's path, so both
        // sources continue with a file at postImagePath.
        if (requestCode == 10 && postImagePath != null) {
            try {
                BitmapUtils2.saveAsJpeg(this, data.getData(), postImagePath);
            } catch (Exception e) {
                Logger.error("AddNewFavoriteActivity", "album image: " + e.toString());
                // A failed copy stops here, so the crop screen is never opened on a missing file.
                return;
            }
        }
        if ((requestCode == 10 || requestCode == 12) && postImagePath != null) {
            // Only the group whose icon was tapped starts with a crop region; the others can be
            // added while they have room.
            int[] ids = new int[]{-1, -1, -1};
            ids[takePicGroup] = takePicGroup;
            boolean[] canAdd = new boolean[3];
            for (int i = 0; i < 3; i++) {
                // Groups already at the limit are passed as false in CAN.
                canAdd[i] = images.get(i).size() < MAX_IMAGE_COUNT;
            }
            startActivityForResult(new Intent(context, ProcessPictrueMultiPartActivity.class)
                    .putExtra("PATH", postImagePath).putExtra("ID", ids).putExtra("CAN", canAdd), 196);
        } else if (requestCode == 196) {
            // The three returned arrays are read by group index, and an empty path means that
            // group got no crop.
            String[] paths = data.getStringArrayExtra("COMPRESSED_PATH");
            int[] widths = data.getIntArrayExtra("WIDTHS");
            int[] heights = data.getIntArrayExtra("HEIGHTS");
            for (int i = 0; i < paths.length; i++) {
                if (!paths[i].equals("")) {
                    UploadableImage image = new UploadableImage();
                    image.setFilePath(paths[i]);
                    image.setWidth(widths[i]);
                    image.setHeight(heights[i]);
                    // The width and height at the same index describe that crop.
                    images.get(i).add(image);
                }
            }
            refreshList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The presence of the extra, not its value, decides edit mode.
        fromShow = getIntent().hasExtra("COLLECTION");
        setTitleWithBackButton(fromShow ? "编辑错题" : "添加错题");
        setContentView(R.layout.activity_add_new_favorite);

        if (fromShow) {
            collection = (Collection) getIntent().getExtras().get("COLLECTION");
            // The loop below indexes 0 to 2, so both of these must give three entries.
            images = Collection.getPartImages(collection);
            notes = Collection.getPartDescriptions(collection);
            // A part without a description gives null, which would be sent as "null".
            for (int i = 0; i < 3; i++) {
                if (notes.get(i) == null) {
                    notes.set(i, "");
                }
            }
        } else {
            collection = new Collection();
            // A new note starts with three empty groups and empty descriptions, the same shape as
            // the edit case.
            images = new ArrayList<>(3);
            notes = new ArrayList<>(3);
            for (int i = 0; i < 3; i++) {
                images.add(new ArrayList<UploadableImage>());
                notes.add("");
            }
        }
        // Grade is preselected from collection.getHintText() and subject from getSubject(); a
        // value that matches no item selects the first one.
        gradeSpinner = setupSpinner(R.id.spAddNewFavoriteGrade, R.array.personality_grades_array, collection.getHintText());
        subjectSpinner = setupSpinner(R.id.spAddNewFavoriteSubject, R.array.question_square_subject_array, collection.getSubject());

        listView = (ExpandableListView) findViewById(R.id.elvAddNewFavorite);
        // The adapter is given the same images and notes lists, and refreshList notifies it
        // whenever this activity changes them.
        adapter = new AddNewFavoriteAdapter(this, this, this, images, notes);
        listView.setAdapter(adapter);
        refreshList();
        findViewById(R.id.btAddNewFavoriteSubmit).setOnClickListener(this);
    }
}
