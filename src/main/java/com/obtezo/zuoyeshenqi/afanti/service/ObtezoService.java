/*
 * Background service that polls for answers to uploaded questions and records each outcome. Each
 * start command schedules a 500 ms heartbeat task and registers a connectivity receiver, each at
 * most once, and it also queues pending questions from the local database. pullAnswers parses the
 * server reply held in responseJson and matches each result to a question in QuestionCache. A
 * question that is answered, not found or timed out leaves the cache, is written to the local
 * database and synced, and is announced by notification when LeshangxueApplication.stateFlag is
 * false. uploadPendingData hands the unprocessed ids to a LoginThread, and incrementTick posts
 * message 3489 to the handler every 1202 calls.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionHistoryActivity;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.imagecache.HtmlFileWriter;
import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.sync.CollectionSynchronizer;
import com.obtezo.zuoyeshenqi.afanti.utils.DataSync;
import com.obtezo.zuoyeshenqi.afanti.utils.JsonIntParser;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.NotificationHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.PointManager;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObtezoService extends Service {

    public static AtomicBoolean isBusy = new AtomicBoolean(false);

    Question currentQuestion;
    AtomicInteger pullCount = new AtomicInteger();
    AtomicBoolean isWaiting = new AtomicBoolean(false);
    AtomicInteger retryCount = new AtomicInteger();
    int timeoutSeconds = 120;
    AtomicBoolean processing = new AtomicBoolean(false);
    boolean paused = false;
    private boolean timerStarted = false;
    AtomicBoolean isPulling = new AtomicBoolean(false);
    AtomicBoolean isChecking = new AtomicBoolean(false);
    private long lastPollTime = 0;
    private boolean initialized = false;
    AtomicBoolean networkAvailable = new AtomicBoolean(false);
    static AtomicBoolean running = new AtomicBoolean(false);

    private ConnectivityReceiver connectivityReceiver;

    private int tickCount = 0;

    String pendingImage = null;

    /**
     * Raw JSON array parsed by pullAnswers: element 0 is the status string and element 1 is a JSON
     * array of per-question results.
     */
    String responseJson;
    String userToken;
    String statusText;

    // service的handler
    Handler handler = new ServiceMessageHandler(ObtezoService.this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStart(intent);
        // START_STICKY asks Android to recreate the service after it is killed, and the intent may
        // then be null; handleStart never reads it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Each start registers the receiver at most once, so one unregister is enough.
        super.onDestroy();
        // a destroyed service polls no more (a restart schedules a new timer's task)
        pollTimer.cancel();

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    private void handleStart(Intent intent) {

        // The guard is needed because a TimerTask can be scheduled only once, and a second
        // schedule of pollTask would throw IllegalStateException.
        if (!timerStarted) {
            timerStarted = true;
            processing.set(false);
            // The first run is immediate, then one every 500 ms on the Timer's own thread, not the
            // main thread.
            pollTimer.schedule(pollTask, 0, 500L);
        }

        if (connectivityReceiver == null) {

            final IntentFilter theFilter = new IntentFilter();
            theFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            connectivityReceiver = new ConnectivityReceiver(ObtezoService.this);

            this.registerReceiver(connectivityReceiver, theFilter);
        }

        // This runs on every start command, not just the first, and flushStorage logs its own
        // failures.
        flushStorage();

        Logger.d("Answer service", "service started");
    }

    /**
     * Counts one more pull for a question that got no usable result. For example, a question at
     * timePulled 44 reaches 45 here, is marked status 2, dropped from the cache, saved, counted
     * into the history event, synced and notified; below 45 only the counter changes.
     */
    private void checkQuestionTimeout(Question question) {
        question.timePulled++;
        if (question.timePulled >= 45) {    // pull 45次后算超时
            // 超时了
            question.setStatus(2);
            QuestionCache.removeQuestion(question.getPosition());
            Context context = getApplicationContext();
            // Every database use here opens a helper for the current user and releases it as soon
            // as the writes are done.
            LocalDbHelper helper = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
            // 直接更新
            helper.updateQuestionByType(question, 2);
            int unread = helper.countPendingNotifications();
            PointManager.getInstance().recordEvent("LITTLE_POINT_QUESTION_HISTORY").add(unread);
            helper.releaseDatabase();
            DataSync.syncQuestion(question, context);

            Bundle extra = new Bundle();
            Logger.w("Service question image: *** ", question.getImagePath());
            extra.putString("QUESTION_IMAGE", question.getImagePath());
            // Every notification in this class uses request id 0.
            int requestId = 0;
            if (!LeshangxueApplication.stateFlag) {
                NotificationHelper.showNotificationWithBundle(requestId, "题目助手",
                        "抱歉，答案没找到..", QuestionHistoryActivity.class, extra, context);
            }
        }
    }

    /**
     * Handles only a status that decodes to 0; any other status, or any exception, sends every
     * cached question to checkAllQuestions. An exception part way through the list stops the loop,
     * so questions already handled keep their updates while the rest get one pull counted.
     * processing is cleared whichever path runs.
     */
    final void pullAnswers() {
        try {
            // 获取json数组
            JSONArray body = new JSONArray(responseJson);
            // 第一个元素为status
            String status = body.getString(0);
            // 每个问题的结果都在第二个元素
            if (StatusDecoder.getStatus(status) == 0) {
                String answerImageSearchResDetailList = body.getString(1);
                JSONArray answersJSON = new JSONArray(answerImageSearchResDetailList);
                for (int i = 0; i < answersJSON.length(); i++) {
                    String answerJSON = answersJSON.getString(i);
                    // is_figured_out is read as an int; 1 means the answer was found and is
                    // handled by the block below.
                    int isReady = StatusDecoder.getStatusField(answerJSON, "is_figured_out");
                    int questionId = StatusDecoder.getStatusField(answerJSON, "image_search_id");
                    // A question missing from the cache gives null here, and its result is
                    // skipped.
                    Question question = QuestionCache.questionMap.get(questionId);
                    if (question == null) {
                        continue;
                    }

                    Logger.d("Answer service", "question answered, id is: " + questionId + " is figured out: " + isReady);

                    String notificationString = null;
                    // This stays -1 unless an answer was found, so a cost time is stored only for
                    // found answers, and only when it is positive.
                    int costTime = -1;
                    if (isReady == 1) {

                        Logger.d("Answer service", "ANSWER FOUND!!!!");
                        notificationString = "答案找到啦!";

                        // 保存html文件到本地
                        String htmlString = StatusDecoder.getStringField(answerJSON,
                                "answer_html_content");
                        String htmlPath = StorageUtils.getHtmlDir(getApplicationContext());
                        if (htmlPath != null) {
                            // The file is named by question id, e.g. id 42 gives
                            // <htmlDir>/42.html; nothing is written when getHtmlDir returns null.
                            String htmlFile = htmlPath + File.separator + questionId + ".html";
                            HtmlFileWriter.write(htmlString, htmlFile);
                        }

                        // 保存answer的其它相关信息，设置question对象
                        String statusHint = StatusDecoder.getStringField(answerJSON, "grade");
                        String subject = StatusDecoder.getStringField(answerJSON, "subject");
                        if (subject != null) {
                            Logger.d("Answer service", "question subject is " + subject);
                        }
                        String knowledgePoint = StatusDecoder.getStringField(answerJSON, "knowledge_point");
                        String _abstract = StatusDecoder.getStringField(answerJSON, "abstract");
                        int sort = StatusDecoder.getStatusField(answerJSON, "in_my_notebook");
                        question.setStatusHint(statusHint);
                        question.setSubject(subject);
                        question.setKnowledgePoint(knowledgePoint);
                        question.setAbstract(_abstract);
                        question.setSortOrder(sort);
                        if (sort == 1) {
                            // 在服务器上是已收藏状态
                            CollectionSynchronizer.getInstance().startSynchronization();
                        }
                        // 处理时间
                        costTime = StatusDecoder.getStatusField(answerJSON, "cost_time");
                    }
                    // A result that arrives counts as a pull too, on the same counter that
                    // checkQuestionTimeout raises.
                    question.timePulled++;
                    // The mapping is plain arithmetic: isReady 1 gives status 1, 0 gives 2, and 2
                    // gives 0.
                    question.setStatus(2 - isReady);
                    Logger.d("Answer service", "Question timePulled is " + question.timePulled + " question_status is " + question.getStatus().index);
                    // A status index of 0 means the question is still pending. It stays cached for
                    // the next poll until the pull count reaches 45; then it is finished as status
                    // 2, like a timeout.
                    if (question.getStatus().index == 0) {
                        if (question.timePulled >= 45) {
                            question.setStatus(2);
                        } else {
                            continue;
                        }
                    }

                    // A result that will not parse as an object only skips the recognized_tag
                    // step; the question is still finished below.
                    JSONObject answerJson = null;
                    try {
                        answerJson = new JSONObject(answerJSON);
                    } catch (Exception e) {
                        Logger.w("Answer service", "answerJSON exception, " + e.toString());
                    }
                    if (answerJson != null) {
                        int recognizedTag = JsonIntParser.getIntOrDefault(answerJson, "recognized_tag", 0);
                        question.setErrorCode(recognizedTag);
                        // A rank is read only for tags in (10000, 20000]; for example 15000
                        // qualifies and 10000 does not.
                        if (recognizedTag > 10000 && recognizedTag <= 20000) {
                            int rank = JsonIntParser.getIntOrDefault(answerJson, "enabled_to_square", 0);
                            question.setRank(rank);
                        }
                    }

                    // From here on the question is final, and removing it from the cache means
                    // later polls and timeout checks skip it.
                    QuestionCache.removeQuestion(questionId);
                    Context context = getApplicationContext();
                    LocalDbHelper helper = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
                    int questionExists = helper.checkQuestionExists(question);
                    // A result of 0 takes the guest update path and 1 the user path; any other
                    // value writes nothing, but the question is still synced and notified.
                    if (questionExists == 0) {
                        helper.updateQuestionStatusForGuest(question, 2);
                        // The cost time is written as a second update of type 3, after the type-2
                        // status update.
                        if (costTime > 0) {
                            question.setCostTime(costTime);
                            helper.updateQuestionStatusForGuest(question, 3);
                        }
                    } else if (questionExists == 1) {
                        helper.updateQuestionByType(question, 2);
                        if (costTime > 0) {
                            question.setCostTime(costTime);
                            helper.updateQuestionByType(question, 3);
                        }
                    }
                    int unRead = helper.countPendingNotifications();
                    PointManager.getInstance().recordEvent(
                            "LITTLE_POINT_QUESTION_HISTORY").add(unRead);
                    helper.releaseDatabase();
                    // This is reached for a result that was not found and for a pending question
                    // that has hit the pull limit.
                    if (notificationString==null) {
                        notificationString = "抱歉，答案没找到..";
                    }

                    DataSync.syncQuestion(question, context);
                    Bundle extra = new Bundle();
                    extra.putString("QUESTION_IMAGE", question.getImagePath());
                    if (!LeshangxueApplication.stateFlag) {
                        NotificationHelper.showNotificationWithBundle(0, "题目助手",
                                notificationString, QuestionHistoryActivity.class, extra, context);
                    }
                }
            } else {
                checkAllQuestions();
            }
        } catch (Exception e) {
            Logger.w("Answer service", e.toString());
            checkAllQuestions();
        }
        processing.set(false);
    }

    /**
     * Marks the question as failed with status -1, saves it with update type 2 and syncs it.
     * Unlike a timeout, it neither removes the question from the cache nor posts a notification; a
     * null question is ignored.
     */
    final void handleUploadFailure(Question question) {
        if (question != null) {
            // set the question to failed state
            question.setStatus(-1);

            Context context = getApplicationContext();
            LocalDbHelper helper = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
            helper.updateQuestionByType(question, 2);
            helper.releaseDatabase();

            DataSync.syncQuestion(question, context);
            Logger.d("Answer service", "upload failed...");
        }
    }

    /**
     * Used when the reply gives no per-question results, and each cached question gets one timeout
     * pull counted.
     */
    private void checkAllQuestions() {
        Map<Integer, Question> answers = QuestionCache.questionMap;
        for (int questionId : answers.keySet()) {
            Question question = answers.get(questionId);
            checkQuestionTimeout(question);
        }
    }

    private void flushStorage() {
        try {
            Context context = getApplicationContext();
            LocalDbHelper helper = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
            // Any exception is logged and swallowed, so the service start goes on.
            helper.queuePendingQuestions();
            helper.releaseDatabase();
        } catch (Exception e) {
            Logger.w("Answer service", e.toString());
        }
    }

    /**
     * The unprocessed ids come back as one string, and the database is released before LoginThread
     * starts, so the thread does not hold this helper.
     */
    final void uploadPendingData() {
        Context context = getApplicationContext();
        LocalDbHelper dbHelper = LocalDbHelper.initialize(context, "video_storage",
                UserInfo.getInstance().userId);
        String unprocessedIdArray = dbHelper.getUnprocessedQuestionIds();
        dbHelper.releaseDatabase();

        LoginThread loginThread = new LoginThread(this, unprocessedIdArray);
        loginThread.start();
    }

    /**
     * The compare reads the value before the increment, so after a reset the message goes out on
     * the 1202nd call (old value 1201), then again every 1202 calls. synchronized keeps the count
     * exact when several threads call it.
     */
    final synchronized void incrementTick() {
        if (tickCount++ > 1200) {
            tickCount = 0;
            handler.sendEmptyMessage(3489);
        }
    }

    /**
     * It is created with the service, so onDestroy can cancel it even if handleStart never ran.
     */
    private Timer pollTimer = new Timer();
    private TimerTask pollTask = new ServiceHeartbeatTask(ObtezoService.this);

}
