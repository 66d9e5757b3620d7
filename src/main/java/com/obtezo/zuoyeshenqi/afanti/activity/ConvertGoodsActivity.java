/*
 * Lets the user exchange a mall item for the price shown, by filling in a contact form. onCreate
 * runs initViews, loadGoods and fillUserInfo in that order: the views must exist before loadGoods
 * fills them from the parcelable GOODSITEM extra, and fillUserInfo reads goods.getType to show or
 * hide the address row. Package-visible helpers support the submit flow. allowClick drops taps
 * within two seconds of the last accepted one. collectMissingFields lists blank fields.
 * setSubmitting and showFailure change the progress dialog and schedule a follow-up task on a
 * java.util.Timer.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.MallItem;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.Timer;

public class ConvertGoodsActivity extends BaseActivity {


    private ImageView goodsImage;
    private TextView nameView,priceView,detailsView;
    Button submitButton;
    MallItem goods;
    /**
     * Epoch milliseconds of the last accepted tap; the initial 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    ProgressDialog progressDialog;

    private LinearLayout addressLayout;
    EditText name,phone,qq,address,comments;

    /**
     * true shows a fixed message, disables the button and relabels it. false only changes the
     * message, to msg or, when msg is null, a success text ending in the item's price, then
     * schedules ConvertGoodsResetTask after 2000 ms. That task runs on the Timer's background
     * thread, not the UI thread, and the button is not re-enabled here.
     */
    void setSubmitting(boolean isSubmitting, String msg) {
        if (isSubmitting) {
            progressDialog.setMessage("提交申请中");
            progressDialog.show();
            submitButton.setEnabled(false);
            submitButton.setText("正在申请");
        } else {
            if (msg != null) {
                progressDialog.setMessage(msg);
            }
            else {
                progressDialog.setMessage("申请成功，等待审核，学币-"+goods.getPrice());
            }
            new Timer().schedule(new ConvertGoodsResetTask(this), 2000);
        }
    }

    /**
     * A null field or whitespace-only text counts as unfilled.
     */
    private boolean isFilled(EditText ec) {
        if (ec == null || ec.getText().toString().trim().equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Name, phone and QQ are always checked; the address is checked only for type 1, the same type
     * that fillUserInfo shows the address row for. One message is always appended to missingInfo,
     * even when nothing is missing, so callers must check the return value. For example, an empty
     * phone and QQ on a type 2 item returns false, and the message is the prefix followed by the
     * phone and QQ labels.
     */
    boolean collectMissingFields(ArrayList<String> missingInfo) {
        boolean filled = true;
        StringBuilder missedInfo = new StringBuilder();
        missedInfo.append("请将以下信息补充完整：");
        if (!isFilled(name)) {
            missedInfo.append(" "+"姓名"+" ");
            filled = false;
        }
        if (!isFilled(phone)) {
            missedInfo.append(" "+"电话"+" ");
            filled = false;
        }
        if (!isFilled(qq)) {
            missedInfo.append(" QQ ");
            filled = false;
        }
        if (goods.getType()==1 && !isFilled(address)) {
            missedInfo.append(" "+"收货地址"+" ");
            filled = false;
        }
        missingInfo.add(missedInfo.toString());
        return filled;
    }

    private void loadGoods(){
        // goods must be present in the intent; every field read below dereferences it.
        goods = getIntent().getParcelableExtra("GOODSITEM");
        detailsView.setText(""+goods.getDescription());
        nameView.setText(""+goods.getName());
        priceView.setText(""+goods.getPrice());
        // A null URL, or no bitmap returned by ImageCache, leaves the image view as the layout set
        // it.
        if(goods.getImageUrl()!=null ) {
            Bitmap image = ImageCache.getInstance().getBitmap(goods.getImageUrl());
            if (image != null)
                goodsImage.setImageBitmap(image);
        }
    }

    private void initViews(){
        name = (EditText)findViewById(R.id.etConvertGoodsName);
        phone = (EditText)findViewById(R.id.etConvertGoodsPhone);
        qq = (EditText)findViewById(R.id.etConvertGoodsQQ);
        address = (EditText)findViewById(R.id.etConvertGoodsAddress);
        comments = (EditText)findViewById(R.id.etConvertGoodsCommons);
        addressLayout = (LinearLayout)findViewById(R.id.llConvertGoodsAddress);

        nameView = (TextView)findViewById(R.id.tvConvertGoodsName);
        detailsView = (TextView)findViewById(R.id.tvConvertGoodsDetails);
        priceView = (TextView)findViewById(R.id.tvConvertGoodsPrice);

        goodsImage = (ImageView)findViewById(R.id.ivConvertGoodsImg);

        submitButton = (Button)findViewById(R.id.btnConvertGoodsSubmit);

        progressDialog = new ProgressDialog(this);
        // setCancelable(false) keeps Back from closing the dialog while a request is running.
        progressDialog.setProgress(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    /**
     * Only changes the message, so the dialog must already be showing from setSubmitting(true) for
     * it to be seen. ConvertGoodsFailureResetTask follows after 2000 ms on the Timer thread.
     */
    final void showFailure() {
        progressDialog.setMessage("申请失败！请稍后重试");
        new Timer().schedule(new ConvertGoodsFailureResetTask(this), 2000);
    }

    /**
     * Accepts a tap only if at least 2000 ms passed since the last accepted one; rejected taps do
     * not move the window. With an accepted tap at 0 ms, a tap at 1500 ms is rejected and one at
     * 2100 ms is accepted.
     */
    final boolean allowClick(){
        long cur = System.currentTimeMillis();
        if (cur - lastClickTime >= 2000) {
            lastClickTime = cur;
            return true;
        }
        return false;
    }

    private void fillUserInfo(){
        // The QQ is pre-filled only if the stored value parses as a long; null or non-digit text
        // throws, is logged, and leaves the field empty. Parsing also drops leading zeros, so
        // "00123" is shown as "123".
        String storedQQ = UserInfo.getInstance().getQQ();
        try {
            long qqid = Long.parseLong(storedQQ);
            qq.setText("" + qqid);
        } catch (Exception e) {
            Logger.error("ConvertGoodsActivity", "qq error: " + e.toString());
        }
        phone.setText(UserInfo.getInstance().getPhone());

        //set address layout item visible or gone
        switch (goods.getType()) {
            case 1:
                addressLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                addressLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        submitButton.setOnClickListener(new ConvertGoodsSubmitClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_goods);
        setActionBarTitle("兑换商品");

        initViews();
        loadGoods();
        fillUserInfo();
    }
}
