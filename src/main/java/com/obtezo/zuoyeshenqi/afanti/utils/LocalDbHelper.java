/*
 * Keeps the app's local SQLite data (per-user question, post, message and reply tables, plus
 * shared collection, exercise and synchronize tables) and converts rows to and from the basicclass
 * model objects. initialize fills the static table names from a user id and must run before any
 * query, because every SQL string is built from them. Most data methods bracket their work with
 * incrementRefCount and decrementRefCount and first call a create or ensure method. That method
 * both issues CREATE TABLE IF NOT EXISTS and stores the open handle in the shared database field
 * that the following SQL uses. The handle stays open between calls, and this class closes it only
 * in closeDatabase once the reference count is zero or lower, since close() is overridden to
 * throw.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.GraspItem;
import com.obtezo.zuoyeshenqi.afanti.basicclass.GraspReport;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Message2;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LocalDbHelper extends SQLiteOpenHelper {
    /**
     * Static table names shared by every instance of the helper, rebuilt on each initialize call;
     * while they are unset, any SQL built from them names no real table.
     */
    public static String userTablePrefix;
    public static String qaTable;
    public static String postTable;
    public static String msgTable;
    public static String replyTable;
    /**
     * Column names used when building SQL. Only some columns go through these fields; the rest
     * appear as literals, so changing a field alters the CREATE statements and reads that use it
     * but not the literal references elsewhere.
     */
    public String questionThumbUrlColumn = "questionThumbUrl";
    public String postIdColumn = "post_id";
    public String photoUrlColumn = "photoUrl";
    public String questionSquareTimeColumn = "questionSquareTime";
    public String submitTimeColumn = "submit_time";
    public String questionInformationColumn = "question_information";
    public String coinsCountColumn = "coins_count";
    public String replaysCountColumn = "replays_count";
    public String mentionStatusColumn = "mention_status";
    public String resolveStatusColumn = "resolve_status";
    public String rewardsColumn = "rewards";
    public String atFriendsNameColumn = "atFriendsName";
    public String messageIdColumn = "message_id";
    public String messageTypeColumn = "message_type";
    public String messageSentTimeColumn = "message_sent_time";
    public String messageContentColumn = "message_content";
    public String messageReadedColumn = "message_readed";
    public String messageUserIdColumn = "message_userid";
    /**
     * Holds the same "post_id" text as postIdColumn. In the message tables it holds the post a
     * message refers to, filled from Message2.getFlag in saveMessage and matched by
     * markMessagesRead and hasSpecialMessage.
     */
    public String postIdAliasColumn = "post_id";
    /**
     * Guest question table, always v2_user0_qa whatever id initialize receives; several methods
     * read it or fall back to it regardless of the current user.
     */
    public static String defaultQaTable;
    static String dbName;
    static Context appContext;
    static int userId;
    /**
     * Handle shared by all methods. Each create or ensure method reassigns it from getDatabase
     * before the SQL that follows, so a query run without that step uses whatever handle was
     * stored last.
     */
    private SQLiteDatabase database;
    /**
     * Counts callers currently inside a database operation; closeDatabase only closes the handle
     * when this is zero or below.
     */
    private int referenceCount;

    /**
     * dbVersion goes to SQLiteOpenHelper, which compares it with the stored version and calls
     * onUpgrade when it is higher; onCreate does nothing because tables are created on demand.
     */
    LocalDbHelper(Context context, String name, int version, SQLiteDatabase.CursorFactory factory, int dbVersion) {
        super(context, name, factory, dbVersion);
    }

    /**
     * Builds a Question from the current row of a question table; the caller must already have
     * moved the cursor onto a row. Columns and setters pair by position in this mapping rather
     * than by name (install_id feeds setText, is_help feeds setViewCount, third_part_push_id feeds
     * setAnswerState). insertQuestion writes those columns from the matching getters, so a change
     * here must be mirrored there.
     */
    private Question readQuestion(Cursor cursor) {
        Question question = new Question();
        question.initUser(cursor.getInt(cursor.getColumnIndex("user_id")));
        question.setText(cursor.getString(cursor.getColumnIndex("install_id")));
        question.setAnswerState(cursor.getInt(cursor.getColumnIndex("third_part_push_id")));
        question.setImagePath(cursor.getString(cursor.getColumnIndex("client_image_name")));
        question.setCreateTime(cursor.getLong(cursor.getColumnIndex("upload_time")));
        question.setStatusHint(cursor.getString(cursor.getColumnIndex("question_grade")));
        question.setKnowledgePoint(cursor.getString(cursor.getColumnIndex("question_knowledge_point")));
        question.setSubject(cursor.getString(cursor.getColumnIndex("question_subject")));
        question.setAbstract(cursor.getString(cursor.getColumnIndex("question_abstract")));
        int questionStatus = cursor.getInt(cursor.getColumnIndex("question_status"));
        // A stored status of -2 is kept only while QuestionCache still holds an upload for this
        // image path; otherwise it reads back as -1, the same value updateQuestionByType type 7
        // writes for all -2 rows. Example: status -2 for "a.jpg" with no cached upload becomes -1.
        if (questionStatus == -2 && QuestionCache.getUploading(question.getImagePath()) == null) {
            question.setStatus(-1);
        } else {
            question.setStatus(questionStatus);
        }
        question.setPosition(cursor.getInt(cursor.getColumnIndex("search_result_question_id")));
        question.setCostTime(cursor.getInt(cursor.getColumnIndex("search_spend_time")));
        question.getStateInfo().setVisibility(cursor.getInt(cursor.getColumnIndex("status_icon_visibility")));
        int isHelp = cursor.getInt(cursor.getColumnIndex("is_help"));
        question.setViewCount(isHelp);
        // is_help is set to 1 by updateQuestionByType type 6, and a row holding 1 is also marked
        // resolved on the state info.
        if (isHelp == 1) {
            question.getStateInfo().markResolved();
        }
        question.setAnswerText(cursor.getString(cursor.getColumnIndex("shared_url")));
        question.setErrorCode(cursor.getInt(cursor.getColumnIndex("recognized_tag")));
        question.setRank(cursor.getInt(cursor.getColumnIndex("enabled_to_square")));
        question.setPhotoUrl(cursor.getString(cursor.getColumnIndex("question_orig_image_url")));
        return question;
    }

    /**
     * Sets the static names every later SQL string uses and returns the instance held in
     * ShareConfigHolder.shareConfig. Because the fields are static, calling it again with another
     * id switches every caller to the new user's tables at once.
     */
    public static LocalDbHelper initialize(Context context, String dbName, int userId) {
        appContext = context;
        LocalDbHelper.dbName = dbName;
        LocalDbHelper.userId = userId;
        // A user id of -1 is stored as 0, so a guest and user 0 share the v2_user0_ tables, which
        // are also the guest question and guest message tables.
        if (LocalDbHelper.userId == -1) {
            LocalDbHelper.userId = 0;
        }
        // Example: userId 42 yields v2_user42_qa, v2_user42_msg, v2_user42_post and
        // v2_user42_reply; -1 and 0 both yield the v2_user0_ names.
        userTablePrefix = "v2_user" + LocalDbHelper.userId;
        defaultQaTable = "v2_user0_qa";
        qaTable = userTablePrefix + "_qa";
        msgTable = userTablePrefix + "_msg";
        postTable = userTablePrefix + "_post";
        replyTable = userTablePrefix + "_reply";
        return ShareConfigHolder.shareConfig;
    }

    // Other names callers use for the methods of this class.
    public static LocalDbHelper getInstance(Context context, String dbName, int userId) {
        return initialize(context, dbName, userId);
    }

    public Collection findCollectionByNoteId(long noteId) {
        return getCollectionByCollectionId(noteId);
    }

    public void queryCollections(String subjectCHS, String handleStatus, String afterTime, String beforeTime, ArrayList<Collection> collectionList) {
        listCollectionsBySubject(subjectCHS, handleStatus, afterTime, beforeTime, collectionList);
    }

    public void saveRecord(GraspItem item, GraspReport report) {
        insertExerciseRecord(item, report);
    }

    public void updateCollectionState(long collectionId, int status) {
        updateCollectionHandleStatus(collectionId, status);
    }

    public void updateQuestion(Question question, int type) {
        updateQuestionByType(question, type);
    }

    /**
     * Performs the same update as updateQuestion and inserts nothing, so a row for the image must
     * already exist for it to have an effect.
     */
    public void addQuestionHistory(Question question, int type) {
        updateQuestionByType(question, type);
    }

    /**
     * Forwards to updatePostStatus, which only acts for request codes 2 and 5.
     */
    public void addPostHistory(Post post, Question question, int requestCode) {
        updatePostStatus(post, question, requestCode);
    }

    /**
     * Maps one practised item and its report to a v2_exercise row, returning null when item is
     * null; report must be non-null whenever item is. The report's subject id is stored as
     * exercise_start_time, which listExerciseRecords groups by and updateExerciseUploadStatus
     * matches on, so all items saved with one report form one group. The other pairs (updateTime
     * to collection_start_time, chapterId to collection_end_time, summary to grade, title to
     * subject) are the reverse of what listExerciseRecords reads.
     */
    private ContentValues buildExerciseRecordValues(GraspItem item, GraspReport report) {
        ContentValues values = null;
        if (item != null) {
            values = new ContentValues();
            values.put("record_id", item.getRecordId());
            values.put("collection_id", item.getNote().getNoteId());
            values.put("exercise_start_time", report.getSubjectId());
            values.put("exercise_end_time", report.getCreateTime());
            values.put("collection_start_time", report.getUpdateTime());
            values.put("collection_end_time", report.getChapterId());
            values.put("grade", report.getSummary());
            values.put("subject", report.getTitle());
            values.put("user_id", item.getUser().getId());
            values.put("start_time", item.getCreateTime());
            values.put("end_time", item.getUpdateTime());
            values.put("exercise_result", item.getGraspDegree());
            values.put("upload_status", item.getStatus());
        }

        return values;
    }

    /**
     * Builds a Post from the current row of the user's post table. The reference count is raised
     * and lowered around the read, so it is unchanged on return. Referred users are stored as a
     * JSON array of User.
     */
    private Post readPost(Cursor cursor) {
        incrementRefCount();
        Post post = new Post();
        post.setPostId(cursor.getInt(cursor.getColumnIndex(postIdColumn)));
        post.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        post.setStatusCode(cursor.getInt(cursor.getColumnIndex("question_status")));
        post.getPostStatus().setVisibility(cursor.getInt(cursor.getColumnIndex("status_icon_visibility")));
        post.setPosition(cursor.getInt(cursor.getColumnIndex("search_result_question_id")));
        post.setPublishTimeMillis(cursor.getLong(cursor.getColumnIndex(submitTimeColumn)));
        post.setTitle(cursor.getString(cursor.getColumnIndex(questionInformationColumn)));
        post.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
        post.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        post.setViewCount(cursor.getInt(cursor.getColumnIndex(coinsCountColumn)));
        post.setCommentCount(cursor.getInt(cursor.getColumnIndex(replaysCountColumn)));
        post.setReward(cursor.getInt(cursor.getColumnIndex(rewardsColumn)));
        int poseState = cursor.getInt(cursor.getColumnIndex(resolveStatusColumn));
        post.setExtraImageUrl(cursor.getString(cursor.getColumnIndex("client_image_name")));
        post.setState(poseState);
        // resolve_status becomes 1 through updatePostResolveStatus, and such posts are also marked
        // resolved on the status object.
        if (poseState == 1) {
            post.getPostStatus().markResolved();
        }
        post.setSharedUrl(cursor.getString(cursor.getColumnIndex("shared_url")));
        // A new Gson parses the column for each row. A null column yields null and is skipped by
        // the check below, malformed JSON goes to the catch, and an empty array or one whose first
        // entry has no name also leaves the referred users unset.
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            User[] users = gson.fromJson(cursor.getString(cursor.getColumnIndex(atFriendsNameColumn)), User[].class);
            if (users != null && users.length > 0 && users[0].getName() != null) {
                post.setReferredUsers(users);
            }
        } catch (Exception e) {
            Logger.error("DBHelper", "getPostFromPostTable, " + e.toString());
        }
        post.setTarget(cursor.getInt(cursor.getColumnIndex("post_target")));
        post.setFilteredTag(cursor.getString(cursor.getColumnIndex("filtered_tag")));
        post.setPhotoUrl(cursor.getString(cursor.getColumnIndex(photoUrlColumn)));
        decrementRefCount();

        return post;
    }

    /**
     * 构建数据库插入内容
     */
    private ContentValues buildCollectionValues(Collection collection) {
        // Fields that are empty, zero or absent are left out of the ContentValues rather than
        // written as null, so when saveCollection updates an existing row those columns keep their
        // stored values. collection_id, collection_source, local_version, handle_status (from
        // getExtraCount), share_url, the server times and delete_status are always written. The
        // image arrays are serialized with Gson, and readCollection parses them back as
        // UploadableImage arrays.
        ContentValues cv = new ContentValues();
        cv.put("collection_id", collection.getNoteId());
        if (collection.getStatusInfo() != null)
            cv.put("collect_status", collection.getStatusInfo().index);
        cv.put("collection_source", collection.getNoteSource());
        if (!TextUtils.isEmpty(collection.getHintText())) cv.put("grade", collection.getHintText());
        if (!TextUtils.isEmpty(collection.getSubject())) cv.put("subject", collection.getSubject());
        if (collection.getLocalCreateTime() > 0) cv.put("local_create_time", collection.getLocalCreateTime());
        if (collection.getLocalEditTime() > 0) cv.put("local_edit_time", collection.getLocalEditTime());
        if (collection.getLocalUpdateTime() > 0) cv.put("local_update_time", collection.getLocalUpdateTime());
        if (collection.getRecordVersion() > 0) cv.put("record_version", collection.getRecordVersion());
        // local_version is filled from the record version rather than a separate counter, so after
        // a write both columns hold the same number; record_version alone is skipped when the
        // version is zero.
        cv.put("local_version", collection.getRecordVersion());
        cv.put("handle_status", collection.getExtraCount());
        cv.put("share_url", collection.getNoteText());
        if (collection.getQuestion() != null) {
            cv.put("search_result_question_id", collection.getQuestion().getPosition());
        }
        if (collection.getPost() != null) {
            cv.put(postIdColumn, collection.getPost().getPostId());
        }
        cv.put("server_create_time", collection.getServerCreateTime());
        cv.put("server_update_time", collection.getServerUpdateTime());
        if (collection.getUser() != null) {
            cv.put("user_id", collection.getUser().getId());
        }
        com.google.gson.Gson json = new com.google.gson.Gson();
        if (collection.getQuestionPart() != null) {
            cv.put("collection_question_image", json.toJson(collection.getQuestionPart().getImages()));
            cv.put("collection_question_description", collection.getQuestionPart().getDescription());
        }
        if (collection.getAnswerPart() != null) {
            cv.put("collection_answer_image", json.toJson(collection.getAnswerPart().getImages()));
            cv.put("collection_answer_description", collection.getAnswerPart().getDescription());
        }
        if (collection.getSummaryPart() != null) {
            cv.put("collection_summary_image", json.toJson(collection.getSummaryPart().getImages()));
            cv.put("collection_summary_description", collection.getSummaryPart().getDescription());
            Logger.debug("DBHelper", "ContentValue: summary description is " + collection.getSummaryPart().getDescription());
        }
        cv.put("delete_status", collection.getStatus2());

        return cv;
    }

    /**
     * Builds a Collection from the current row of v2_collection, or returns null when the cursor
     * is null or closed. The three image and description parts are parsed inside one try block, so
     * a failure on the question part also leaves the answer and summary parts unset. Linked posts
     * and questions are fetched with nested lookups that open their own cursors and adjust the
     * reference count while this cursor is still open.
     */
    private Collection readCollection(Cursor cursor) {
        Collection collection = null;
        if (cursor != null && !cursor.isClosed()) {
            collection = new Collection();
            collection.setCollectionId(cursor.getInt(cursor.getColumnIndex("local_id")));
            collection.setNoteId(cursor.getLong(cursor.getColumnIndex("collection_id")));
            int collectionType = cursor.getInt(cursor.getColumnIndex("collection_source"));
            int questionId = cursor.getInt(cursor.getColumnIndex("search_result_question_id"));
            int postId = cursor.getInt(cursor.getColumnIndex(postIdColumn));
            collection.setNoteSource(collectionType);
            collection.setLocalCreateTime(cursor.getLong(cursor.getColumnIndex("local_create_time")));
            collection.setLocalEditTime(cursor.getLong(cursor.getColumnIndex("local_edit_time")));
            collection.setLocalUpdateTime(cursor.getLong(cursor.getColumnIndex("local_update_time")));
            collection.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
            collection.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
            collection.setExtraCount(cursor.getInt(cursor.getColumnIndex("handle_status")));
            collection.setRecordVersion(cursor.getInt(cursor.getColumnIndex("record_version")));
            collection.setLocalVersion(cursor.getInt(cursor.getColumnIndex("local_version")));
            collection.setExtraCount(cursor.getInt(cursor.getColumnIndex("handle_status")));
            collection.setNoteText(cursor.getString(cursor.getColumnIndex("share_url")));
            collection.setStatusCode(cursor.getInt(cursor.getColumnIndex("collect_status")));
            collection.setStatus2(cursor.getInt(cursor.getColumnIndex("delete_status")));
            com.google.gson.Gson json = new com.google.gson.Gson();
            try {
                collection.setQuestionPart(new Collection.Part().setImages(json.fromJson(cursor.getString(cursor.getColumnIndex("collection_question_image")), UploadableImage[].class)).setDescription(cursor.getString(cursor.getColumnIndex("collection_question_description"))));
                Logger.info("DBHelper", "getCollectionFromCursor setQuesionPart is " + cursor.getString(cursor.getColumnIndex("collection_question_image")));
                collection.setAnswerPart(new Collection.Part().setImages(json.fromJson(cursor.getString(cursor.getColumnIndex("collection_answer_image")), UploadableImage[].class)).setDescription(cursor.getString(cursor.getColumnIndex("collection_answer_description"))));
                collection.setSummaryPart(new Collection.Part().setImages(json.fromJson(cursor.getString(cursor.getColumnIndex("collection_summary_image")), UploadableImage[].class)).setDescription(cursor.getString(cursor.getColumnIndex("collection_summary_description"))));

            } catch (Exception e) {
                Logger.error("DBHelper", "getCollectionFromCursor, error: " + e.toString());
            }
            // bit 2 of the source marks a collection that refers to a post/question
            if ((collectionType & 2) == 2 && postId > 0) {
                Post post = getPostByPostId(postId);
                collection.setPost(post);
            }
            // getQuestionBySearchId tries the user's table and then the guest table; when neither
            // has the id the error is logged and the collection carries a null question.
            if ((collectionType & 2) == 2 && questionId > 0) {
                Question relatedQuestion = getQuestionBySearchId(questionId);
                if (relatedQuestion == null) {
                    Logger.error("DBHelper", "Collection source is 2, but the relevant question " + "(question id is: " + questionId + ") is null");
                } else {
                    Logger.debug("DBHelper", "getCollectionFromCursor, question image path is " + relatedQuestion.getImagePath());
                }
                collection.setQuestion(relatedQuestion);
            }
        }
        return collection;
    }

    /**
     * Runs the question-table schema on the current database field, so it must be called after
     * something has assigned that field, as ensureQuestionTable and createDefaultQuestionTable do.
     * image_search_id is an INTEGER PRIMARY KEY that insertQuestion never sets, so SQLite assigns
     * it; other methods look rows up by search_result_question_id or client_image_name instead.
     */
    private void createQuestionTable(String tabel) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tabel + " (image_search_id INTEGER PRIMARY KEY"
                + ",install_id VARCHAR"
                + ",question_grade VARCHAR"
                + ",question_subject VARCHAR"
                + ",question_knowledge_point VARCHAR"
                + ",question_abstract VARCHAR"
                + ",user_id INTEGER"
                + ",third_part_push_id INTEGER"
                + ",upload_time INTEGER"
                + ", client_image_name VARCHAR"
                + ",image_store_path VARCHAR"
                + ",image_size INTEGER"
                + ",search_result_question_id INTEGER"
                + ",search_spend_time INTEGER"
                + ",question_status INTEGER"
                + ",status_icon_visibility INTEGER"
                + ",is_help INTEGER"
                + ",shared_url VARCHAR"
                + ",recognized_tag INTEGER"
                + ",enabled_to_square INTEGER"
                + ", question_orig_image_url VARCHAR"
                + ")");
    }

    /**
     * message_id is the primary key, which lets saveMessage's replace overwrite a message saved
     * twice instead of duplicating it. Errors during opening or creation are printed and
     * swallowed, so callers go on with the stored handle.
     */
    private void createMessageTable(String tableName) {
        try {
            database = getDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + messageIdColumn + " INTEGER PRIMARY KEY,"
                    + messageTypeColumn + " INTEGER,"
                    + messageReadedColumn + " INTEGER,"
                    + messageUserIdColumn + " INTEGER, "
                    + messageSentTimeColumn + " INTEGER,"
                    + messageContentColumn + " VARCHAR,"
                    + postIdAliasColumn + " INTEGER DEFAULT NULL"
                    + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty paths count as missing, so an image with no local path is always reported as
     * needing a download.
     */
    private boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Both counter methods lock this helper, the same lock getCountedDatabase and closeDatabase
     * hold, so a close cannot run in the middle of a count change.
     */
    private synchronized void incrementRefCount() {
        referenceCount++;
    }

    private synchronized void decrementRefCount() {
        referenceCount--;
    }

    /**
     * Non-counting access: it never changes referenceCount and opens a handle only when the count
     * is zero or below or the stored handle is missing or closed.
     */
    private SQLiteDatabase getDatabase() {
        return getCountedDatabase(false);
    }

    /**
     * Creates both the current user's table and the guest table v2_user0_msg, since the
     * read-marking and unread-count methods touch both; for user 0 the names coincide and the
     * second statement does nothing through IF NOT EXISTS.
     */
    private void createMessageTables() {
        createMessageTable(msgTable);
        createMessageTable("v2_user0_msg");
    }

    /**
     * reply_id is the primary key, so one post can have several rows, one per reply.
     * listRepliedPosts collapses them, and updateReplyVisibility and updateReplyContent change
     * every row of the post.
     */
    private void createReplyTable() {
        try {
            database = getDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS " + replyTable + " ("
                    + "reply_id INTEGER PRIMARY KEY,"
                    + postIdColumn + " INTEGER,"
                    + "user_id INTEGER,"
                    + "status_icon_visibility INTEGER,"
                    + "post_content TEXT,"
                    + "reply_content TEXT"
                    + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the handle, then creates the guest table v2_user0_qa with the shared question
     * schema; errors are printed and swallowed.
     */
    private void createDefaultQuestionTable() {
        try {
            database = getDatabase();
            createQuestionTable(defaultQaTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all users, with user_id on each row for filtering. local_id is an INTEGER PRIMARY
     * KEY assigned on insert and matched by getCollectionByLocalId and by saveCollection when the
     * local id is positive; collection_id is the key used otherwise.
     */
    private void createCollectionTable() {
        try {
            database = getDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS v2_collection ("
                    + "local_id INTEGER PRIMARY KEY, collection_id INTEGER, collect_status INTEGER, delete_status INTEGER, collection_source INTEGER, user_id INTEGER, "
                    + "collection_question_image TEXT, collection_answer_image TEXT, collection_summary_image TEXT, "
                    + "collection_question_description TEXT, collection_answer_description TEXT, collection_summary_description TEXT, "
                    + "grade TEXT, subject TEXT, " + postIdColumn + " INTEGER, search_result_question_id INTEGER, "
                    + "local_create_time INTEGER, local_edit_time INTEGER, local_update_time INTEGER, "
                    + "server_create_time INTEGER, server_update_time INTEGER, record_version INTEGER, local_version INTEGER, "
                    + "handle_status INTEGER, share_url TEXT"
                    + ")");
        } catch (Exception e) {
            Logger.error("DBHelper", "initCollectionTable, error: " + e.toString());
        }
    }

    /**
     * One row per practised item. Rows of the same session share exercise_start_time, which
     * listExerciseRecords groups on, and rows with upload_status 2 are left out of that listing.
     */
    private void createExerciseTable() {
        try {
            database = getDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS v2_exercise ("
                    + "local_id INTEGER PRIMARY KEY, exercise_id INTEGER, record_id INTEGER, collection_id INTEGER, "
                    + "grade TEXT, subject TEXT, exercise_start_time INTEGER, exercise_end_time INTEGER, "
                    + "collection_start_time INTEGER, collection_end_time INTEGER, user_id INTEGER, "
                    + "start_time INTEGER, end_time INTEGER, upload_status INTEGER, exercise_result INTEGER"
                    + ")");
        } catch (Exception e) {
            Logger.error("DBHelper", "initExerciseTable, error: " + e.toString());
        }
    }

    /**
     * 创建 v2_synchronize 表：按名称和用户ID保存同步时间戳
     */
    private void createSynchronizeTable() {
        // The table has no key, so saveSynchronizeTime keeps one row per name and user by updating
        // first and inserting only when nothing was updated.
        try {
            database = getDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS v2_synchronize ("
                    + "synchronize_name TEXT, user_id INTEGER, update_time INTEGER"
                    + ")");
        } catch (Exception e) {
            Logger.error("DBHelper", "initing synchronize record table, error: " + e.toString());
        }
    }

    /**
     * 从数据库中获得一整科的Collection所涉及到的图片，把需要下载的图片填入各个map，返回记录数
     */
    public int loadCollectionImageUrls(String subject, String handleStatus, String afterTime, String beforeTime, HashMap<Integer, String> postImageUrlList, HashMap<Integer, String> questionImageUrlList, HashMap<Integer, ArrayList<UploadableImage>> collectionImageList) {
        // Runs the same four query variants as listCollectionsBySubject, then sorts each row into
        // one map. A linked post (checked first) adds post id to server photo URL when its local
        // image file is missing. A linked question adds search id to server photo URL on the same
        // condition. A plain collection adds note id to the list of its question images with no
        // local file. Returns the number of rows matched, not entries added: three rows with only
        // one missing image return 3 and leave one map entry.
        incrementRefCount();
        createCollectionTable();
        Cursor c = null;
        // "其他" selects rows whose subject is outside the nine listed names or is null, and any
        // other subject must match exactly. A handleStatus of "2" drops the handle_status
        // condition, returning rows of every status. BETWEEN includes both time bounds.
        if (subject.equals("其他")) {
            if (handleStatus.equals("2")) {
                c = database.rawQuery("select * from v2_collection where user_id = ? and (subject not in('数学', '英语', '语文', '历史', '政治', '地理', '物理', '化学', '生物') or subject is null) and local_create_time between ? and ?", new String[]{UserInfo.getInstance().getId() + "", afterTime, beforeTime});
            } else {
                c = database.rawQuery("select * from v2_collection where user_id = ? and (subject not in('数学', '英语', '语文', '历史', '政治', '地理', '物理', '化学', '生物') or subject is null) and handle_status = ? and local_create_time between ? and ?", new String[]{UserInfo.getInstance().getId() + "", handleStatus, afterTime, beforeTime});
            }
        } else {
            if (handleStatus.equals("2")) {
                c = database.rawQuery("select * from v2_collection where user_id = ? and subject = ? and local_create_time between ? and ?", new String[]{UserInfo.getInstance().getId() + "", subject, afterTime, beforeTime});
            } else {
                c = database.rawQuery("select * from v2_collection where user_id = ? and subject = ? and handle_status = ? and local_create_time between ? and ?", new String[]{UserInfo.getInstance().getId() + "", subject, handleStatus, afterTime, beforeTime});
            }
        }

        int cursorCount = c.getCount();
        Logger.info("DBHelper", "cursor count is " + cursorCount);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Collection collection = readCollection(c);
            int postId = 0;
            int questionId = 0;
            int collectionId = 0;
            if (collection.getPost() != null) {
                Logger.info("DBHelper", "DBHelper collection type is post ");
                postId = collection.getPost().getPostId();
                if (!fileExists(collection.getPost().getExtraImageUrl())) {
                    postImageUrlList.put(postId, collection.getPost().getPhotoUrl());
                    Logger.info("DBHelper", "Question server image url is " + collection.getPost().getPhotoUrl());
                }
            } else if (collection.getQuestion() != null) {
                Logger.info("DBHelper", "DBHelper collection type is question ");
                questionId = collection.getQuestion().getPosition();
                String clinetPhotoUrl = collection.getQuestion().getImagePath();
                Logger.info("DBHelper", "Question client image url is " + clinetPhotoUrl);
                if (!fileExists(clinetPhotoUrl)) {
                    questionImageUrlList.put(questionId, collection.getQuestion().getPhotoUrl());
                    Logger.info("DBHelper", "Question server image url is " + collection.getQuestion().getPhotoUrl());
                }
            } else {
                // The plain-collection case is keyed by the note id cast to int;
                // filterNotCachedImages runs twice on the same images, and the map gets the second
                // list only when the first was non-empty.
                collectionId = (int) collection.getNoteId();
                if (filterNotCachedImages(collection.getQuestionPart().getImages()).size() != 0) {
                    collectionImageList.put(collectionId, filterNotCachedImages(collection.getQuestionPart().getImages()));
                }
            }
            Logger.info("DBHelper", "post id : " + postId + " question id : " + questionId + " collection id : " + collectionId);
            c.moveToNext();
        }
        c.close();
        decrementRefCount();
        return cursorCount;
    }

    /**
     * Inserts only when the collection is non-null and getStatus2 is not 1, the value
     * saveCollection treats as deleted; otherwise it returns -1 without touching the database. On
     * success the returned row id becomes local_id, and SQLiteDatabase.insert also gives -1 on
     * failure.
     */
    public long insertCollection(Collection collection) {
        if (collection != null && collection.getStatus2() != 1) {
            incrementRefCount();
            createCollectionTable();
            ContentValues cv = buildCollectionValues(collection);
            long ret = database.insert("v2_collection", null, cv);
            decrementRefCount();
            return ret;
        }
        return -1;
    }

    /**
     * Adds a new row to the current user's question table without checking for an existing row
     * with the same image name; checkQuestionExists can test for one first. status_icon_visibility
     * starts at 4, which countPendingNotifications does not count until updateQuestionByType type
     * 2 sets 0. The search id and the text fields are stored only when positive or non-empty and
     * stay null otherwise.
     */
    public long insertQuestion(Question question) {
        incrementRefCount();
        ensureQuestionTable();
        ContentValues cv = new ContentValues();
        cv.put("install_id", question.getText());
        cv.put("user_id", question.getUser().getId());
        cv.put("client_image_name", question.getImagePath());
        cv.put("upload_time", question.getTimestamp());
        cv.put("third_part_push_id", question.getAnswerState());
        cv.put("question_status", question.getStatus().index);
        cv.put("search_spend_time", question.getCostTime());
        cv.put("status_icon_visibility", 4);
        cv.put("is_help", question.getViewCount());
        if (question.getPosition() > 0) {
            cv.put("search_result_question_id", question.getPosition());
        }
        if (!TextUtils.isEmpty(question.getAbstract())) {
            cv.put("question_abstract", question.getAbstract());
        }
        if (!TextUtils.isEmpty(question.getSubject())) {
            cv.put("question_subject", question.getSubject());
        }
        if (!TextUtils.isEmpty(question.getKnowledgePoint())) {
            cv.put("question_knowledge_point", question.getKnowledgePoint());
        }
        cv.put("shared_url", question.getAnswerText());
        cv.put("recognized_tag", question.getErrorCode());
        cv.put("enabled_to_square", question.getRank());
        cv.put("question_orig_image_url", question.getPhotoUrl());
        long ret = database.insert(qaTable, null, cv);
        cv.clear();
        decrementRefCount();
        return ret;
    }

    /**
     * With forCurrentUser the row goes to msgTable, stamped with UserInfo's userId. Otherwise it
     * goes to v2_user<userId>_msg, created on demand and stamped with the given id; for example
     * userId 7 writes to v2_user7_msg. The read flag starts at 0, and because replace keys on
     * message_id, saving a message again overwrites the row and marks it unread. Returns the row
     * id from replace.
     */
    public long saveMessage(Message2 message, boolean forCurrentUser, int userId) {
        incrementRefCount();
        ContentValues cv = new ContentValues();
        cv.put(messageIdColumn, message.getMessageId());
        cv.put(messageTypeColumn, message.getMessageType());
        long sendTime = message.getSendTime();
        cv.put(messageSentTimeColumn, sendTime);
        cv.put(messageContentColumn, message.getContent());
        cv.put(messageReadedColumn, 0);
        cv.put(postIdAliasColumn, message.getFlag());
        long ret;
        if (forCurrentUser) {
            createMessageTables();
            cv.put(messageUserIdColumn, UserInfo.getInstance().userId);
            ret = database.replace(msgTable, null, cv);
        } else {
            String tableName = "v2_user" + userId + "_msg";
            createMessageTable(tableName);
            cv.put(messageUserIdColumn, userId);
            ret = database.replace(tableName, null, cv);
        }
        cv.clear();
        decrementRefCount();
        return ret;
    }

    /**
     * Returns the collection whose local_id equals id, or null when there is none.
     */
    public Collection getCollectionByLocalId(long id) {
        incrementRefCount();
        createCollectionTable();
        Collection collection = null;
        Cursor cursor = database.query("v2_collection", null, "local_id=?", new String[]{id + ""}, null, null, null);
        if (cursor.moveToFirst()) {
            collection = readCollection(cursor);
        }
        cursor.close();
        decrementRefCount();
        return collection;
    }

    /**
     * Builds the where clause from whichever arguments are given. With both, a question with
     * search id 15 and post 8 give "search_result_question_id=? OR post_id=?" with 15 and 8,
     * matching a row holding either. With one, only its own condition is used. With neither, null
     * is returned without opening the table. Only the first matching row is read.
     */
    public Collection findCollectionByQuestionOrPost(Question question, Post post) {
        Collection collection = null;
        String strWhereSaveToCollection = null;
        String[] strWherePieces = null;
        if (question != null) {
            if (post != null) {
                strWhereSaveToCollection = "search_result_question_id=? OR " + postIdColumn + "=?";
                strWherePieces = new String[]{question.getPosition() + "", post.getPostId() + ""};
            } else {
                strWhereSaveToCollection = "search_result_question_id=?";
                strWherePieces = new String[]{question.getPosition() + ""};
            }
        } else if (post != null) {
            strWhereSaveToCollection = postIdColumn + "=?";
            strWherePieces = new String[]{post.getPostId() + ""};
        }

        if (strWhereSaveToCollection != null && strWherePieces != null) {
            incrementRefCount();
            createCollectionTable();
            Cursor cursor = database.query("v2_collection", null,
                    strWhereSaveToCollection, strWherePieces, null, null, null);
            if (cursor.moveToFirst()) {
                collection = readCollection(cursor);
            }
            cursor.close();
            decrementRefCount();
        }
        return collection;
    }

    /**
     * Looks in the current user's table first and falls back to the guest table, so for user 0 the
     * same table is searched twice.
     */
    public Question getQuestionBySearchId(int position) {
        Question question = getQuestionBySearchIdInTable(position, qaTable);
        if (question == null) {
            question = getQuestionBySearchIdInTable(position, defaultQaTable);
        }
        return question;
    }

    /**
     * Creates both the user's and the guest question table so either name can be passed in
     * strTableName. An empty result and a failed moveToFirst both return null; otherwise only the
     * first match is read. The count is lowered on every branch.
     */
    public Question getQuestionBySearchIdInTable(int position, String strTableName) {
        Question question = null;
        incrementRefCount();
        ensureQuestionTable();
        createDefaultQuestionTable();
        Cursor cursor = database.query(strTableName, null, "search_result_question_id=?", new String[]{"" + position}, null, null, null);
        if (cursor.isAfterLast()) {
            cursor.close();
            decrementRefCount();
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            decrementRefCount();
        } else {
            question = readQuestion(cursor);
            cursor.close();
            decrementRefCount();
        }
        return question;
    }

    /**
     * Matches client_image_name only in the current user's table, not the guest table, and returns
     * the first match or null.
     */
    public Question getQuestionByImageName(String imagePath) {
        Question question = null;

        incrementRefCount();
        ensureQuestionTable();
        Cursor cursor = database.query(qaTable, null, "client_image_name=?", new String[]{imagePath}, null, null, null);
        if (cursor.isAfterLast()) {
            cursor.close();
            decrementRefCount();
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            decrementRefCount();
        } else {
            question = readQuestion(cursor);

            cursor.close();
            decrementRefCount();
        }

        return question;
    }

    /**
     * 找出在本地硬盘上还不存在的图片（返回图片类型的数组）。
     */
    public ArrayList<UploadableImage> filterNotCachedImages(UploadableImage[] images) {
        // Keeps the images whose file path is null, empty or names no existing file; a null array
        // gives an empty list.
        ArrayList<UploadableImage> imageList = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (!fileExists(images[i].getFilePath())) {
                    imageList.add(images[i]);
                }
            }
        }
        Logger.info("DBHelper", "uploadable image arraylist: " + imageList.size());
        return imageList;
    }

    /**
     * Takes a counted reference, drops every table, then releases that reference, so the handle
     * closes only if no other caller still holds a count. Tables reappear the next time a method
     * runs its create step.
     */
    public void dropAllTables() {
        database = getCountedDatabase(true);
        dropTables(database);
        closeDatabase(true);
    }

    /** Drops every table of db; onUpgrade passes the handle it is given. */
    private static void dropTables(SQLiteDatabase db) {
        // Every name that sqlite_master lists as a table is dropped one by one while the listing
        // cursor stays open; nothing is recreated here.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String tableName = cursor.getString(0);
                Logger.debug("DBHelper", "dropping table name is : " + tableName);
                db.execSQL("drop table if exists " + tableName);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * The count and post id are ints joined into the SQL text, and every row with that post_id
     * receives the new count.
     */
    public void updatePostRepliesCount(int postId, int count) {
        incrementRefCount();
        createPostTable();
        database.execSQL("update " + postTable + " set " + replaysCountColumn + "=" + count + " where post_id=" + postId);
        decrementRefCount();
    }

    /**
     * Replaces the whole JSON array in collection_question_image for every row with that
     * collection_id; the string must be in the Gson form readCollection parses back into
     * UploadableImage[].
     */
    public void updateCollectionQuestionImage(long collectionId, String questionImage) {
        incrementRefCount();
        createCollectionTable();
        database.execSQL("update v2_collection set collection_question_image = ? " + " where collection_id = ? ", new String[]{questionImage, collectionId + ""});
        Logger.info("DBHelper", "saveLocalImageUrlToCollectionTable ding~ ");
        decrementRefCount();
    }

    /**
     * Updates title and reward on the post's rows. The referred-user JSON is replaced only when
     * the post has referred users, so a null list keeps the stored one.
     */
    public void updatePostFields(Post post) {
        incrementRefCount();
        createPostTable();

        ContentValues cv = new ContentValues();
        cv.put(questionInformationColumn, post.getTitle());
        if (post.getReferredUsers() != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String referredUser = gson.toJson(post.getReferredUsers(), User[].class);
            cv.put(atFriendsNameColumn, referredUser);
        }
        cv.put(rewardsColumn, post.getReward());
        database.update(postTable, cv, "post_id=?", new String[]{post.getPostId() + ""});

        decrementRefCount();
    }

    /**
     * Stores the whole post as Gson JSON under the reply id, with visibility 4; replace overwrites
     * a row with the same reply id. Errors are printed, and the count is still lowered afterwards.
     */
    public void saveReply(Post post, int replyId) {
        incrementRefCount();
        createReplyTable();
        try {
            ContentValues cv = new ContentValues();
            cv.put(postIdColumn, post.getPostId());
            cv.put("reply_id", replyId);
            cv.put("status_icon_visibility", 4);
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String postContent = gson.toJson(post);
            cv.put("post_content", postContent);
            database.replace(replyTable, null, cv);
            cv.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        decrementRefCount();
    }

    /**
     * Request code 2 copies the post's status and sets visibility 0, which
     * countPendingNotifications counts. Code 5 sets visibility 4, which it does not count. Any
     * other code only creates the table.
     */
    public void updatePostStatus(Post post, Question question, int requestCode) {
        incrementRefCount();
        int postId = post.getPostId();
        int status = post.getPostStatus().index;
        createPostTable();
        if (requestCode == 2) {
            database.execSQL("update " + postTable + " set question_status=? where post_id=?", new Object[]{status, postId});
            database.execSQL("update " + postTable + " set status_icon_visibility=0 where post_id=" + postId);
        } else if (requestCode == 5) {
            database.execSQL("update " + postTable + " set status_icon_visibility=? where post_id=?", new Object[]{4, postId});
        }
        decrementRefCount();
    }

    /**
     * 更新用户提出的问题在数据库中的信息;
     */
    public void updateQuestionByType(Question question, int type) {
        // Applies one kind of change to the current user's question table, chosen by type. 1
        // stores search id and shared URL for the row with this image name. 2 stores the status
        // (plus grade, subject, knowledge point and abstract when status is 1) and sets the
        // visibility flag. 3 stores the search time. 5 sets visibility 4 in both the user and
        // guest tables. 6 sets is_help to 1. 7 turns every -2 status into -1. Other types change
        // nothing. Failures are logged, and the finally block keeps the count balanced.
        incrementRefCount();
        int questionId = question.getPosition();
        String image_name = question.getImagePath();
        int costTime = question.getCostTime();
        String shared_url = question.getAnswerText();

        Logger.debug("dbhelper", "updating question id is " + questionId + " client name is: " + image_name + " shared_url is:" + shared_url + " type is:" + type);

        ensureQuestionTable();
        try {
            if (type == 1) {
                database.execSQL(
                        "update " + qaTable + " set search_result_question_id=? where client_image_name=?", new Object[]{questionId, image_name});
                database.execSQL(
                        "update " + qaTable + " set shared_url =? where client_image_name=?", new Object[]{shared_url, image_name});
            } else if (type == 2) {
                // UPDATE question status, CHS subject and knowledge point
                int status = question.getStatus().index;
                // Rows are matched by image name when there is one; without it the search id
                // selects the rows and visibility is always set to 0.
                if (image_name != null) {
                    if (status == 1) {
                        database.execSQL("update " + qaTable + " set question_status=?,question_grade=?,question_subject=?,question_knowledge_point=?,question_abstract=?,recognized_tag=?,enabled_to_square=? where client_image_name=?",
                                new Object[]{status, question.getHintText(), question.getSubject(), question.getKnowledgePoint(), question.getAbstract(), question.getErrorCode(), question.getRank(), image_name});
                    } else {
                        database.execSQL("update " + qaTable + " set question_status=?,recognized_tag=?,enabled_to_square=? where client_image_name=?",
                                new Object[]{status, question.getErrorCode(), question.getRank(), image_name});
                    }

                    // Statuses 0, -2 and 4 set visibility 4, and every other status sets 0, which
                    // countPendingNotifications counts. Example: status 3 on "a.jpg" gives
                    // visibility 0, and status 0 gives 4.
                    if (status != 0 && status != -2 && status != 4) {
                        database.execSQL("update " + qaTable + " set status_icon_visibility=? where client_image_name=?", new Object[]{0, image_name});
                    } else {
                        database.execSQL("update " + qaTable + " set status_icon_visibility=? where client_image_name=?", new Object[]{4, image_name});
                    }
                } else {
                    database.execSQL("update " + qaTable + " set question_status=? where search_result_question_id=?", new Object[]{status, questionId});
                    database.execSQL("update " + qaTable + " set status_icon_visibility=? where search_result_question_id=?", new Object[]{0, questionId});
                }
            } else if (type == 3) {
                database.execSQL("update " + qaTable + " set search_spend_time=? where client_image_name=?", new Object[]{costTime, image_name});
            } else if (type == 5) {
                database.execSQL("update " + qaTable + " set status_icon_visibility=? where client_image_name=?", new Object[]{4, image_name});
                database.execSQL("update " + defaultQaTable + " set status_icon_visibility=? where client_image_name=?", new Object[]{4, image_name});
            } else if (type == 6) {
                database.execSQL("update " + qaTable + " set is_help=? where client_image_name=?", new Object[]{1, image_name});
            } else if (type == 7) {
                // Writes the same mapping readQuestion applies when reading, but to every -2 row
                // regardless of what QuestionCache holds.
                database.execSQL("update " + qaTable + " set question_status=-1 where question_status=-2");
            }
        } catch (Exception e) {
            Logger.debug("**********************dbhelper**************", "exception message: " + e.getMessage());
        } finally {
            decrementRefCount();
        }
    }

    /**
     * Updates every item row of the report, matched through exercise_start_time, which holds the
     * report's subject id. exercise_id is written only when the report has a positive question id.
     * Status 2 hides the rows from listExerciseRecords.
     */
    public void updateExerciseUploadStatus(GraspReport report, int status) {
        incrementRefCount();
        createExerciseTable();
        if (report.getQuestionId() > 0) {
            database.execSQL("update v2_exercise set upload_status=?, exercise_id=? where exercise_start_time=?",
                    new String[]{status + "", report.getQuestionId() + "", report.getSubjectId() + ""});
        } else {
            database.execSQL("update v2_exercise set upload_status=? where exercise_start_time=?",
                    new String[]{status + "", report.getSubjectId() + ""});
        }
        decrementRefCount();
    }

    /**
     * 保存练习记录数据。
     */
    public void insertExerciseRecord(GraspItem item, GraspReport report) {
        // Stores a single item row; each item of a report needs its own call with the same report
        // so the rows share exercise_start_time.
        incrementRefCount();
        createExerciseTable();
        ContentValues cv = buildExerciseRecordValues(item, report);
        database.insert("v2_exercise", null, cv);
        decrementRefCount();
    }

    /**
     * Sets handle_status on every row with that collection id; listCollectionsBySubject filters on
     * this column unless its status argument is "2".
     */
    public void updateCollectionHandleStatus(Long collectionId, int status) {
        incrementRefCount();
        createCollectionTable();
        database.execSQL("update v2_collection set handle_status = ? where collection_id = ? ", new String[]{status + "", collectionId + ""});
        decrementRefCount();
    }

    /**
     * 将时间戳按名称和当前用户存到本地的v2_synchronize表中
     */
    public void saveSynchronizeTime(String timeName, long updateTime) {
        // Updating first and inserting only when no row changed keeps a single row per name and
        // UserInfo id. Example: the first call for "notes" inserts, and later calls only change
        // update_time on that row, which getSynchronizeTime reads back.
        incrementRefCount();
        createSynchronizeTable();
        int userId = UserInfo.getInstance().getId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("synchronize_name", timeName);
        contentValues.put("user_id", userId);
        contentValues.put("update_time", updateTime);
        if (database.update("v2_synchronize", contentValues, "user_id=? AND synchronize_name=?", new String[]{userId + "", timeName}) == 0) {
            database.insert("v2_synchronize", null, contentValues);
        }
        decrementRefCount();
    }

    /**
     * Appends the matching collections of UserInfo's id, with the same subject, handle status and
     * time rules as loadCollectionImageUrls. Each readCollection may run extra queries for a
     * linked post or question.
     */
    public void listCollectionsBySubject(String subjectCHS, String handleStatus, String afterTime, String beforeTime, ArrayList<Collection> collectionList) {
        incrementRefCount();
        createCollectionTable();
        Cursor cursor = null;
        if (subjectCHS.equals("其他")) {
            if (handleStatus.equals("2")) {
                cursor = database.rawQuery("select * from v2_collection where user_id = ? and (subject not in('数学', '英语', '语文', '历史', '政治', '地理', '物理', '化学', '生物') or subject is null) and local_create_time between ? and ?", new String[]{UserInfo.getInstance().getId() + "", afterTime, beforeTime});
            } else {
                cursor = database.rawQuery("select * from v2_collection where user_id = ? and (subject not in('数学', '英语', '语文', '历史', '政治', '地理', '物理', '化学', '生物') or subject is null) and handle_status = ? and local_create_time between ? and ?", new String[]{UserInfo.getInstance().getId() + "", handleStatus, afterTime, beforeTime});
            }
        } else {
            if (handleStatus.equals("2")) {
                cursor = database.rawQuery("select * from v2_collection where user_id = ? and subject = ? and local_create_time between ? and ?", new String[]{UserInfo.getInstance().getId() + "", subjectCHS, afterTime, beforeTime});
            } else {
                cursor = database.rawQuery("select * from v2_collection where user_id = ? and subject = ? and handle_status = ? and local_create_time between ? and ?", new String[]{UserInfo.getInstance().getId() + "", subjectCHS, handleStatus, afterTime, beforeTime});
            }
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            collectionList.add(readCollection(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        decrementRefCount();
    }

    /**
     * Appends every row of the current user's question table in table order; rows of v2_user0_qa
     * are included only when that is the current table.
     */
    public void listAllQuestions(ArrayList<Question> list) {
        incrementRefCount();
        ensureQuestionTable();
        Cursor cursor = database.query(qaTable, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Question question = readQuestion(cursor);

            list.add(question);
            cursor.moveToNext();
        }
        cursor.close();
        decrementRefCount();
    }

    /**
     * 按科目获取讨论帖列表
     *
     * @param query_type  科目
     * @param query_type2 1 按科目查询
     */
    public void listPostsBySubject(ArrayList<Post> postsList, String grade, String query_type, int query_type2) {
        // The count is raised first, so every early return lowers it before leaving. It returns
        // without querying when grade and query_type are both null, when grade is empty, or when
        // grade is null and query_type is empty. Only query_type2 of 1 runs the query, which keeps
        // posts whose subject equals query_type; grade takes part only in these checks, never in
        // the SQL.
        incrementRefCount();
        if (grade == null && query_type == null) {
            decrementRefCount();
            return;
        }

        if (grade != null) {
            if (grade.length() <= 0) {
                decrementRefCount();
                return;
            }
        } else if (query_type != null) {
            if (query_type.length() <= 0) {
                decrementRefCount();
                return;
            }
        }

        createPostTable();
        if (query_type2 == 1) {
            try {
                String sql = "select * from " + postTable + " where subject=?";
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(query_type)});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Post currentPost = readPost(cursor);
                    postsList.add(currentPost);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        decrementRefCount();
    }

    /**
     * 根据消息的类别获取消息列表。
     *
     * @param messages
     * @param tableName 消息所在的表的表名
     * @param types     null or length=0 to get all
     */
    public void listMessages(ArrayList<Message2> messages, String tableName, String[] types) {
        // With types given, the selection is one "message_type =?" per entry joined by OR, and the
        // types array is bound as the arguments. Example: {"1","5"} selects types 1 and 5. Results
        // come newest sent time first, and the user id and post id columns are not copied into the
        // Message2 objects.
        incrementRefCount();
        createMessageTables();
        String selection = null;
        String[] parameters = null;
        if (types != null && types.length > 0) {
            selection = " " + messageTypeColumn + " =? ";
            parameters = types;
            for (int i = 1; i < types.length; i++) {
                selection = selection + " OR " + messageTypeColumn + " =? ";
            }
        }
        Cursor cursor = database.query(tableName, null, selection, parameters, null, null, messageSentTimeColumn + " desc ");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Message2 currentMessage = new Message2();
            currentMessage.setMessageId(cursor.getInt(cursor.getColumnIndex(messageIdColumn)));
            currentMessage.setMessageType(cursor.getInt(cursor.getColumnIndex(messageTypeColumn)));
            currentMessage.setSendTime(cursor.getLong(cursor.getColumnIndex(messageSentTimeColumn)));
            currentMessage.setContent(cursor.getString(cursor.getColumnIndex(messageContentColumn)));
            currentMessage.setReaded(cursor.getInt(cursor.getColumnIndex(messageReadedColumn)));
            messages.add(currentMessage);
            cursor.moveToNext();
        }
        cursor.close();
        decrementRefCount();
    }

    /**
     * Reads the current user's message table only, not the guest table.
     */
    public void listMessagesByType(ArrayList<Message2> messages, String[] types) {
        listMessages(messages, msgTable, types);
    }

    /**
     * With release true the count is lowered first, undoing a getCountedDatabase(true). The handle
     * closes only when the count is zero or below and the handle is open, and the count is then
     * reset to 0 so a negative value does not linger. Example: count 1 with closeDatabase(true)
     * gives 0 and closes.
     */
    public synchronized void closeDatabase(boolean release) {
        Logger.debug("DBHelper", "before closeThisDatabase, referenceCount: " + referenceCount);
        if (release) {
            referenceCount--;
        }
        if (referenceCount <= 0 && database != null && database.isOpen()) {
            referenceCount = 0;
            database.close();
            Logger.debug("DBHelper", "referenceCount is now 0, closing database");
        }
        Logger.debug("DBHelper", "after closeThisDatabase, referenceCount: " + referenceCount);
    }

    /**
     * 检查问题是否已经保存过
     *
     * @return 0 已在当前用户的问题列表中；1 已存在于问题表中；-1 不存在
     */
    public int checkQuestionExists(Question question) {
        // The guest-table questions of the current user, fetched with listUserQuestions, are
        // scanned first; only if none match is the current user's table counted. With an image
        // name the count matches either that name or the search id. Example: a new image whose
        // search id 20 is already in the user's table returns 1.
        incrementRefCount();
        ArrayList<Question> questionArrayList = new ArrayList<>();
        listUserQuestions(questionArrayList);
        int result = -1;
        // Without an image path only search ids are compared; with one, only image paths are, so a
        // match on the other field is not seen in this first pass.
        if (question.getImagePath() == null) {
            for (int i = 0; i < questionArrayList.size(); i++) {
                if (question.getPosition() == questionArrayList.get(i).getPosition()) {
                    result = 0;
                }
            }
            if (result == 0) {
                decrementRefCount();
                return result;
            }
        } else {
            for (int i = 0; i < questionArrayList.size(); i++) {
                if (question.getImagePath().equals(questionArrayList.get(i).getImagePath())) {
                    result = 0;
                }
            }
            if (result == 0) {
                decrementRefCount();
                return result;
            }
        }

        // Reached only when the guest-table scan found nothing.
        ensureQuestionTable();
        String imgName = question.getImagePath();
        Cursor cursor;
        if (!TextUtils.isEmpty(imgName)) {
            // The search id is an int joined into the SQL, while the image name is bound as an
            // argument.
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + qaTable + " WHERE client_image_name=? OR search_result_question_id=" + question.getPosition(), new String[]{imgName});
        } else {
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + qaTable + " WHERE search_result_question_id=" + question.getPosition(), null);
        }
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                result = 1;
            }
        }

        cursor.close();
        decrementRefCount();
        return result;
    }

    /**
     * Adds a post row to the current user's post table with visibility 4. post_id is not a key, so
     * inserting the same post twice stores two rows, and getPostByPostId returns the first. The
     * photo URL is written only when non-empty.
     */
    public long insertPost(Post post) {
        incrementRefCount();

        createPostTable();
        long ret;
        ContentValues cv = new ContentValues();
        cv.put("user_id", post.getUser().getId());
        cv.put(postIdColumn, post.getPostId());
        cv.put("question_status", post.getPostStatus().index);
        long value = post.getPublishTimeMillis();
        cv.put(submitTimeColumn, value);
        cv.put(questionInformationColumn, post.getTitle());
        cv.put("grade", post.getHintText());
        cv.put("subject", post.getSubject());
        cv.put(coinsCountColumn, post.getViewCount());
        cv.put(replaysCountColumn, post.getCommentCount());
        cv.put(rewardsColumn, post.getReward());
        cv.put("search_result_question_id", post.getPosition());
        cv.put("status_icon_visibility", 4);
        cv.put("shared_url", post.getSharedUrl());
        if (post.getReferredUsers() != null) {
            com.google.gson.Gson json = new com.google.gson.Gson();
            String referredUser = json.toJson(post.getReferredUsers(), User[].class);
            cv.put(atFriendsNameColumn, referredUser);
        }
        cv.put("client_image_name", post.getExtraImageUrl());
        cv.put("post_target", post.getTarget());
        cv.put("filtered_tag", post.getFilteredTag());
        if (!TextUtils.isEmpty(post.getPhotoUrl())) {
            cv.put(photoUrlColumn, post.getPhotoUrl());
        }
        ret = database.insert(postTable, null, cv);
        cv.clear();
        decrementRefCount();
        return ret;
    }

    /**
     * Returns 0 when no time has been saved for this name and UserInfo's id.
     */
    public long getSynchronizeTime(String timeName) {
        long updateTime = 0;
        incrementRefCount();
        createSynchronizeTable();
        Cursor cursor = database.query("v2_synchronize", new String[]{"update_time"}, "synchronize_name=? AND user_id=?", new String[]{timeName, UserInfo.getInstance().getId() + ""}, null, null, null);
        if (cursor.moveToFirst()) {
            updateTime = cursor.getLong(0);
        }
        cursor.close();
        decrementRefCount();
        return updateTime;
    }

    /**
     * readOnly true takes a counted reference that closeDatabase(true) must later release; false
     * only fetches the handle, and in both cases it comes from getWritableDatabase. A new handle
     * is fetched when the count is zero or below, and whenever the stored one is missing or
     * closed, so a handle closed by closeDatabase reopens on the next access. Example: count 0 and
     * no handle opens one, leaving the count at 0 for false or 1 for true.
     */
    public synchronized SQLiteDatabase getCountedDatabase(boolean readOnly) {
        Logger.debug("DBHelper", "before getCountedDatabase, referenceCount: " + referenceCount);
        if (readOnly) {
            referenceCount++;
        }
        if (referenceCount <= 0) {
            database = getWritableDatabase();
        }
        if (database == null || !database.isOpen()) {
            Logger.warn("DBHelper", "getCountedDatabase, logical exception: referenceCount > 0, but db is not opened.");
            database = getWritableDatabase();
        }

        Logger.debug("DBHelper", "after getCountedDatabase, referenceCount: " + referenceCount);
        return database;
    }

    /**
     * Returns the first row with that collection_id, or null when there is none.
     */
    public Collection getCollectionByCollectionId(long collectionId) {
        incrementRefCount();
        createCollectionTable();
        Collection collection = null;
        Cursor cursor = database.query("v2_collection", null, "collection_id=?", new String[]{collectionId + ""}, null, null, null);
        if (cursor.moveToFirst()) {
            collection = readCollection(cursor);
        }
        cursor.close();
        decrementRefCount();
        return collection;
    }

    /**
     * Closes the handle only when no counted reference remains, without changing the count itself.
     */
    public synchronized void releaseDatabase() {
        closeDatabase(false);
    }


    /**
     * 将讨论标记为已解决
     */
    public void updatePostResolveStatus(int postId) {
        // Sets resolve_status to 1 on every row of the post, which readPost then shows as
        // resolved.
        incrementRefCount();
        createPostTable();
        database.execSQL("update " + postTable + " set " + resolveStatusColumn + "=1 where post_id=" + postId);
        decrementRefCount();
    }


    /**
     * Every reply row of the post gets the same visibility value, which getPostFromReply and
     * listRepliedPosts copy onto the post status.
     */
    public void updateReplyVisibility(int postId, int status) {
        incrementRefCount();
        createReplyTable();
        database.execSQL("update " + replyTable + " set status_icon_visibility=" + status + " " + "where " + postIdColumn + "=" + postId);
        decrementRefCount();
    }


    /**
     * Writes the image name onto the current user's rows with that search id, so
     * getQuestionByImageName and the image-matched updates can then find them.
     */
    public void updateQuestionImageName(int questionId, String imageName) {
        incrementRefCount();
        ensureQuestionTable();
        database.execSQL("update " + qaTable + " set client_image_name = ? where search_result_question_id = ?", new String[]{imageName, questionId + ""});
        decrementRefCount();
    }

    /**
     * Only the first question image gets the new local path; the whole array is serialized again
     * and written back through updateCollectionQuestionImage. Nothing is written when there is no
     * question part or no first image. The nested calls raise and lower the count themselves, so
     * it stays balanced.
     */
    public void updateCollectionImagePath(long collectionId, String localImageName) {
        incrementRefCount();
        createCollectionTable();
        Collection collection = getCollectionByCollectionId(collectionId);
        if (collection.getQuestionPart() != null) {
            UploadableImage[] images = collection.getQuestionPart().getImages();
            if (images != null && images.length > 0 && images[0] != null) {
                images[0].setFilePath(localImageName);
                com.google.gson.Gson json = new com.google.gson.Gson();
                String imageJson = json.toJson(images);
                updateCollectionQuestionImage(collectionId, imageJson);
            }
        }
        decrementRefCount();
    }

    /**
     * Changes only existing rows: a positive local id selects the row by local_id, otherwise the
     * note id selects every row with that collection_id. A getStatus2 of 1 deletes instead of
     * updating. Because buildCollectionValues leaves out empty fields, those columns keep their
     * stored values. New rows must go through insertCollection.
     */
    public void saveCollection(Collection collection) {
        incrementRefCount();
        createCollectionTable();
        ContentValues cv = buildCollectionValues(collection);
        long localId = collection.getCollectionId();

        if (localId > 0) {
            if (collection.getStatus2() == 1) {
                database.delete("v2_collection", "local_id=?", new String[]{localId + ""});
            } else database.update("v2_collection", cv, "local_id=?", new String[]{localId + ""});
        } else {
            long collectionId = collection.getNoteId();
            if (collection.getStatus2() == 1) {
                database.delete("v2_collection", "collection_id=?", new String[]{collectionId + ""});
            } else {
                database.update("v2_collection", cv, "collection_id=?", new String[]{collectionId + ""});
            }
        }
        decrementRefCount();
    }

    /**
     * Appends every row of the current user's post table in table order.
     */
    public void listAllPosts(ArrayList<Post> postsList) {
        incrementRefCount();
        createPostTable();
        Cursor cursor = database.query(postTable, null, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Post currentPost = readPost(cursor);
            postsList.add(currentPost);
            cursor.moveToNext();
        }

        cursor.close();

        decrementRefCount();
    }

    /**
     * Acts only when the question's user id is -1 or 0. Type 2 writes the status fields to qaTable
     * but the visibility flag to v2_user0_qa, which are the same table when initialize got a guest
     * id. Type 3 writes the search time to v2_user0_qa. Other types and non-guest users change
     * nothing, and false is returned in every case.
     */
    public boolean updateQuestionStatusForGuest(Question question, int type) {
        incrementRefCount();
        createDefaultQuestionTable();
        if (question.getUser().getId() == -1 || question.getUser().getId() == 0) {
            try {
                if (type == 2) {
                    // update question status, chs subject and knowledge point
                    int questionId = question.getPosition();
                    String image_name = question.getImagePath();
                    int status = question.getStatus().index;
                    if (image_name != null) {
                        if (status == 1) {
                            database.execSQL("update " + qaTable + " set question_status=?,question_grade=?,question_subject=?,question_knowledge_point=?,question_abstract=?,recognized_tag=?,enabled_to_square=? where client_image_name=?",
                                    new Object[]{status, question.getHintText(), question.getSubject(), question.getKnowledgePoint(), question.getAbstract(), question.getErrorCode(), question.getRank(), image_name});
                        } else {
                            database.execSQL("update " + qaTable + " set question_status=?,recognized_tag=?,enabled_to_square=? where client_image_name=?",
                                    new Object[]{status, question.getErrorCode(), question.getRank(), image_name});
                        }

                        if (status != 0 && status != -2 && status != 4) {
                            database.execSQL("update " + "v2_user0_qa" + " set status_icon_visibility=? where client_image_name=?", new Object[]{0, image_name});
                        } else {
                            database.execSQL("update " + "v2_user0_qa" + " set status_icon_visibility=? where client_image_name=?", new Object[]{4, image_name});
                        }
                    } else {
                        database.execSQL("update " + "v2_user0_qa" + " set question_status=? where search_result_question_id=?", new Object[]{status, questionId});
                        database.execSQL("update " + "v2_user0_qa" + " set status_icon_visibility=? where search_result_question_id=?", new Object[]{0, questionId});
                    }
                } else if (type == 3) {
                    String image_name = question.getImagePath();
                    int costTime = question.getCostTime();
                    database.execSQL("update " + "v2_user0_qa" + " set search_spend_time=? where client_image_name=?", new Object[]{costTime, image_name});
                }
            } catch (Exception e) {
                Logger.debug("**********************dbhelper**************", "exception message: " + e.getMessage());
            }
        }
        decrementRefCount();
        return false;
    }

    /**
     * Assigns the handle and creates the current user's question table; it runs before each query
     * on qaTable, and errors are printed rather than rethrown.
     */
    public void ensureQuestionTable() {
        try {
            database = getDatabase();
            Logger.debug("DBHelper", "question table version is " + database.getVersion());
            createQuestionTable(qaTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks as read every message whose post id column equals postId, in both the current user's
     * and the guest message tables; a postId of 0 changes nothing.
     */
    public void markMessagesRead(int postId) {
        incrementRefCount();
        String sqlForUser;
        String sqlForGuest;
        sqlForUser = "UPDATE " + msgTable + " SET " + messageReadedColumn + " = 1 WHERE " + postIdAliasColumn + " = " + postId;
        sqlForGuest = "UPDATE v2_user0_msg SET " + messageReadedColumn + " = 1 WHERE " + postIdAliasColumn + " = " + postId;
        if (postId != 0) {
            createMessageTables();
            database.execSQL(sqlForUser);
            database.execSQL(sqlForGuest);
        }
        decrementRefCount();
    }

    /**
     * Stores the local image name on every row of the post; loadCollectionImageUrls checks this
     * path to decide whether the photo URL must be fetched.
     */
    public void updatePostImageName(int postId, String imageName) {
        incrementRefCount();
        createPostTable();
        database.execSQL("update " + postTable + " set client_image_name = ? where post_id = ?", new String[]{imageName, postId + ""});

        decrementRefCount();
    }

    /**
     * Replaces the stored JSON in every reply row of the post with the post's current Gson form,
     * leaving reply ids and visibility unchanged.
     */
    public void updateReplyContent(Post post) {
        incrementRefCount();
        createReplyTable();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String postJson = gson.toJson(post);
        database.execSQL("update " + replyTable + " set post_content=? where " + postIdColumn + " =?", new Object[]{postJson, post.getPostId()});
        decrementRefCount();
    }

    /**
     * 根据消息的ID将其标记为已读
     *
     * @param messageIds
     */
    public void markMessagesReadByIds(ArrayList<Integer> messageIds) {
        // ArrayList.toString gives "[3, 7, 9]", which becomes "(3, 7, 9)" for the IN list. A null
        // or empty list returns before the count is raised.
        if (messageIds == null || messageIds.size() == 0) {
            return;
        }
        incrementRefCount();
        String condition = messageIds.toString().replace('[', '(').replace(']', ')');
        String sqlForUser = "UPDATE " + msgTable + " SET " + messageReadedColumn + " = 1  WHERE " + messageIdColumn + " IN " + condition;
        String sqlForGuest = "UPDATE v2_user0_msg SET " + messageReadedColumn + " = 1  WHERE " + messageIdColumn + " IN " + condition;
        createMessageTables();
        database.execSQL(sqlForUser);
        database.execSQL(sqlForGuest);
        decrementRefCount();
    }

    /**
     * Throws so that no caller shuts the shared handle through SQLiteOpenHelper; closing goes
     * through closeDatabase or releaseDatabase, which respect the reference count.
     */
    @Override
    public void close() {
        throw new RuntimeException("Never close this helper!");
    }

    /**
     * 查找未读通知的数量
     *
     * @return 返回未读通知的数量
     */
    public int countPendingNotifications() {
        // Adds the rows with visibility 0 in the current user's question table to those in the
        // post table. Example: 2 questions and 1 post at 0 give 3. Rows from insertQuestion and
        // insertPost start at 4 and count only after an update sets 0.
        incrementRefCount();
        int count;
        ensureQuestionTable();
        createPostTable();
        Cursor cu = database.rawQuery("select count(*) from " + qaTable + " where status_icon_visibility=0", null);
        if (cu.moveToFirst()) {
            count = cu.getInt(0);
        } else {
            count = 0;
        }
        cu.close();

        cu = database.rawQuery("select count(*) from " + postTable + " where status_icon_visibility=0", null);
        if (cu.moveToFirst()) {
            count += cu.getInt(0);
        }
        cu.close();

        decrementRefCount();
        return count;
    }

    /**
     * 获取回复过的讨论帖列表
     *
     * @param postsList
     */
    public void listRepliedPosts(ArrayList<Post> postsList) {
        // Reads replies ordered by post id descending, so the rows of one post are adjacent and
        // only the first of each is parsed; post ids 9, 9, 5 give posts 9 and 5. Dates use
        // DateDeserializer. A row whose JSON gives no post, or a post without status, is skipped
        // but its id still counts as seen. A row that throws is logged and not marked as seen.
        incrementRefCount();
        createReplyTable();
        Cursor cursor = database.query(replyTable, null, null, null, null, null, postIdColumn + " desc");

        int lastPostId = 0; // 用于判断多次回复同一个讨论，在表中留下多行记录的情况
        Logger.debug("dbHelper listRepliedPost", "lastPostId is " + lastPostId);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Post currentPost = null;
                int currentPostId = cursor.getInt(cursor.getColumnIndex(postIdColumn));
                Logger.debug("dbHelper listRepliedPost", "currentPostId is " + currentPostId);
                try {
                    if (currentPostId != lastPostId) {
                        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
                        builder.registerTypeAdapter(Date.class, new DateDeserializer());
                        com.google.gson.Gson gson = builder.create();
                        gson.getAdapter(Post.class);

                        currentPost = gson.fromJson(cursor.getString(cursor.getColumnIndex("post_content")), Post.class);
                        if (currentPost != null && currentPost.getPostStatus() != null) {
                            currentPost.getPostStatus().setVisibility(cursor.getInt(cursor.getColumnIndex("status_icon_visibility")));
                            Logger.error("post", "visibility " + currentPost.getPostStatus().getVisibility() + " user: " + currentPost.getUser().getBirthdayCompact());
                            postsList.add(currentPost);
                        }
                        lastPostId = currentPostId;
                    }
                    Logger.debug("dbHelper listRepliedPost", "lastPostId is " + lastPostId);
                } catch (Exception e) {
                    Logger.error("DBHelper", "listRepliedPost, error: " + e.toString());
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("DBHelper", e.toString());
        }
        cursor.close();
        decrementRefCount();
    }

    /**
     * True when the current user's message table holds a type 5 message for the post.
     */
    public boolean hasSpecialMessage(int postId) {
        incrementRefCount();

        createMessageTables();

        boolean result = false;
        Cursor cursor = database.rawQuery("select * from " + msgTable + " where " + messageTypeColumn + " = 5 and " + postIdAliasColumn + " = " + postId, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            decrementRefCount();
            result = true;
        } else {
            cursor.close();
            decrementRefCount();
            result = false;
        }

        return result;
    }

    /**
     * 从回复表中读取指定讨论
     */
    public Post getRepliedPost(int postId) {
        // Parses the first reply row of the post with DateDeserializer registered for Date fields.
        // Returns null when there is no row, parsing fails or the post has no status; unlike
        // getPostFromReply it does not copy the row's visibility.
        incrementRefCount();
        createReplyTable();

        Post replyPost = null;
        Cursor cursor = database.query(replyTable, null, postIdColumn + "=?", new String[]{postId + ""}, null, null, null);
        if (!cursor.isAfterLast() && cursor.moveToFirst()) {
            String postJson = cursor.getString(cursor.getColumnIndex("post_content"));
            try {
                com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
                builder.registerTypeAdapter(Date.class, new DateDeserializer());
                replyPost = builder.create().fromJson(postJson, Post.class);
                if (replyPost == null || replyPost.getPostStatus() == null) {
                    replyPost = null;
                }
            } catch (Exception e) {
                Logger.error("DBHelper", "getRepliedPost, error: " + e.toString());
                replyPost = null;
            }
        }

        cursor.close();
        decrementRefCount();
        return replyPost;
    }

    /**
     * Hands every status-0 question of the current user to QuestionCache.addAnsweringQuestion,
     * newest upload first.
     */
    public void queuePendingQuestions() {
        incrementRefCount();
        ensureQuestionTable();
        Cursor cursor = database.query(qaTable, null, "question_status=?", new String[]{"0"}, null, null, "upload_time desc");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            QuestionCache.addAnsweringQuestion(readQuestion(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        decrementRefCount();
    }

    /**
     * 列出默认问题表中属于当前用户的问题
     */
    public void listUserQuestions(ArrayList<Question> list) {
        // Reads all of v2_user0_qa and keeps the rows whose user id equals UserInfo's userId;
        // updateQuestionUserIds rewrites guest rows to that id.
        incrementRefCount();
        createDefaultQuestionTable();
        Cursor cursor = database.query(defaultQaTable, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Question question = readQuestion(cursor);
            int currentUserId = UserInfo.getInstance().userId;

            if (question.getUser().getId() == currentUserId) {
                list.add(question);
            }
            cursor.moveToNext();
        }
        cursor.close();
        decrementRefCount();
    }

    /**
     * The post id is joined into the selection; only the first matching row is read, and null is
     * returned when none match.
     */
    public Post getPostByPostId(int postId) {
        incrementRefCount();

        createPostTable();
        String strWhere = postIdColumn + " = " + postId;
        Cursor cursor = database.query(postTable, null, strWhere, null, null, null, null);
        cursor.moveToFirst();
        Post currentPost = null;

        while (!cursor.isAfterLast()) {
            currentPost = readPost(cursor);
            break;
        }

        cursor.close();
        decrementRefCount();

        return currentPost;
    }


    /**
     * post_id has no key or unique constraint, so a post can appear in several rows and lookups
     * take the first.
     */
    public void createPostTable() {
        try {
            database = getDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS " + postTable + " (user_id INTEGER,"
                    + "search_result_question_id INTEGER,"
                    + questionThumbUrlColumn + " VARCHAR,"
                    + postIdColumn + " INTEGER,"
                    + photoUrlColumn + " VARCHAR,"
                    + questionSquareTimeColumn + " VARCHAR,"
                    + "question_status INTEGER,"
                    + submitTimeColumn + " INTEGER,"
                    + questionInformationColumn + " VARCHAR,"
                    + "grade VARCHAR,"
                    + "subject VARCHAR,"
                    + coinsCountColumn + " INTEGER,"
                    + replaysCountColumn + " INTEGER,"
                    + rewardsColumn + " INTEGER,"
                    + resolveStatusColumn + " INTEGER,"
                    + "status_icon_visibility INTEGER,"
                    + atFriendsNameColumn + " VARCHAR,"
                    + "shared_url VARCHAR,"
                    + "post_target INTEGER,"
                    + "filtered_tag VARCHAR,"
                    + "client_image_name VARCHAR "
                    + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highest message_id in the current user's table, or 0 when the table is empty.
     */
    public int getLatestMessageId() {
        int ret = 0;
        incrementRefCount();
        createMessageTable(msgTable);

        Cursor c = database.rawQuery("select message_id from " + msgTable + " order by message_id desc", null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            ret = c.getInt(0);
        }
        c.close();
        decrementRefCount();
        return ret;
    }

    /**
     * Get post from postId in reply table
     */
    public Post getPostFromReply(int postId) {
        // Uses a plain Gson with no date adapter, unlike getRepliedPost, and copies the row's
        // visibility onto the post status. Returns null when there is no row, parsing fails or the
        // post has no status.
        incrementRefCount();
        createReplyTable();

        Post post = null;
        String selection = postIdColumn + " =? ";
        String[] selectionArgs = new String[]{postId + ""};
        Cursor cursor = database.query(replyTable, null, selection, selectionArgs, null, null, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            com.google.gson.Gson json = new com.google.gson.Gson();
            try {
                post = json.fromJson(cursor.getString(cursor.getColumnIndex("post_content")), Post.class);
                if (post == null || post.getPostStatus() == null) {
                    post = null;
                } else {
                    post.getPostStatus().setVisibility(cursor.getInt(cursor.getColumnIndex("status_icon_visibility")));
                }
            } catch (Exception e) {
                Logger.error("DBHelper", "getPostFromReply, error: " + e.toString());
                post = null;
            }
        }

        cursor.close();
        decrementRefCount();
        return post;
    }

    /**
     * 统计未读消息的数量
     */
    public int countUnreadMessages() {
        // Counts unread messages with a type below 8 other than 2 and 6: types 1, 3, 5 and 7
        // count, while 2, 6 and 8 do not. When UserInfo's userId is above 0, unread guest-table
        // messages are added too.
        incrementRefCount();
        createMessageTables();
        int count = 0;
        Cursor cu = database.rawQuery("select count(*) from " + msgTable + " where " + messageReadedColumn + "=0 and " + messageTypeColumn + "<8 AND " + messageTypeColumn + "!=2 AND " + messageTypeColumn + "!=6", null);
        if (cu.moveToFirst()) {
            count = cu.getInt(0);
        }
        if (UserInfo.getInstance().userId > 0) {
            Cursor guestCursor = database.rawQuery("select count(*) from v2_user0_msg where " + messageReadedColumn + "=0 and " + messageTypeColumn + "<8 AND " + messageTypeColumn + "!=2 AND " + messageTypeColumn + "!=6", null);
            if (guestCursor.moveToFirst()) {
                count += guestCursor.getInt(0);
            }
            guestCursor.close();
        }
        cu.close();
        decrementRefCount();
        Logger.debug("UnReadMessageNum", "UnReadMessageNum:" + count);
        return count;
    }

    /**
     * Joins with hyphens the search ids of guest rows (user id -1 or 0) in v2_user0_qa; for
     * example ids 12 and 30 give "12-30".
     */
    public String getUnprocessedQuestionIds() {
        String idList = null;
        incrementRefCount();
        createDefaultQuestionTable();
        Cursor c = database.query(defaultQaTable, null, null, null, null, null, null);
        c.moveToFirst();
        String id = "";
        while (!c.isAfterLast()) {
            Question question = new Question();
            question.setPosition(c.getInt(c.getColumnIndex("search_result_question_id")));
            question.initUser(c.getInt(c.getColumnIndex("user_id")));
            if (question.getUser().getId() == -1 || question.getUser().getId() == 0) {
                id += question.getPosition() + "-";
            }
            c.moveToNext();
        }
        c.close();
        // Strips the trailing hyphen; when no guest row was found the string stays empty and null
        // is returned.
        if (id.endsWith("-")) {
            idList = id.substring(0, id.length() - 1);
        }
        decrementRefCount();
        return idList;
    }

    /**
     * Reassigns every guest row (user id -1 or 0) of v2_user0_qa to UserInfo's userId, matching
     * rows by image name while the cursor is still open; it returns false in every case.
     */
    public boolean updateQuestionUserIds() {
        incrementRefCount();
        createDefaultQuestionTable();
        int currentUserId = UserInfo.getInstance().userId;

        Cursor c = database.query(defaultQaTable, null, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Question question = new Question();
            question.setImagePath(c.getString(c.getColumnIndex("client_image_name")));
            question.initUser(c.getInt(c.getColumnIndex("user_id")));
            String imagePath = question.getImagePath();

            if (question.getUser().getId() == -1 || question.getUser().getId() == 0) {
                database.execSQL("update " + defaultQaTable + " set user_id=? where client_image_name=?", new Object[]{currentUserId, imagePath});
            }
            c.moveToNext();
        }
        c.close();

        decrementRefCount();
        return false;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * 获取当前用户未删除的收藏列表
     */
    public ArrayList<Collection> listActiveCollections() {
        // Returns the collections of UserInfo's id whose delete_status is not 1, newest
        // local_create_time first. A null delete_status also fails the comparison, though
        // buildCollectionValues always writes that column.
        ArrayList<Collection> collections = new ArrayList<Collection>();
        incrementRefCount();

        createCollectionTable();
        Cursor cursor = database.query("v2_collection", null, "user_id=? AND delete_status!=?",
                new String[]{UserInfo.getInstance().getId() + "", "1"}, null, null, "local_create_time DESC");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Collection currentItem = readCollection(cursor);
            if (currentItem != null) {
                collections.add(currentItem);
            }
        }
        cursor.close();

        decrementRefCount();
        return collections;
    }

    /**
     * Groups rows not yet uploaded (upload_status other than 2) into reports by
     * exercise_start_time, ascending. A new report starts whenever the start time changes and
     * takes grade, subject and collection times from that row. Each row becomes a GraspItem for
     * the UserInfo instance. Rows with start time 0 are skipped, and null is returned when none
     * remain. Example: start times 100, 100, 200 give two reports of 2 and 1 items.
     */
    public ArrayList<GraspReport> listExerciseRecords() {
        incrementRefCount();
        createExerciseTable();
        Cursor cursor = database.query("v2_exercise", null, "upload_status!=?",
                new String[]{"2"}, null, null, "exercise_start_time ASC");
        long lastStartTime = 0;
        cursor.moveToFirst();
        GraspReport report = null;
        ArrayList<GraspItem> items = null;
        ArrayList<GraspReport> reports = null;
        while (!cursor.isAfterLast()) {
            long currentStartTime = cursor.getLong(cursor.getColumnIndex("exercise_start_time"));
            if (currentStartTime != 0) {
                if (currentStartTime != lastStartTime) {
                    if (reports == null) {
                        reports = new ArrayList<GraspReport>();
                    }
                    // prepare the next report
                    if (report != null) {
                        reports.add(report);
                    }
                    report = new GraspReport();
                    String grade = cursor.getString(cursor.getColumnIndex("grade"));
                    String subject = cursor.getString(cursor.getColumnIndex("subject"));
                    report.setSubjectId(currentStartTime);
                    report.setSummary(grade);
                    report.setTitle(subject);
                    report.setUpdateTime(cursor.getLong(cursor.getColumnIndex("collection_start_time")));
                    report.setChapterId(cursor.getLong(cursor.getColumnIndex("collection_end_time")));
                    items = new ArrayList<GraspItem>();
                    report.setItems(items);
                    lastStartTime = currentStartTime;
                }

                GraspItem item = new GraspItem();
                item.setCreateTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                item.setUpdateTime(endTime);
                // Example: items ending at 50 and 80 leave the report's create time at 80, the
                // field buildExerciseRecordValues stores as exercise_end_time.
                if (endTime > report.getCreateTime()) {
                    report.setCreateTime(endTime);
                }
                item.setUser(UserInfo.getInstance());
                item.setGraspDegree(cursor.getInt(cursor.getColumnIndex("exercise_result")));
                item.setStatus(cursor.getInt(cursor.getColumnIndex("upload_status")));
                long collectionId = cursor.getLong(cursor.getColumnIndex("collection_id"));
                Collection subObject = new Collection();
                subObject.setNoteId(collectionId);
                item.setNote(subObject);

                items.add(item);
            }
            cursor.moveToNext();
        }

        if (reports != null && report != null) {
            reports.add(report);
        }
        cursor.close();
        decrementRefCount();

        return reports;
    }

    /**
     * Empty because no table is created when the database opens; each method creates its table
     * with CREATE TABLE IF NOT EXISTS on first use.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Each branch runs the DatabaseUpdater steps needed from that old version onward, in one fixed
     * order, so versions 2 to 7 share a common tail. Example: from 4 it runs addPostIdColumn,
     * addRecognitionColumns, addClientImageNameColumn and addQuestionImageUrlColumn. Versions
     * below 2 drop every table instead, and other versions run nothing. A failing step is logged,
     * not rethrown.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("DBHelper", "db onUpgrade, oldVersion is " + oldVersion + ", newVersion is " + newVersion);
        try {
            if (oldVersion == 7) {

                DatabaseUpdater.addQuestionImageUrlColumn(db);
            } else if (oldVersion == 6) {
                DatabaseUpdater.addClientImageNameColumn(db);

                DatabaseUpdater.addQuestionImageUrlColumn(db);
            } else if (oldVersion == 5) {
                DatabaseUpdater.addRecognitionColumns(db);

                DatabaseUpdater.addClientImageNameColumn(db);

                DatabaseUpdater.addQuestionImageUrlColumn(db);
            } else if (oldVersion == 4) {
                DatabaseUpdater.addPostIdColumn(db);

                DatabaseUpdater.addRecognitionColumns(db);

                DatabaseUpdater.addClientImageNameColumn(db);

                DatabaseUpdater.addQuestionImageUrlColumn(db);
            } else if (oldVersion == 3) {
                DatabaseUpdater.addMessageColumns(db);

                DatabaseUpdater.addPostIdColumn(db);

                DatabaseUpdater.addRecognitionColumns(db);

                DatabaseUpdater.addClientImageNameColumn(db);

                DatabaseUpdater.addQuestionImageUrlColumn(db);
            } else if (oldVersion == 2) {
                DatabaseUpdater.addSharedUrlColumn(db);

                DatabaseUpdater.addMessageColumns(db);

                DatabaseUpdater.addPostIdColumn(db);

                DatabaseUpdater.addRecognitionColumns(db);

                DatabaseUpdater.addClientImageNameColumn(db);

                DatabaseUpdater.addQuestionImageUrlColumn(db);

            } else if (oldVersion < 2) {
                // Drop all tables if version is old
                dropTables(db);
            }
        } catch (Exception e) {
            Logger.error("DBHelper", "onUpgrade: error: " + e.toString());
        }
    }
}
