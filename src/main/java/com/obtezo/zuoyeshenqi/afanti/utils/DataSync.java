/*
 * Every sync method builds an Intent with its extras and sends it through broadcast, which sets
 * the one shared action and limits delivery to this package. syncData instead starts SyncManager's
 * sync.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;

/**
 * Tells the open screens that a question or post changed, by the
 * "com.obtezo.leshangxue.ANSWER_GOT" broadcast their receivers are registered for (extras
 * QUESTION, QUESTION_ID, POST, POST_ID, COMMENT_NUM). The broadcast stays inside this app.
 */
public class DataSync {

    public static final String ACTION_ANSWER_GOT = "com.obtezo.leshangxue.ANSWER_GOT";

    public static void broadcast(Intent intent, Context context) {
        intent.setAction(ACTION_ANSWER_GOT);
        // setPackage restricts the implicit broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void syncQuestion(Question question, Context context) {
        Intent intent = new Intent();
        // The question object travels as an Intent extra, so it must be a type putExtra accepts.
        intent.putExtra("QUESTION", question);
        // QUESTION_ID carries the question's getPosition value.
        intent.putExtra("QUESTION_ID", question.getPosition());
        broadcast(intent, context);
    }

    public static void broadcastQuestion(Question question, Context context) {
        // Same as syncQuestion.
        syncQuestion(question, context);
    }

    public static void syncPost(Post post, Context context) {
        Intent intent = new Intent();
        intent.putExtra("POST", post);
        intent.putExtra("POST_ID", post.getPostId());
        broadcast(intent, context);
    }

    /**
     * The data sync that follows the update prompt: the notebook sync.
     */
    public static void syncData(Context context) {
        SyncManager.getInstance().sync();
    }
}
