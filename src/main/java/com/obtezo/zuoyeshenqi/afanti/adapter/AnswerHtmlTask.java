/*
 * Fetches the server's HTML answer for the adapter's question or post on a background thread,
 * saves it as a local file and shows it in a WebView. The constructor hides the WebView.
 * doInBackground runs fetchAnswer, which returns the saved file path or null, and onPostExecute
 * passes that result to showAnswer. showAnswer reveals the view and loads the file only when a
 * path came back, so any failure along the way leaves the view hidden.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.obtezo.zuoyeshenqi.afanti.imagecache.HtmlFileWriter;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

class AnswerHtmlTask extends AsyncTask<Void, Integer, String>
{

    protected String fetchAnswer(Void... params) {
        String fileName = null;
        byte err = 0;
        SharedPreferences sPres = adapter.activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        String udid = sPres.getString("INSTALL_ID", null);
        String qid;
        // A question takes precedence over a post for the id; if neither is set, qid stays null
        // and is still passed to getAnswer.
        if (adapter.question != null) {
            qid = adapter.question.getPosition() + "";
        } else if (adapter.post != null) {
            qid = adapter.post.getPosition() + "";
        } else {
            qid = null;
        }
        String result = ConnectionManager.getInstance().getAnswer(udid, qid, err);
        // Only status 0 is parsed; any other status returns null.
        if (StatusDecoder.getResponseStatus(result) == 0) {
            String body = null;
            try {
                // Element 1 of the response array is itself a JSON array string, and only its
                // first object's answer_html_content is used. An empty inner array writes nothing.
                body = (new JSONArray(result)).getString(1);
                JSONArray bodyArray = new JSONArray(body);
                String htmlContent = null;
                if (bodyArray.length() > 0) {
                    JSONObject bodyObject = new JSONObject(bodyArray.getString(0));
                    htmlContent = bodyObject.getString("answer_html_content");
                    String path = StorageUtils.getStorageDir(adapter.activity.getApplicationContext());
                    // Without a storage directory nothing is written and null is returned. With
                    // one, the file is named after the adapter's question id plus .html inside
                    // that directory.
                    if (path != null) {
                        String htmlFile = path + File.separator + adapter.getQuestionId() + ".html";
                        HtmlFileWriter.writeToFile(htmlContent, htmlFile);
                        fileName = htmlFile;
                    }
                }
            } catch (Exception e) {
                Logger.log("QuestionDetailListAdapter",
                        "GetAnswerFromServerThread, ERROR: " + e.toString());
            }
        }
        return fileName;
    }

    protected void showAnswer(String fileName) {
        if (fileName != null) {
            webView.setVisibility(0);
            webView.loadUrl("file:///" + fileName);
        }
    }

    public AnswerHtmlTask(QuestionDetailAdapter adapter, WebView wv) {
        super();
        this.adapter = adapter;
        webView = wv;
        // 4 is View.INVISIBLE, so the view stays hidden until showAnswer gets a path.
        webView.setVisibility(4);
    }

    @Override
    protected String doInBackground(Void... arg0) {
        return fetchAnswer(arg0);
    }

    @Override
    protected void onPostExecute(String fileName) {
        showAnswer(fileName);
    }

    private WebView webView;
    final QuestionDetailAdapter adapter;
}
