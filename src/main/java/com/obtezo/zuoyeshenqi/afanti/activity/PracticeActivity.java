/*
 * Runs one review session over saved collections. onCreate opens the local database for the
 * current user, and initViews queries collections matching the SUBJECT, COLLECTION_STATUS,
 * BEGIN_TIME and END_TIME extras, wraps each in a GraspItem and shows the first one. onAnswered
 * stores each answer's state and times in the database, then either shows the next item or, after
 * the last, starts a record upload and opens ResultOfReportActivity with the counts. currentIndex,
 * totalCount and progress hold the session state shared by these methods, and exitPractice also
 * starts an upload before closing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.adapter.PracticeAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.GraspItem;
import com.obtezo.zuoyeshenqi.afanti.basicclass.GraspReport;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.ExerciseRecordUploader;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class PracticeActivity extends BaseActivity {

    private ArrayList<Collection> collections;
    private ArrayList<GraspItem> exerciseItems;

    private Context context;
    private User user;
    private LocalDbHelper storage;
    private GraspReport exercise;
    private Bundle extras;

    private TextView countText;
    private TextView descriptionText;
    private ProgressBar progressBar;
    private ImageButton getAnswerButton;
    private ImageButton incapableButton;
    private ImageButton capableButton;
    private ImageButton closeButton;
    private ListView imageList;

    /**
     * Zero-based index of the shown item, which also equals the number of items already answered.
     */
    int currentIndex = 0;
    int totalCount = 0;
    /**
     * Progress-bar increase per answered item, recomputed in initViews as 100 / totalCount.
     * Integer division means 3 items give 33, so the bar reads 33, then 66, before the final jump
     * to 100.
     */
    private int stepProgress = 100;
    private int progress = 0;
    int incapableCount = 0;
    int capableCount = 0;

    private void addExerciseItem(Collection collection) {
        GraspItem item = new GraspItem(collection, user);
        exerciseItems.add(item);
    }

    /**
     * Must run after showCurrentItem so the first item already has a start time to copy into the
     * report. A missing BEGIN_TIME or END_TIME makes Long.parseLong throw NumberFormatException.
     */
    private void initExercise(String subject, String beginTime, String endTime) {
        exercise = new GraspReport();
        exercise.setItems(exerciseItems);
        Logger.debug("PracticeActivity *** ", "initExercise, subject is " + subject);
        exercise.setSubject(subject);
        exercise.setBeginTime(Long.parseLong(beginTime));
        exercise.setEndTime(Long.parseLong(endTime));
        if (exerciseItems != null && exerciseItems.size() > 0) {
            exercise.setStartTime(exerciseItems.get(0).getStartTime());
        }
    }

    private void showImages(String[] urls) {
        PracticeAdapter practiceAdapter = new PracticeAdapter(context, urls);
        imageList.setAdapter(practiceAdapter);
        progressBar.setProgress(progress);
        // The counter shows answered items over the total, so the first of three items reads 0/3.
        countText.setText(currentIndex + "/" + totalCount);
    }

    void onAnswered(int state) {
        // hide the description view
        if (descriptionText.getVisibility() == View.VISIBLE) {
            // A text-only item hid the image list, so the list must be made visible again for the
            // next item.
            descriptionText.setVisibility(View.INVISIBLE);
            imageList.setVisibility(View.VISIBLE);
        }

        // set the state of GraspItem
        exerciseItems.get(currentIndex).setState(state);
        // set review interval of GraspItem
        exerciseItems.get(currentIndex).setReviewInterval(0);
        // set end time of GraspItem
        exerciseItems.get(currentIndex).setEndTime(System.currentTimeMillis());

        // The record is saved against the shared exercise report, so initExercise must have run
        // before any answer arrives.
        storage.saveRecord(exerciseItems.get(currentIndex), exercise);
        // Update local database.
        long noteId = exerciseItems.get(currentIndex).getCollection().getNoteId();
        // Writes the same state back to the collection row, keyed by the item's note id.
        storage.updateCollectionState(noteId, state);
        Logger.verbose("PracticeActivity *** ", "Global counter is " + currentIndex);
        // The index advances before the end check, so answering the last of three items makes
        // currentIndex 3 and ends the session.
        currentIndex++;
        if (currentIndex == totalCount) {
            // Upload records to server.
            ExerciseRecordUploader.getInstance().uploadNext();
            progressBar.setProgress(100);
            countText.setText(currentIndex + "/" + totalCount);
            // jump to result of finishing one exercise.
            Intent intent = new Intent(this, ResultOfReportActivity.class);
            // The counts are added to the incoming intent's extras, so ResultOfReportActivity also
            // receives SUBJECT, the time range and every other incoming key.
            extras.putInt("INCAPABLE", incapableCount);
            extras.putInt("CAPABLE", capableCount);
            extras.putInt("TOTAL", totalCount);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        } else {
            progress += stepProgress;
            showCurrentItem();
        }
    }

    private void initViews() {
        getAnswerButton = (ImageButton) findViewById(R.id.getAnswer);
        incapableButton = (ImageButton) findViewById(R.id.incapable);
        capableButton = (ImageButton) findViewById(R.id.capable);
        closeButton = (ImageButton) findViewById(R.id.closePannel);
        progressBar = (ProgressBar) findViewById(R.id.pbPracticeBar);
        countText = (TextView) findViewById(R.id.tvPracticeCount);
        imageList = (ListView) findViewById(R.id.qestionImage);
        descriptionText = (TextView) findViewById(R.id.questionDescription);
        String subject = extras.getString("SUBJECT");
        String collectionStatus = extras.getString("COLLECTION_STATUS");
        String beginTime = extras.getString("BEGIN_TIME");
        String endTime = extras.getString("END_TIME");
        // Fills collections in place, using the four extras exactly as received.
        storage.queryCollections(subject, collectionStatus, beginTime, endTime, collections);
        Logger.verbose("PracticeActivity *** ", "Exercise size " + collections.size());

        // Initialize
        for (Collection collection : collections) {
            Logger.verbose("PracticeActivity *** ", "collection type is " + collection.getType());
            Logger.verbose("PracticeActivity *** ", "collection status is " + collection.getStatus());
            addExerciseItem(collection);
        }
        totalCount = exerciseItems.size();
        // Guards the division; with no matching items, stepProgress keeps its initial 100.
        if (0 != totalCount) {
            stepProgress = 100 / totalCount;
        }

        // Initialize the display.
        showCurrentItem();
        initExercise(subject, beginTime, endTime);
    }

    private void showCurrentItem() {
        GraspItem item = exerciseItems.get(currentIndex);
        int type = item.getNote().getItemType();
        Logger.verbose("PracticeActivity *** ", "collection type is " + type);
        // Any type other than 0, 1 or 2 leaves the previous display unchanged, although the start
        // time is still recorded below.
        switch (type) {
            // One question has more than one image.
            case 0:
                UploadableImage images[] = item.getNote().getQuestionPart().getImages();
                Logger.verbose("PracticeActivity *** ", " iamge array " + images);
                // With no images, the description text is shown instead. This path updates the
                // counter but not the progress bar.
                if (images == null) {
                    String text = item.getNote().getQuestionPart().getDescription();
                    countText.setText(currentIndex + "/" + totalCount);
                    imageList.setVisibility(View.INVISIBLE);
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText(text);
                    break;
                }
                // Local file paths, not remote urls, are handed to the adapter.
                String[] localImage = new String[images.length];
                for (int i = 0; i < images.length; i++) {
                    localImage[i] = images[i].getLocalPath();
                    Logger.verbose("PracticeActivity *** ", "local url is " + localImage[i]);
                }
                showImages(localImage);
                break;
            // A collected question has one image, its local copy.
            case 1:
                showImages(new String[]{
                        item.getNote().getQuestion().getImagePath()
                });
                break;
            // A collected post has one image, its local copy.
            case 2:
                showImages(new String[]{
                        item.getNote().getPost().getExtraImageUrl()
                });
                break;
        }
        // Record the answer start time of the shown item.
        item.setStartTime(System.currentTimeMillis());
    }

    private void bindButtons() {
        // One listener instance serves all four buttons and receives this activity.
        PracticeClickListener listener = new PracticeClickListener(this);
        getAnswerButton.setOnClickListener(listener);
        incapableButton.setOnClickListener(listener);
        capableButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
    }

    public void showDevelopingToast() {
        ToastUtils.showShortToast("\u6b63\u5728\u5f00\u53d1\u4e2d~");
    }

    public void exitPractice() {
        // Even if the user exit the exercise, upload the records.
        ExerciseRecordUploader.getInstance().uploadNext();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        getSupportActionBar().hide();

        extras = getIntent().getExtras();

        context = this;
        // Both lists must exist before initViews, which fills them.
        collections = new ArrayList<Collection>();
        exerciseItems = new ArrayList<GraspItem>();
        user = UserInfo.getInstance();
        // Opens the database named video_storage for the current user's id before initViews
        // queries it.
        storage = LocalDbHelper.initialize(context,
                "video_storage", UserInfo.getInstance().getUserId());
        initViews();
        bindButtons();
    }
}
