/*
 * Turns a question LaTeX string and an answer LaTeX string into HTML pages that load jQuery,
 * MathQuill and latex2html scripts and styles from the app's assets. isValid must run first. It
 * splits each string with splitMatrixRows, cutting out \left\{\begin{matrix}...\end{matrix}\right
 * blocks as multi-line rows and keeping the text between them as one-entry rows. Each page getter
 * wraps buildTableHtml's markup in a fixed page and caches it: the question variants in
 * questionHtml and the answer variants in answerHtml. Whichever variant runs first decides what
 * every later call on that field returns.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import java.util.ArrayList;

public class LatexHtmlBuilder {
    private static String assetBaseUrl = "file:///android_asset/";

    private String accentColor = "#4EC975";

    private String backgroundColor = "#f7f8f2;";

    private String questionLatex;

    private String answerLatex;

    private String spareHtml;

    /**
     * Page caches. The empty string set in the constructor means "not built". The getters compare
     * with != on references, and a built page is a newly concatenated string, never that same
     * empty instance.
     */
    private String questionHtml;

    private String answerHtml;

    /**
     * Filled only by isValid. Each inner list holds either one plain-text segment or the lines of
     * one matrix block, in source order.
     */
    private ArrayList<ArrayList<String>> questionRows;

    private ArrayList<ArrayList<String>> answerRows;

    private int questionScale;

    private int answerScale;

    /**
     * Only stores the strings and resets state; parsing waits for isValid, where a null string
     * throws NullPointerException at latex.length().
     */
    public LatexHtmlBuilder(String questionLatex, String answerLatex) {
        this.questionLatex = questionLatex;
        this.answerLatex = answerLatex;
        spareHtml = "";
        questionHtml = "";
        answerHtml = "";
        questionRows = new ArrayList<ArrayList<String>>();
        answerRows = new ArrayList<ArrayList<String>>();
        questionScale = 100;
        answerScale = 100;
    }

    // Splits latex into plain segments and matrix (equation system) blocks, one list per segment/block.
    private int splitMatrixRows(String latex, ArrayList<ArrayList<String>> rows) {
        // Returns 0 when the whole string is split, and -1 when an opener has no closer; any rows
        // found before that stay in the list. Example:
        // a\left\{\begin{matrix}x=1\\y=2\end{matrix}\right. gives ["a"], ["x=1","y=2"] and ["."].
        String left = "\\left\\{\\begin{matrix}";
        String right = "\\end{matrix}\\right";
        int leftIdx;
        int rightIdx;
        int nextLeftIdx = 0;
        String rowsBuffer;
        String []rowArray;

        int length = latex.length();
        if (length >= 0) {
            while (true) {
                leftIdx = latex.indexOf(left, nextLeftIdx);
                ArrayList<String> row = new ArrayList<String>();
                // With no opener left, the rest from nextLeftIdx becomes the last row even when it
                // is empty, so "" gives a single row holding "".
                if (leftIdx < 0) {
                    row.add(latex.substring(nextLeftIdx, length));
                    rows.add(row);
                    return 0;
                }
                rightIdx = latex.indexOf(right, leftIdx + left.length());
                if (rightIdx < 0) {
                    return -1;
                }
                // Text before a block gets its own row only when it is non-empty, so two blocks
                // side by side add no empty row between them.
                if (nextLeftIdx < leftIdx) {
                    ArrayList<String> text = new ArrayList<String>();
                    text.add(latex.substring(nextLeftIdx, leftIdx));
                    rows.add(text);
                }
                // Parsing resumes after the closer, so the delimiter that follows \right, such as
                // ".", lands in the next text row.
                nextLeftIdx = rightIdx + right.length();

                rowsBuffer = latex.substring(leftIdx + left.length(), rightIdx);
                // The regex matches two consecutive backslashes, which is LaTeX's row break, so
                // each matrix line becomes one entry. A block with no break gives a single entry
                // and is later drawn like plain text.
                rowArray = rowsBuffer.split("\\\\\\\\");
                for (int i = 0; i < rowArray.length; i++) {
                    row.add(rowArray[i]);
                }
                rows.add(row);
            }
        }
        return 1;
    }

    /**
     * Escapes the five HTML-special characters so LaTeX is shown as text, not parsed as markup.
     * For example, "x<y & z" becomes "x&lt;y &amp; z". Null gives "".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Rows are told apart only by size. A one-entry row becomes a small float-left table with one
     * span. A longer row becomes a two-cell table: the left cell stacks five 9px-wide image
     * strips, with the middle ones repeated vertically so the column grows with the lines, and the
     * right cell has one table row per line. Float-left keeps the segments side by side.
     */
    private String buildTableHtml(ArrayList<ArrayList<String>> rows) {
        String html = "";

        for (int i = 0; i < rows.size(); i++) {
            ArrayList<String> row = rows.get(i);
            if (row.size() == 1) {
                html += "<table style=\'float:left;text-align: left;margin-left: 1px; margin-right: 1px;\' " +
                        "cellspacing=\'-1\' cellpadding=\'-1\' class = \'latex2html_table latex2html\'>";
                // Every entry is escaped first, so "a<b" reaches the page as "a&lt;b" and is shown
                // as text inside the span.
                html += "<tr><td>" + "<span class = \'mathquill-embedded-latex\'>" + escapeHtml(row.get(0)) + "</span></tr></td>";
                html += "</table>";
            } else {
                html += "<table style=\'float:left;\' cellspacing=\'-1\' cellpadding=\'-1\' class=\'latex2html_equations latex2html_table latex2html\'>" +
                        "<tr><td>" +
                        "<div class=\'latex2html_equations_div\'>" +
                        "<div style = \'background: url(\" " + assetBaseUrl + "123U.png\") no-repeat; width:9px; height:6px;overflow:hidden;\'></div>" +
                        "<div style = \'width: 9px; overflow: hidden; background: url(\"" + assetBaseUrl + "123M.png\") repeat-y;\'></div>" +
                        "<div style = \'background: url(\"" + assetBaseUrl + "123L.png\") no-repeat; width:9px; height:9px;overflow:hidden;\'></div>" +
                        "<div style = \'width: 9px; overflow: hidden; background: url(\"" + assetBaseUrl + "123M.png\") repeat-y;\'></div>" +
                        "<div style = \'background: url(\"" + assetBaseUrl + "123D.png\") no-repeat; width:9px; height:6px;overflow:hidden;\'></div>" +
                        "</div>" +
                        "</td><td>" +
                        "<table style=\'text-align: left;width: 100%;margin-left: 1px; margin-right: 1px;\' " +
                        "cellspacing=\'-1\' cellpadding=\'-1\' class = \'latex2html_table latex2html\'>";
                for (int j = 0; j < row.size(); j++) {
                    html += "<tr><td>" +
                            "<span class = \'mathquill-embedded-latex\'\'>" + escapeHtml(row.get(j)) + "</span></tr></td>";
                }
                html += "</table>" +
                        "</td>" +
                        "</tr>" +
                        "</table>";
            }
        }
        return html;
    }

    /**
     * Must run before any page getter, because only this fills the row lists. Returns -1 when
     * either string has an unclosed block; if the question string fails, the answer is never
     * split. Each call appends to the row lists instead of replacing them.
     */
    public int isValid() {
        if (splitMatrixRows(questionLatex, questionRows) != 0 ||
            splitMatrixRows(answerLatex, answerRows) < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Question page with a 15px left margin, changeTextSize.js, a td with id text, and a hidden
     * nowrap 16px span with id ruler. It ends after the inner div; later calls return the cached
     * string.
     */
    public String getQuestionHtml() {
        if (questionHtml != "") {
            return questionHtml;
        } else {
            questionHtml = "<html>";
            questionHtml += "<head>";
            questionHtml += "<head>";
            questionHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "jquery-1.11.2.min.js\'></script>";
            questionHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "changeTextSize.js\'></script>";
            questionHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "mathquill/mathquill.js\'></script>";
            questionHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "latex2html.js\'></script>";
            questionHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "mathquill/mathquill.css\'/>";
            questionHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "latex2html.css\'/>";
            questionHtml += "</head>";
            questionHtml += "<body style=\'margin:0;padding:0;background-color:transparent;font-weight:bold;\'>";
            questionHtml += "<div id = \'latex2html_global\'>";
            // font-family:%s stays in the returned text as a literal %s, because nothing here
            // formats it.
            questionHtml += "<div id = \'latex2html_question\' style=\"line-height:50px;border:1px solid #F00;border:none;margin-left:15px;margin-right:0px;margin-top:0px;text-align:center;font-family:%s;\">";
            questionHtml += "<table>";
            questionHtml += "<tr>";
            questionHtml += "<td id='text'>";
            questionHtml += buildTableHtml(questionRows);
            questionHtml += "</tr></td>";
            questionHtml += "</table>";
            questionHtml += "<span id='ruler' style='visibility:hidden;white-space:nowrap;font-size:16px;'></span>";
            questionHtml += "</div>";
            return questionHtml;
        }
    }

    /**
     * Answer page with 50px line height and a 15px left margin; it loads no text-size script and
     * closes body and html.
     */
    public String getAnswerHtml() {
        if (answerHtml != "") {
            return answerHtml;
        } else {
            answerHtml = "<html>";
            answerHtml += "<head>";
            answerHtml += "<head>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "jquery-1.11.2.min.js\'></script>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "mathquill/mathquill.js\'></script>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "latex2html.js\'></script>";
            answerHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "mathquill/mathquill.css\'/>";
            answerHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "latex2html.css\'/>";
            answerHtml += "</head>";
            answerHtml += "<body style=\'background:transparent;margin:0;padding:0;\'>";
            answerHtml += "<div id = \'latex2html_global\'>";
            answerHtml += "<div id = \'latex2html_answer\' style = \"line-height:50px;border:1px solid #F00;border:none;margin-left:15px;margin-right:0px;margin-top:0px;text-align:center;font-family:%s;\">";
            answerHtml += "<table>";
            answerHtml += "<tr>";
            answerHtml += "<td>";
            answerHtml += buildTableHtml(answerRows);
            answerHtml += "</td>";
            answerHtml += "</tr>";
            answerHtml += "</table>";
            answerHtml += "</div>";
            answerHtml += "</div>";
            answerHtml += "</body>";
            answerHtml += "</html>";
            return answerHtml;
        }
    }

    /**
     * Same as getQuestionHtml but with no left margin. Both share questionHtml, so after either
     * one has run, the other returns that first page.
     */
    public String getCompactQuestionHtml() {
        if (questionHtml != "") {
            return questionHtml;
        } else {
            questionHtml = "<html>";
            questionHtml += "<head>";
            questionHtml += "<head>";
            questionHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "jquery-1.11.2.min.js\'></script>";
            questionHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "changeTextSize.js\'></script>";
            questionHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "mathquill/mathquill.js\'></script>";
            questionHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "latex2html.js\'></script>";
            questionHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "mathquill/mathquill.css\'/>";
            questionHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "latex2html.css\'/>";
            questionHtml += "</head>";
            questionHtml += "<body style=\'margin:0;padding:0;background-color:transparent;font-weight:bold;\'>";
            questionHtml += "<div id = \'latex2html_global\'>";
            questionHtml += "<div id = \'latex2html_question\' style=\"line-height:50px;border:1px solid #F00;border:none;margin-left:0px;margin-right:0px;margin-top:0px;text-align:center;font-family:%s;\">";
            questionHtml += "<table>";
            questionHtml += "<tr>";
            questionHtml += "<td id='text'>";
            questionHtml += buildTableHtml(questionRows);
            questionHtml += "</tr></td>";
            questionHtml += "</table>";
            questionHtml += "<span id='ruler' style='visibility:hidden;white-space:nowrap;font-size:16px;'></span>";
            questionHtml += "</div>";
            return questionHtml;
        }
    }

    /**
     * Like getAnswerHtml but with 70px lines and no left margin. It shares the answerHtml cache
     * with getAnswerHtml and getTallAnswerAltCssHtml.
     */
    public String getTallAnswerHtml() {
        if (answerHtml != "") {
            return answerHtml;
        } else {
            answerHtml = "<html>";
            answerHtml += "<head>";
            answerHtml += "<head>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "jquery-1.11.2.min.js\'></script>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "mathquill/mathquill.js\'></script>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "latex2html.js\'></script>";
            answerHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "mathquill/mathquill.css\'/>";
            answerHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "latex2html.css\'/>";
            answerHtml += "</head>";
            answerHtml += "<body style=\'background:transparent;margin:0;padding:0;\'>";
            answerHtml += "<div id = \'latex2html_global\'>";
            answerHtml += "<div id = \'latex2html_answer\' style = \"line-height:70px;border:1px solid #F00;border:none;margin-left:0px;margin-right:0px;margin-top:0px;text-align:center;font-family:%s;\">";
            answerHtml += "<table>";
            answerHtml += "<tr>";
            answerHtml += "<td>";
            answerHtml += buildTableHtml(answerRows);
            answerHtml += "</td>";
            answerHtml += "</tr>";
            answerHtml += "</table>";
            answerHtml += "</div>";
            answerHtml += "</div>";
            answerHtml += "</body>";
            answerHtml += "</html>";
            return answerHtml;
        }
    }

    /**
     * Like getTallAnswerHtml, but it loads latex2html1.css in place of latex2html.css and uses a
     * 5px left margin.
     */
    public String getTallAnswerAltCssHtml() {
        if (answerHtml != "") {
            return answerHtml;
        } else {
            answerHtml = "<html>";
            answerHtml += "<head>";
            answerHtml += "<head>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "jquery-1.11.2.min.js\'></script>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "mathquill/mathquill.js\'></script>";
            answerHtml += "<script type=\'text/javascript\' src=\'" + assetBaseUrl + "latex2html.js\'></script>";
            answerHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "mathquill/mathquill.css\'/>";
            answerHtml += "<link rel=\'stylesheet\' type=\'text/css\' href=\'" + assetBaseUrl + "latex2html1.css\'/>";
            answerHtml += "</head>";
            answerHtml += "<body style=\'background:transparent;margin:0;padding:0;\'>";
            answerHtml += "<div id = \'latex2html_global\'>";
            answerHtml += "<div id = \'latex2html_answer\' style = \"line-height:70px;border:1px solid #F00;border:none;margin-left:5px;margin-right:0px;margin-top:0px;text-align:center;font-family:%s;\">";
            answerHtml += "<table>";
            answerHtml += "<tr>";
            answerHtml += "<td>";
            answerHtml += buildTableHtml(answerRows);
            answerHtml += "</td>";
            answerHtml += "</tr>";
            answerHtml += "</table>";
            answerHtml += "</div>";
            answerHtml += "</div>";
            answerHtml += "</body>";
            answerHtml += "</html>";
            return answerHtml;
        }
    }
}
