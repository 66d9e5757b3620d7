/*
 * Loads posts and questions from the per-user local database and merges them into one list ordered
 * by time, either across all subjects or for one grade and subject. A singleton owns one static
 * result list, sortedItems. buildMixedList, and buildFilteredList when its last argument is 1,
 * clear and refill that list before returning it, so a list returned earlier changes on the next
 * build. A question whose nonzero position matches a loaded post is left out, so an item already
 * shown as a post is not listed twice. The manager can also find a question by position and insert
 * a post or question only when the database does not hold it yet.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import android.content.Context;

import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import java.util.ArrayList;
import java.util.Collections;

public class QuestionListManager {

  /**
   * Created lazily under LOCK together with sortedItems, so getInstance must run before any build
   * method uses sortedItems.
   */
  static QuestionListManager instance;
  static ArrayList<Object> sortedItems;
  final static Object LOCK = new Object();

  /**
   * The check and the creation both happen inside LOCK, so two threads calling at once get the
   * same instance.
   */
  static public QuestionListManager getInstance() {
    synchronized (LOCK) {
      if (instance != null) {
        return instance;
      }
      instance = new QuestionListManager();
      sortedItems = new ArrayList<>();
    }
    return instance;
  }

  /**
   * Each loader opens the database for the current user, fills a new list, and releases the
   * database before returning the list.
   */
  private ArrayList<Post> loadPostsByFilter(Context context, String grade, String subject) {
    ArrayList<Post> posts = new ArrayList<>();
    LocalDbHelper db = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
    db.listPostsBySubject(posts, grade, subject, 1);
    db.releaseDatabase();
    return posts;
  }

  private ArrayList<Question> loadQuestions(Context context) {
    ArrayList<Question> questions = new ArrayList<>();
    LocalDbHelper db = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
    db.listAllQuestions(questions);
    db.releaseDatabase();
    return questions;
  }

  private ArrayList<Post> loadPosts(Context context) {
    ArrayList<Post> posts = new ArrayList<>();
    LocalDbHelper db = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
    db.listAllPosts(posts);
    db.releaseDatabase();
    return posts;
  }

  private ArrayList<Question> loadSavedQuestions(Context context) {
    ArrayList<Question> savedQuestions = new ArrayList<>();
    LocalDbHelper db = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
    db.listUserQuestions(savedQuestions);
    db.releaseDatabase();
    return savedQuestions;
  }

  /**
   * Searches the public questions first, then the user's saved questions, and returns the first
   * question whose position equals the argument. Returns null if neither list has one.
   */
  public Question findQuestionById(int position, Context context) {
    LocalDbHelper db = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
    ArrayList<Question> questions = new ArrayList<>();
    db.listAllQuestions(questions);
    Question found = null;
    for (int i = 0; i < questions.size(); ++i) {
      if (questions.get(i).position == position) {
        found = questions.get(i);
        break;
      }
    }
    if (found == null) {
      db = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
      questions.clear();
      db.listUserQuestions(questions);
      for (int i = 0; i < questions.size(); ++i) {
        if (questions.get(i).position == position) {
          found = questions.get(i);
          break;
        }
      }
      db.releaseDatabase();
      return found;
    } else {
      db.releaseDatabase();
      return found;
    }
  }

  /**
   * Posts and questions are linked by position, so the question for a post is found through the
   * post's position.
   */
  public Question findQuestionByPost(Post post, Context context) {
    int position = post.position;
    return findQuestionById(position, context);
  }

  public ArrayList<Object> buildMixedList(Context context) {
    ArrayList<Post> posts = loadPosts(context);
    ArrayList<Question> publicQuestions = loadQuestions(context);
    ArrayList<Question> filteredPublicQuestions = new ArrayList<>();
{
    int i;
    // A question at position 0 is always kept. A question at a nonzero position is kept only if no
    // loaded post has that position. Example: with posts at positions 3 and 7 and questions at 0,
    // 3 and 5, the questions at 0 and 5 are kept.
    for (i = 0; i < publicQuestions.size(); ++i) {
      Question question = publicQuestions.get(i);
      if (question.getPosition() != 0) {
        boolean flag = false;
        for (int j = posts.size() - 1; j >= 0; --j) {
          if (posts.get(j).getPosition() == question.getPosition()) {
            flag = true;
            break;
          }
        }
        if (!flag) {
          filteredPublicQuestions.add(question);
        }
      } else {
        filteredPublicQuestions.add(question);
      }
    }
}

    int myId = UserInfo.getInstance().userId;
    // Saved questions are read only for an id that is neither -1 nor 0. Among them, those at a
    // nonzero position are added only if they belong to the current user, while those at position
    // 0 are added whatever their owner.
    if (myId != -1 && myId != 0) {
{
    ArrayList<Question> savedQuestions = loadSavedQuestions(context);
    for (int i = 0; i < savedQuestions.size(); ++i) {
      Question question = savedQuestions.get(i);
      if (question.getPosition() != 0) {
        boolean flag = false;
        for (int j = posts.size() - 1; j >= 0; --j) {
          if (posts.get(j).getPosition() == question.getPosition()) {
            flag = true;
            break;
          }
        }
        if (!flag && question.getUser().getId() == myId) {
          filteredPublicQuestions.add(question);
        }
      } else {
        filteredPublicQuestions.add(question);
      }
    }
}
    }
    if (filteredPublicQuestions.size() > 0) {
      // The merge below always takes the item with the larger time first, so both sorts must put
      // the newest items first for the result to stay in time order.
      Collections.sort(filteredPublicQuestions);
    }
    if (posts.size() > 0) {
      Collections.sort(posts);
    }

    if (sortedItems.size() > 0) {
      sortedItems.clear();
    }
    if (myId == -1 || myId == 0 ) {
      // keep only questions whose user id matches the current one
      for (int i = filteredPublicQuestions.size() - 1; i >= 0; --i) {
        if (filteredPublicQuestions.get(i).getUser().getId() != myId) {
          filteredPublicQuestions.remove(i);
        }
      }
    }

    // If either list is empty, the other is copied as it stands; otherwise a two-pointer merge
    // runs.
    if (filteredPublicQuestions.size() <= 0) {
      sortedItems.addAll(posts);
    } else if (posts.size() <= 0) {
      sortedItems.addAll(filteredPublicQuestions);
    } else {
      int i = 0, j = 0;
      int pSize = posts.size();
      int qSize = filteredPublicQuestions.size();
      while (i < pSize && j < qSize) {
        // A tie goes to the post, because of the >= test. Example: post times 9 and 4 with
        // question times 9 and 6 give post 9, question 9, question 6, then post 4.
        if (posts.get(i).getPublishTimeMillis() >= filteredPublicQuestions.get(j).getTimestamp()) {
          sortedItems.add(posts.get(i));
          i++;
        } else {
          sortedItems.add(filteredPublicQuestions.get(j));
          j++;
        }
      }
      // After the loop, at most one list still has items, and they are appended in their order.
      if (i < pSize) {
        for (int p = i; p < pSize; ++p) {
          sortedItems.add(posts.get(p));
        }
      } else if (j < qSize) {
        for (int p = j; p < qSize; ++p) {
          sortedItems.add(filteredPublicQuestions.get(p));
        }
      }
    }
    return sortedItems;
  }

  /**
   * When filterOrTest is 1 and the subject is not 其他, builds the merged list for that grade and
   * subject. When filterOrTest is 1 and the subject is 其他, builds a questions-only list of those
   * whose subject is none of the nine named subjects. Any other filterOrTest value returns
   * sortedItems as the last build left it. subject must be non-null when filterOrTest is 1.
   */
  public ArrayList<Object> buildFilteredList(Context context, String grade, String subject, int filterOrTest) {
  if (filterOrTest == 1) {

  if (!subject.equals("其他")) {

    // Posts are filtered by grade and subject in the query. Questions are loaded in full and then
    // filtered only by subject below, so grade does not limit them.
    ArrayList<Post> posts = loadPostsByFilter(context, grade, subject);
    ArrayList<Question> publicQuestions = loadQuestions(context);
    ArrayList<Question> filteredPublicQuestions = new ArrayList<>();

 {
    for (int i = 0; i < publicQuestions.size(); ++i) {
      Question question = publicQuestions.get(i);
      if (question.getPosition() != 0) {
        boolean flag = false;
        for (int j = posts.size() - 1; j >= 0; --j) {
          if (posts.get(j).getPosition() == question.getPosition()) {
            flag = true;
            break;
          }
        }
        // At a nonzero position, a question needs a non-null, matching subject to be kept. At
        // position 0, it is kept whatever its subject.
        if (question.getSubject() != null && !flag && question.getSubject().equals(subject)) {
          filteredPublicQuestions.add(question);
        }
      } else {
        filteredPublicQuestions.add(question);
      }
    }
 }
    int myId = UserInfo.getInstance().userId;
    if (myId != -1 && myId != 0) {
 {
    ArrayList<Question> savedQuestions = loadSavedQuestions(context);
    for (int i = 0; i < savedQuestions.size(); ++i) {
      Question question = savedQuestions.get(i);
      if (question.getPosition() != 0) {
        boolean flag = false;
        for (int j = posts.size() - 1; j >= 0; --j) {
          if (posts.get(j).getPosition() == question.getPosition()) {
            flag = true;
            break;
          }
        }
        if (question.getSubject() != null && !flag && question.getUser().getId() == myId && question.getSubject().equals(subject)) {
          filteredPublicQuestions.add(question);
        }
      } else {
        filteredPublicQuestions.add(question);
      }
    }

 }
    }
      if (filteredPublicQuestions.size() > 0) {
        Collections.sort(filteredPublicQuestions);
      }
      if (posts.size() > 0) {
        Collections.sort(posts);
      }
      if (sortedItems.size() > 0) {
        sortedItems.clear();
      }
      if (filteredPublicQuestions.size() <= 0) {
        sortedItems.addAll(posts);
      } else if (posts.size() <= 0) {
        sortedItems.addAll(filteredPublicQuestions);
      } else {
        int i = 0, j = 0;
        int pSize = posts.size();
        int qSize = filteredPublicQuestions.size();
        while (i < pSize && j < qSize) {
          if (posts.get(i).getPublishTimeMillis() >= filteredPublicQuestions.get(j).getTimestamp()) {
            sortedItems.add(posts.get(i));
            i++;
          } else {
            sortedItems.add(filteredPublicQuestions.get(j));
            j++;
          }
        }
        if (i < pSize) {
          for (int p = i; p < pSize; ++p) {
            sortedItems.add(posts.get(p));
          }
        } else if (j < qSize) {
          for (int p = j; p < qSize; ++p) {
            sortedItems.add(filteredPublicQuestions.get(p));
          }
        }
      }

  } else {

     {
        // This branch adds no posts to the result; posts are loaded only to drop questions that
        // share their position.
        ArrayList<Question> filteredByOther = new ArrayList<Question>();
        ArrayList<Post> posts = loadPosts(context);
        ArrayList<Question> filteredPublicQuestions = loadQuestions(context);
        for (int i = 0; i < filteredPublicQuestions.size(); ++i) {
          Question question = filteredPublicQuestions.get(i);
          if (question.getPosition() != 0) {
            boolean flag = false;
            for (int j = posts.size() - 1; j >= 0; --j) {
              if (posts.get(j).getPosition() == question.getPosition()) {
                flag = true;
                break;
              }
            }
            if (!flag) {
              filteredByOther.add(question);
            }
          } else {
            filteredByOther.add(question);
          }
        }
        int myId = UserInfo.getInstance().userId;
        if (myId != -1 && myId != 0) {
         {
            ArrayList<Question> savedQuestions = loadSavedQuestions(context);
            for (int i = 0; i < savedQuestions.size(); ++i) {
              Question question = savedQuestions.get(i);
              if (question.getPosition() != 0) {
                boolean flag = false;
                for (int j = posts.size() - 1; j >= 0; --j) {
                  if (posts.get(j).getPosition() == question.getPosition()) {
                    flag = true;
                    break;
                  }
                }
                if (!flag && question.getUser().getId() == myId) {
                  filteredByOther.add(question);
                }
              } else {
                filteredByOther.add(question);
              }
            }
         }
        }
        if (filteredByOther.size() > 0) {
          Collections.sort(filteredByOther);
        }
        if (sortedItems.size() > 0) {
          sortedItems.clear();
        }
        // A question with a null subject is kept. A question whose subject is none of the nine is
        // also kept, but its subject is first set to empty on the same object that was loaded.
        for (int i = 0; i < filteredByOther.size(); ++i) {
          Question question = filteredByOther.get(i);
          if (question.getSubject() != null) {
            if (!question.getSubject().equals("语文") &&
                    !question.getSubject().equals("数学") &&
                    !question.getSubject().equals("英语") &&
                    !question.getSubject().equals("生物") &&
                    !question.getSubject().equals("政治") &&
                    !question.getSubject().equals("历史") &&
                    !question.getSubject().equals("地理") &&
                    !question.getSubject().equals("物理") &&
                    !question.getSubject().equals("化学")) {
              question.setSubject("");
              sortedItems.add(question);
            }
          } else {
            sortedItems.add(question);
          }
        }
      }

  }
  }
      return sortedItems;
  }

  /**
   * Looks the post up by its post id and inserts it only when none is stored. A null post does
   * nothing. db is left open for the caller.
   */
  public void savePostIfAbsent(Post post, LocalDbHelper db) {
    if (post == null) {
      return;
    }
    Post stored = db.getPostByPostId(post.getPostId());
    if (stored == null) {
      db.insertPost(post);
    }
  }

  /**
   * checkQuestionExists returning -1 means no stored match, and only then is the question
   * inserted. A null question does nothing.
   */
  public void saveQuestionIfAbsent(Question question, LocalDbHelper db) {
    if (question == null) {
      return;
    }
    int questionId = db.checkQuestionExists(question);
    if (questionId == -1) {
      db.insertQuestion(question);
    }
  }
}
