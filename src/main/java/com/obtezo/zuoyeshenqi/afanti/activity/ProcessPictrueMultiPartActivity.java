/*
 * Lets the user mark up to three regions on one picture, indexed 0 for question, 1 for answer and
 * 2 for summary, each with its own color and starting fractions. The intent supplies the image
 * PATH, the ID array, and the CAN flags that decide which regions may be added. In the ID array,
 * ids[i] == i marks an active region and -1 an absent one. Checkbox clicks add regions to or
 * remove them from cropView, while a(int) clears an entry in ids. Rotating and submitting are
 * delegated to listeners that receive this activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

public class ProcessPictrueMultiPartActivity extends BaseActivity implements View.OnClickListener,
        com.edmodo.cropper.a.i {

    CropImageView cropView;
    private ImageButton uploadButton;
    private ImageButton rotateButton;
    String imagePath;
    String savedPath;
    /**
     * Indexed by region; onCreate, setupCropView and isIdValid all assume at least three entries.
     */
    int[] ids;
    /**
     * Per-region permission taken from the CAN extra. A false entry disables that checkbox and
     * makes onClick show the matching error message.
     */
    private boolean[] canAddFlags;
    private CheckBox questionCheck;
    private CheckBox answerCheck;
    private CheckBox summaryCheck;
    // 题目框的颜色。
    private int questionColor = 0xFF64B5F6;
    // 答案框的颜色。
    private int answerColor = 0xFFFDD835;
    // 总结框的颜色。
    private int summaryColor = 0xFF6AD88D;

    // 获取裁剪后的图片路径。
    String croppedPath(String path, int which) {
        // Example: "dir/p.jpg" with which 1 gives "dir/p_cropped1.jpg". A path without a dot makes
        // lastIndexOf return -1, and substring then throws.
        return path.substring(0, path.lastIndexOf('.')) + "_cropped" + which + ".jpg";
    }

    private boolean isIdValid(int id) {
        // True only for indexes 0 to 2 whose ids entry is not -1, so ids {0, -1, 2} makes 0 and 2
        // valid.
        return id >= 0 && id < 3 && ids[id] != -1;
    }

    private void setupCropView() {
        //set image
        Bitmap imageMap = loadBitmap();
        // A null bitmap leaves the view without an image, but the rest of the setup still runs.
        if (imageMap != null) {
            cropView.setImageBitmap(imageMap);
        }
        // Registers this activity, so cropView can call a(int) with a region index.
        cropView.setOnRemoveCroper(this);
        int prevId = -1;
        int addNum = 0;
        // Counts the active entries and remembers the last one; for ids {-1, 1, -1} this gives
        // addNum 1 and prevId 1.
        for (int id : ids) {
            if (id != -1) {
                addNum++;
                prevId = id;
            }
        }
        Logger.info("ProcessPictrueMultiPartActivity", "addNum:" + addNum + ", whichAdd:" + prevId);

        // set cropper
        if (addNum == 1) {
            // A region is passed to cropView.b only when exactly one is active; with none or
            // several, nothing is handed over. The per-index arguments match those used in
            // onClick.
            com.edmodo.cropper.a.a crop;
            switch (prevId) {
                case 1:
                    crop = new com.edmodo.cropper.a.a(1, answerColor, 0.1f, 0.4f, 0.1f, 0.35f);
                    break;
                case 2:
                    crop = new com.edmodo.cropper.a.a(2, summaryColor, 0.1f, 0.7f, 0.1f, 0.05f);
                    break;
                // Any unexpected index falls back to the question color and fractions.
                case 0:
                default:
                    crop = new com.edmodo.cropper.a.a(0, questionColor, 0.1f, 0.1f, 0.1f, 0.65f);
                    break;
            }
            cropView.b(crop);
        }
    }

    private Bitmap loadBitmap() {
        return BitmapUtils2.loadScaledBitmap(imagePath, 1000, 1000);
    }

    final void onCropReset() {
    }

    @Override
    public void a(int id) {
        // Out-of-range ids are ignored. An in-range entry is marked absent, so isIdValid later
        // returns false for it.
        if (id >= 0 && id < ids.length) {
            ids[id] = -1;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three checkboxes register this listener in onCreate, so the cast holds for
        // them.
        CheckBox checkBox = (CheckBox) v;
        // errorMsgs is indexed by region, so this array needs at least three entries.
        String errorMsgs[] = getResources().getStringArray(
                R.array.update_new_favorite_error_msg_if_pics_too_many);
        int whichCheck = 0;

        if (checkBox == questionCheck) {
            // Add question
            whichCheck = 0;
        } else if (checkBox == answerCheck) {
            // Add answer
            whichCheck = 1;
        } else if (checkBox == summaryCheck) {
            // Add summary
            whichCheck = 2;
        }
        // A disallowed region only shows its message and returns, without touching ids or
        // cropView.
        if (!canAddFlags[whichCheck]) {
            Toast.makeText(ProcessPictrueMultiPartActivity.this, errorMsgs[whichCheck],
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The checkbox has already toggled by the time onClick runs, so isChecked gives the new
        // state.
        if (checkBox.isChecked()) {
            com.edmodo.cropper.a.a crop = null;
            if (checkBox == questionCheck) {
                StatisticsUtil.onEvent(
                        R.string.umeng1_process_pic_notebook_add_que,
                        this);
                Logger.debug("ProcessPictrueMultiPartActivity", "add question");
                // The entry is set to its own index, which is what isIdValid and setupCropView
                // treat as active.
                ids[0] = 0;
                crop = new com.edmodo.cropper.a.a(0, questionColor, 0.1f, 0.1f, 0.1f, 0.65f);
            } else if (checkBox == answerCheck) {
                StatisticsUtil.onEvent(
                        R.string.umeng1_process_pic_notebook_add_ans,
                        this);
                Logger.debug("ProcessPictrueMultiPartActivity", "add answer");
                ids[1] = 1;
                crop = new com.edmodo.cropper.a.a(1, answerColor, 0.1f, 0.4f, 0.1f, 0.35f);
            } else if (checkBox == summaryCheck) {
                StatisticsUtil.onEvent(
                        R.string.umeng1_process_pic_notebook_add_sum,
                        this);
                Logger.debug("ProcessPictrueMultiPartActivity", "add sumart");
                ids[2] = 2;
                crop = new com.edmodo.cropper.a.a(2, summaryColor, 0.1f, 0.7f, 0.1f, 0.05f);
            }
            // Each add builds a new com.edmodo.cropper.a.a with the same index, color and
            // fractions that setupCropView uses.
            cropView.a(crop);
            checkBox.setChecked(true);
        } else {
            if (checkBox == questionCheck) {
                StatisticsUtil.onEvent(
                        R.string.umeng1_process_pic_notebook_rm_que,
                        this);
                Logger.debug("ProcessPictrueMultiPartActivity", "remove question");
                // Removal passes only the index to cropView.b. ids is not changed on this path;
                // only a(int) writes -1.
                cropView.b(0);
            } else if (checkBox == answerCheck) {
                StatisticsUtil.onEvent(
                        R.string.umeng1_process_pic_notebook_rm_ans,
                        this);
                Logger.debug("ProcessPictrueMultiPartActivity", "remove answer");
                cropView.b(1);
            } else if (checkBox == summaryCheck) {
                StatisticsUtil.onEvent(
                        R.string.umeng1_process_pic_notebook_rm_sum,
                        this);
                Logger.debug("ProcessPictrueMultiPartActivity", "remove sumart");
                cropView.b(2);
            }
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_process_multi_picture);

        imagePath = getIntent().getStringExtra("PATH");
        // ID and CAN are read without null checks, and the checkbox setup below indexes both
        // directly.
        ids = getIntent().getIntArrayExtra("ID");
        canAddFlags = getIntent().getBooleanArrayExtra("CAN");
        Logger.debug("ProcessPictrueMultiPartActivity", "parsedPath is " + imagePath + ", ids is " + ids);

        cropView = (CropImageView) findViewById(R.id.ivProcessPicture);
        uploadButton = (ImageButton) findViewById(R.id.imbUploadProcessPicture);
        rotateButton = (ImageButton) findViewById(R.id.imbRotateProcessPicture);
        questionCheck = (CheckBox) findViewById(R.id.btnProcessPicAddQuestion);
        answerCheck = (CheckBox) findViewById(R.id.btnProcessPicAddAnswer);
        summaryCheck = (CheckBox) findViewById(R.id.btnProcessPicAddSummary);

        questionCheck.setOnClickListener(this);
        answerCheck.setOnClickListener(this);
        summaryCheck.setOnClickListener(this);

        // The initial checked state mirrors ids, and the enabled state mirrors canAddFlags.
        questionCheck.setChecked(isIdValid(0));
        answerCheck.setChecked(isIdValid(1));
        summaryCheck.setChecked(isIdValid(2));
        questionCheck.setEnabled(canAddFlags[0]);
        answerCheck.setEnabled(canAddFlags[1]);
        summaryCheck.setEnabled(canAddFlags[2]);

        // Runs after ids is read, because it counts the active entries.
        setupCropView();

        rotateButton.setOnClickListener(new RotatePictureClickListener(ProcessPictrueMultiPartActivity.this));
        uploadButton.setOnClickListener(new MultiPartSubmitClickListener(ProcessPictrueMultiPartActivity.this));
    }
}
