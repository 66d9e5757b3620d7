/*
 * Builds and posts status-bar notifications that open an activity when tapped. Both show methods
 * build with Notification.Builder on API 11 and up, or with a RemoteViews layout below it. They
 * then attach a PendingIntent whose request code is the notification id, add the user's vibration
 * and sound choices, and notify under that id, so a later notification with the same id replaces
 * the earlier one. A large icon comes from AppMessageManager's received bitmap, copied into a
 * static field by isLargeIconReady, and is used only when isServiceRunning also holds.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.obtezo.zuoyeshenqi.afanti.activity.MessageActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionHistoryActivity;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.service.AppMessageManager;
import com.obtezo.zuoyeshenqi.afantix.R;

public class NotificationHelper {

    /**
     * Shared by every call and set only in isLargeIconReady. The callers' && evaluates that method
     * first, so the field is fresh whenever it is read.
     */
    private static Bitmap largeIcon;

    public static Boolean isLargeIconReady(){

        largeIcon = AppMessageManager.getInstance().receivedBitmap;

        if(largeIcon != null){
            return true;
        }
        return false;
    }

    /**
     * Public and reassignable; it is the tap target of showNotificationWithPostId and of the
     * default case in showNotificationWithBundle.
     */
    public static Class<MessageActivity> messageActivity = MessageActivity.class;

    /**
     * questionId serves as both the notification id and the PendingIntent request code. The tap
     * opens the class held in messageActivity, and POST_ID is added only for a positive postId, so
     * 0 or -1 leaves it out.
     */
    @SuppressLint("NewApi")
    public static void showNotificationWithPostId(int questionId,
                                          String title,
                                          String contentIntro,
                                          Class<?> activity,
                                          int postId, Context context) {
        String NotificationTitle = title;
        String NotificationInfo = contentIntro;
        int notificationId = questionId;
        Notification notification = null;

        // API 11 and up uses Notification.Builder, with build() from 16 and getNotification()
        // below; the large icon needs both a cached bitmap and isServiceRunning.
        if (Build.VERSION.SDK_INT >= 11) {

            Notification.Builder builder = new Notification.Builder(context);

            if (NotificationHelper.isLargeIconReady() &&
                    NotificationHelper.isServiceRunning()) {
                builder.setLargeIcon(largeIcon);
                builder.setSmallIcon(R.drawable.ic_launcher);
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher);
            }

            builder.setContentTitle(NotificationTitle);
            builder.setContentText(NotificationInfo);
            builder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }

        } else {
            // Below API 11 a hand-built notification carries the content text as its ticker and in
            // the custom layout's text view.
            notification = new Notification();
            notification.icon = R.drawable.ic_launcher;
            notification.tickerText = NotificationInfo;
            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_question_answer_got);
            contentView.setTextViewText(R.id.tvAnswerNotificationInfomation,
                    NotificationInfo);
            notification.contentView = contentView;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        Intent intent = new Intent();
        intent.setClass(context, messageActivity);
        intent.putExtra("IS_FROM_NOTIFICATION", true);
        if(postId > 0){
            intent.putExtra("POST_ID", postId);
        }
        // CLEAR_TOP brings an existing instance of the target forward and finishes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is the request code, so each notification keeps its own extras;
        // FLAG_UPDATE_CURRENT refreshes them when the same id is shown again.
        PendingIntent pt = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pt;
        applyVibrationAndSound(notification);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }


    /**
     * Same as showNotificationWithBundle with no bundle, so the intent has no extras beyond
     * IS_FROM_NOTIFICATION.
     */
    @SuppressLint("NewApi")
    public static void showNotification(int questionId,
                                        String title,
                                        String contentIntro,
                                        Class<?> activity,
                                        Context context) {

        NotificationHelper.showNotificationWithBundle(
                questionId, title, contentIntro, activity, null, context);
    }

    /**
     * Id 0 opens QuestionHistoryActivity, id 116 opens the caller's activity, and any other id
     * opens messageActivity. Id 0 never gets the cached large icon; when that icon isn't used, an
     * image path under QUESTION_IMAGE in the bundle is decoded as the large icon instead.
     */
    @SuppressLint("NewApi")
    public static void showNotificationWithBundle(int questionId,
                                          String title,
                                          String contentIntro,
                                          Class<?> activity, Bundle bundle, Context context) {
        String NotificationTitle = title;
        String NotificationInfo = contentIntro;
        int notificationId = questionId;

        Class<?> clickActivity = activity;
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= 11) {

            Notification.Builder builder = new Notification.Builder(context);

            if (NotificationHelper.isLargeIconReady() &&
                    NotificationHelper.isServiceRunning() &&
                    (notificationId != 0)) {

                builder.setLargeIcon(largeIcon);
                builder.setSmallIcon(R.drawable.ic_launcher);

            } else if (bundle != null && bundle.containsKey("QUESTION_IMAGE")) {

                // decodeFile returns null when the path can't be decoded, so the icon passed here
                // may be null.
                Bitmap bitmap = BitmapFactory.decodeFile(bundle.getString("QUESTION_IMAGE"));
                builder.setLargeIcon(bitmap);
                builder.setSmallIcon(R.drawable.ic_launcher);

            } else {
                builder.setSmallIcon(R.drawable.ic_launcher);
            }

            builder.setContentTitle(NotificationTitle);
            builder.setContentText(NotificationInfo);
            builder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }

        } else {
            notification = new Notification();
            notification.icon = R.drawable.ic_launcher;
            notification.tickerText = NotificationInfo;
            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_question_answer_got);
            contentView.setTextViewText(R.id.tvAnswerNotificationInfomation,
                    NotificationInfo);
            notification.contentView = contentView;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        Intent intent = new Intent();
        if (notificationId == 0) {
            intent.setClass(context, QuestionHistoryActivity.class);
        } else if (notificationId == 116) {
            intent.setClass(context, clickActivity);
        } else { //默认跳转消息页面
            intent.setClass(context, NotificationHelper.messageActivity);
        }

        intent.putExtra("IS_FROM_NOTIFICATION", true);
        if(bundle != null){
            // Bundle extras are copied after IS_FROM_NOTIFICATION, so a bundle key of that name
            // overrides it.
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pt;
        applyVibrationAndSound(notification);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Both settings default to on when never stored. The flags are ORed into defaults, so nothing
     * already set is cleared; sound on and vibration off adds only DEFAULT_SOUND.
     */
    private static void applyVibrationAndSound(Notification notification) {
        SharedPreferences preferences = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0",
                Context.MODE_PRIVATE);
        Boolean isVibration = preferences.getBoolean("SETTING_VIBRATE", true);
        Boolean isSound = preferences.getBoolean("SETTING_SOUND", true);
        Logger.d("TestSound", "Vibrate:" + isVibration + ", flagSound:" + isSound);
        if (isVibration)
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (isSound)
            notification.defaults |= Notification.DEFAULT_SOUND;
    }

    /**
     * True only when the unread count is exactly 1; 0 or 2 both give false, so no cached large
     * icon is used.
     */
    private static Boolean isServiceRunning(){
        if(AppMessageManager.getInstance().unreadCount == 1){
            return true;
        }
        return false;
    }

}
