/*
 * Two static concurrent maps shared across the process: questions waiting for answers, keyed by
 * position, and running image-upload tasks, keyed by image path. A newer upload for the same path
 * replaces the older task, while a question whose position is already present is not replaced.
 */
package com.obtezo.zuoyeshenqi.afanti.imagecache;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.network.QuestionImageUploadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class QuestionCache
{
    public static ConcurrentHashMap<Integer, Question> questionMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, QuestionImageUploadTask> uploadingMap = new ConcurrentHashMap<String, QuestionImageUploadTask>();

    public static QuestionImageUploadTask getUploading(String path)
    {
        QuestionImageUploadTask result;
        // ConcurrentHashMap rejects null keys, so a null path returns null instead of being passed
        // to get.
        if (path == null)
        {
            result = null;
        } else
        {
            result = uploadingMap.get(path);
        }

        return result;
    }

    public static void removeQuestion(int positionNumber)
    {
        questionMap.remove(positionNumber);
    }

    public static void addAnsweringQuestion(Question question)
    {
        if (question == null)
            return;

        if (question.getPosition() <= 0)
            return;

        // The source type and creation time are stamped even when an entry for this position
        // already exists and the question is not stored.
        question.sourceType = 0;
        question.createTime = System.currentTimeMillis();

        if (questionMap.get(question.position) == null)
        {
            questionMap.put(question.position, question);
        }

        Logger.d("QuestionCache", "toAnswerQuestionMap size is: " + questionMap.size());
    }

    public static void addUploading(Question question, QuestionImageUploadTask task)
    {
        // The image path must not be null, since ConcurrentHashMap.get and put throw on a null
        // key.
        if (uploadingMap.get(question.getImagePath()) == null)
        {
            uploadingMap.put(question.getImagePath(), task);
        } else
        {
            //already exist, so remove it and then put the new one.
            removeUploading(question);
            uploadingMap.put(question.getImagePath(), task);
        }

        Logger.d("QuestionCache", "uploadingQuestionMap size is: " + uploadingMap.size());
    }

    public static void removeUploading(Question question)
    {
        if (question != null && question.getImagePath() != null)
            uploadingMap.remove(question.getImagePath());
    }
}
