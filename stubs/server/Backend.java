// Stand-in for the app's backend: the endpoints and their in-memory state (accounts, sessions,
// questions, posts, comments, follows, messages, notebook, tasks, invite codes, mall, updates).
// Every reply is a JSON array [ {"status":int,"msg":string}, payload ] built from stored state.
// Outside services are plain stand-ins: the SMS/voice code is printed to the log; photo recognition
// only knows an identical image (same bytes) whose post has an accepted answer (a search stays open a minute).
package server;

import java.awt.Color;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Backend {
    static final class User { int id, balance, earned, type; boolean ownPhoto;
        String tele, pw, name, realName = "", photo, gender = "", grade = "", qq = "", birth = "", invite, usedInvite = ""; }

    static final class Question { int id, userId, postId; long time; String install, file, hash; }

    static final class Post { int id, userId, questionId, reward, target, status, commentNum, shares; long time;
        String title, grade, subject, tag, file, hash; final List<Integer> referred = new ArrayList<>(); }

    static final class Comment { int id, postId, userId, replyId, replyUserId, status; long time; String content;
        final List<String> files = new ArrayList<>(); }

    static final class Note { long id, create, update, seq; int source, status, questionId, postId; String owner, grade = "", subject = "";
        final Map<String, String> parts = new LinkedHashMap<>(); }

    static final class Msg { int id, to, type; long time; JSONObject content; boolean received, read; }

    private static final Set<String> MEMBER = Set.of("get_user_info/", "change_user_name/", "change_user_real_name/",
            "change_user_info/", "change_user_photo/", "attention/", "send_invite_code/", "get_task_list/", "get_task_reward/",
            "mall_exchange/", "image_search/submit_post/", "image_search/direct_submit_post/", "image_search/modify_post/",
            "image_search/submit_comment/", "image_search/comment_feedback/", "image_search/get_message/", "mark_receive_message/",
            "mark_read_message/");
    private static final String[] PARTS = {"note_question_description", "note_question_image_urls", "note_answer_description",
            "note_answer_image_urls", "note_summary_description", "note_summary_image_urls"};
    /** task id, task type (< 1000 novice, else daily), name, description, sum, reward. */
    private static final Object[][] TASKS = {
            {1, 1001, "每日签到", "每天签到一次", 1, 1},
            {2, 1002, "每日拍题", "今天拍照提问一次", 1, 2},
            {3, 1003, "每日答疑", "今天在问题广场回答三个别人的问题", 3, 3},
            {4, 1, "上传头像", "设置自己的头像", 1, 5},
            {5, 2, "首次发帖", "第一次把问题发到问题广场", 1, 5},
            {6, 3, "首次采纳", "第一次采纳别人的回答", 1, 5}};

    private final StubServer srv;
    private final Random rnd = new Random();
    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<String, Integer> sessions = new LinkedHashMap<>();
    private final Map<Integer, String[]> codes = new LinkedHashMap<>(); // id -> tele, code, aim
    private final Set<String> verified = new HashSet<>();
    private final Map<Integer, Question> questions = new TreeMap<>();
    private final Map<Integer, Post> posts = new TreeMap<>();
    private final Map<Integer, Comment> comments = new TreeMap<>();
    private final Map<Long, Note> notes = new TreeMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<Integer, Set<Integer>> following = new LinkedHashMap<>();
    private final Set<String> reports = new HashSet<>(), claims = new HashSet<>(), notified = new HashSet<>(), alive = new HashSet<>();
    private final List<JSONObject> exercises = new ArrayList<>(), exchanges = new ArrayList<>(), feedback = new ArrayList<>(), records = new ArrayList<>();
    private final Map<Integer, JSONObject> goods = new TreeMap<>();
    private String[] update; // version, content, file, need_confirm
    private int seq;
    private long syncSeq;
    private final String avatar;
    String base = "";

    Backend(StubServer srv) throws Exception {
        this.srv = srv;
        avatar = srv.picture(new Color(0x7fb2e5));
        Object[][] seed = {{"笔记本", 10, "A5 横线笔记本一本", 20, 0xe5c07f}, {"自动铅笔", 5, "0.5mm 自动铅笔一支", 50, 0x7fe5a0},
                {"课外读物", 30, "精选课外读物一本", 5, 0xe57f9a}};
        for (Object[] g : seed) {
            int id = goods.size() + 1;
            goods.put(id, o("goods_id", id, "name", g[0], "price", g[1], "image_detail_store_url", "/files/" + srv.picture(new Color((int) g[4])),
                    "description", g[2], "type", 1, "create_time", now(), "stale_time", now() + 365L * 86400, "available_num", g[3]));
        }
    }

    /** Offers an update to clients older than version; its package is served at update_url. */
    synchronized void publishUpdate(String version, String content, byte[] apk, int needConfirm) throws Exception {
        update = new String[]{version, content, srv.save(apk, "apk"), needConfirm + ""};
    }

    synchronized List<String> feedbackTexts() {
        List<String> l = new ArrayList<>();
        for (JSONObject f : feedback) l.add(f.optJSONObject("fields").optString("feedback"));
        return l;
    }

    User sessionUser(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    // ---- helpers ----

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONArray reply(int status, String msg, Object payload) throws JSONException {
        return new JSONArray().put(o("status", status, "msg", msg)).put(payload == null ? new JSONObject() : payload);
    }

    static JSONArray ok(Object payload) throws JSONException { return reply(0, "成功", payload); }
    static JSONArray err(int status, String msg) throws JSONException { return reply(status, msg, null); }
    static long now() { return System.currentTimeMillis() / 1000; }
    static String day(long sec) { return LocalDate.ofInstant(Instant.ofEpochSecond(sec), ZoneId.systemDefault()).toString(); }
    static String fmt(long sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000)); }

    static String hex(String algorithm, byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance(algorithm).digest(b)) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String sha(byte[] b) throws Exception { return hex("SHA-256", b); }

    static List<Integer> ids(String s) {
        List<Integer> l = new ArrayList<>();
        for (String x : s.split("\\D+")) if (!x.isEmpty()) l.add(Integer.parseInt(x));
        return l;
    }

    String url(String file) { return base + "/files/" + file; }
    String thumb(String file) { return url(StubServer.thumbName(file)); }

    private <T> List<T> desc(Map<Integer, T> m, Predicate<T> keep, int limit) {
        List<T> l = new ArrayList<>(m.values());
        java.util.Collections.reverse(l);
        return l.stream().filter(keep).limit(limit).collect(Collectors.toList());
    }

    /**
     * The request signature that utils.Code makes: random_para_name=A, A=B, signature=C with
     * C = md5(A + ":" + B + ":" + install_id + ":" + platform + ":" + version).
     */
    static boolean signed(StubServer.Req r) throws Exception {
        Map<String, String> f = r.f; // raw values, as signed (a null the app sent as "null" stays "null")
        String a = f.getOrDefault("random_para_name", "");
        return !a.isEmpty() && r.s("signature").equals(hex("MD5", (a + ":" + f.get(a) + ":" + f.get("install_id") + ":"
                + f.get("platform") + ":" + f.get("version")).getBytes("UTF-8")));
    }

    private void credit(User u, int n) { u.balance += n; u.earned += n; }

    private void msg(User to, int type, JSONObject content) {
        if (to == null) return;
        Msg m = new Msg();
        m.id = messages.size() + 1; m.to = to.id; m.type = type; m.time = now(); m.content = content;
        messages.add(m);
    }

    private void sysMsg(User to, String title, String content, String targetUrl) throws JSONException {
        msg(to, 1, o("title", title, "content", content, "need_to_enter_message_center", 0, "need_store", 1, "target_activity_id", 27, "target_url", targetUrl));
    }

    private boolean follows(User a, int b) { return a != null && following.getOrDefault(a.id, Set.of()).contains(b); }

    private int relation(User me, User u) {
        boolean a = follows(me, u.id), b = me != null && follows(u, me.id);
        return a && b ? 4 : a ? 2 : b ? 3 : 1;
    }

    private List<User> fans(User u) { return users.values().stream().filter(x -> follows(x, u.id)).collect(Collectors.toList()); }
    private boolean commented(int uid, int postId) { return comments.values().stream().anyMatch(c -> c.userId == uid && c.postId == postId); }

    /** Reported by three different people (posts or comments): may no longer post or reply (status 12). */
    private boolean banned(User u) { return reports.stream().filter(s -> s.endsWith(">" + u.id)).count() >= 3; }

    /** Notebook owner: the logged-in user, else the install. */
    private String owner(StubServer.Req r) { return r.user != null ? "u" + r.user.id : "i" + r.s("install_id"); }
    private User byTele(String tele) { return users.values().stream().filter(u -> u.tele.equals(tele)).findFirst().orElse(null); }

    JSONObject userJson(User u, User viewer) throws Exception {
        int adopted = (int) comments.values().stream().filter(c -> c.userId == u.id && c.status == 1).count();
        int adoption = (int) posts.values().stream().filter(p -> p.userId == u.id && p.status == 1).count();
        int postNum = (int) posts.values().stream().filter(p -> p.userId == u.id).count();
        int searches = (int) questions.values().stream().filter(q -> q.userId == u.id).count();
        int joined = (int) comments.values().stream().filter(c -> c.userId == u.id).map(c -> c.postId).distinct().count();
        String age = "", star = "";
        if (u.birth.matches("\\d{8}")) {
            LocalDate d = LocalDate.of(Integer.parseInt(u.birth.substring(0, 4)), Integer.parseInt(u.birth.substring(4, 6)), Integer.parseInt(u.birth.substring(6)));
            age = Period.between(d, LocalDate.now()).getYears() + "";
            String[] z = {"摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "摩羯"};
            int[] start = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            int m = d.getMonthValue();
            star = z[d.getDayOfMonth() < start[m - 1] ? m - 1 : m] + "座";
        }
        return o("user_id", u.id, "user_name", u.name, "user_photo_url", url(u.photo), "adopted_num", adopted, "adoption_num", adoption,
                "post_num", postNum, "image_search_num", searches, "participated_post_num", joined, "age", age, "grade", u.grade,
                "constellation", star, "account_balance", u.balance, "gender", u.gender, "relation_type", relation(viewer, u),
                "attention_num", following.getOrDefault(u.id, Set.of()).size(), "fan_num", fans(u).size(), "qq", u.qq, "user_certify", 0,
                "source", "aishangxue", "telephone_num", u == viewer ? u.tele : "", "birth_date", u.birth.isEmpty() ? "未设置" : u.birth,
                "real_name", u.realName, "invite_code", u.invite, "user_type", u.type, "used_invite_code", u.usedInvite);
    }

    private JSONArray referredJson(Post p) throws Exception {
        JSONArray a = new JSONArray();
        for (int id : p.referred) if (users.containsKey(id)) a.put(o("user_id", id, "user_name", users.get(id).name));
        return a;
    }

    JSONObject postJson(Post p) throws Exception {
        User a = users.get(p.userId);
        return o("user_id", a.id, "user_name", a.name, "user_photo_url", url(a.photo), "user_certify", 0, "post_id", p.id,
                "thumbnail_url", thumb(p.file), "photo_url", url(p.file), "post_title", p.title, "publish_time", fmt(p.time),
                "reward", p.reward, "comment_num", p.commentNum, "grade", p.grade, "subject", p.subject, "is_top", 0,
                "shared_url", base + "/share/post/" + p.id + "/", "shared_img_url", thumb(p.file), "status", wire(p),
                "publish_time_int", p.time, "post_target", p.target, "filtered_tag", p.tag, "referred_users", referredJson(p),
                "image_search_id", p.questionId);
    }

    private JSONObject commentJson(Comment c) throws Exception {
        User a = users.get(c.userId), ru = users.get(c.replyUserId);
        List<String> urls = new ArrayList<>(), thumbs = new ArrayList<>();
        for (String f : c.files) { urls.add(url(f)); thumbs.add(thumb(f)); }
        return o("user_id", a.id, "user_name", a.name, "user_photo_url", url(a.photo), "user_certify", 0,
                "reply_user_id", ru == null ? 0 : ru.id, "reply_user_name", ru == null ? "" : ru.name, "reply_comment_id", c.replyId,
                "comment_id", c.id, "image_thumbnail_urls", String.join("#", thumbs), "image_urls", String.join("#", urls),
                "comment_content", c.content, "comment_time", fmt(c.time), "status", c.status);
    }

    /** A post's fields as the message parsers read them, with the acting user as reply_user. */
    private JSONObject postMsg(Post p, User actor) throws Exception {
        return o("post_id", p.id, "reply_user_id", actor.id, "reply_user_name", actor.name, "reply_user_photo_url", url(actor.photo),
                "thumbnail_url", thumb(p.file), "photo_url", url(p.file), "post_title", p.title, "reward", p.reward,
                "comment_num", p.commentNum, "status", wire(p), "shared_url", base + "/share/post/" + p.id + "/");
    }

    /** A post's status as the app reads it (Post: resolved = 1 - status): 0 resolved, 1 open. */
    private static int wire(Post p) { return p.status == 1 ? 0 : 1; }

    private Comment accepted(Post p) { return comments.values().stream().filter(c -> c.postId == p.id && c.status == 1).findFirst().orElse(null); }

    /** Recognition stand-in: a resolved post whose image has the same bytes as the question's. */
    private Post answered(Question q) {
        return posts.values().stream().filter(p -> p.status == 1 && p.hash.equals(q.hash) && accepted(p) != null).findFirst().orElse(null);
    }

    private JSONObject questionJson(Question q, String owner) throws Exception {
        Post p = answered(q);
        // is_figured_out: 1 answered, 2 still searching (the app polls again), 0 not found. A search
        // stays open for a minute after the upload, longer than the app's 45 polls.
        JSONObject j = o("image_search_id", q.id, "is_figured_out", p != null ? 1 : now() - q.time < 60 ? 2 : 0, "thumbnail_url", thumb(q.file), "photo_url", url(q.file),
                "in_my_notebook", notes.values().stream().anyMatch(n -> n.owner.equals(owner) && n.status == 0 && n.questionId == q.id) ? 1 : 0);
        if (p != null) {
            Comment c = accepted(p);
            StringBuilder html = new StringBuilder("<p>" + StubServer.esc(c.content) + "</p>");
            for (String f : c.files) html.append("<img src=\"").append(url(f)).append("\" style=\"max-width:100%\"/>");
            j.put("answer_html_content", StubServer.page(p.title, html + "<p>解答：" + StubServer.esc(users.get(c.userId).name) + "</p>"))
                    .put("grade", p.grade).put("subject", p.subject).put("knowledge_point", p.title).put("abstract", c.content)
                    .put("cost_time", Math.max(1, now() - q.time));
        }
        return j;
    }

    private JSONObject noteJson(Note n) throws Exception {
        JSONObject j = o("note_source", n.source, "note_id", n.id, "status", n.status, "image_search_id", n.questionId, "post_id", n.postId,
                "create_time", n.create, "update_time", n.update, "grade", n.grade, "subject", n.subject);
        for (Map.Entry<String, String> e : n.parts.entrySet()) j.put(e.getKey(), e.getValue());
        if (questions.containsKey(n.questionId)) j.put("image_search_detail", questionJson(questions.get(n.questionId), n.owner));
        if (posts.containsKey(n.postId)) j.put("post_detail", postJson(posts.get(n.postId)));
        return j;
    }

    private void touch(Note n) { n.update = now(); n.seq = syncSeq = Math.max(System.currentTimeMillis(), syncSeq + 1); }

    // ---- tasks ----

    private int finished(User u, Object[] t) {
        String today = day(now());
        switch ((int) t[0]) {
            case 1: return 1; // signing in is claiming it
            case 2: return (int) questions.values().stream().filter(q -> q.userId == u.id && day(q.time).equals(today)).count();
            case 3: return (int) comments.values().stream().filter(c -> c.userId == u.id && day(c.time).equals(today)
                    && posts.get(c.postId).userId != u.id).count();
            case 4: return u.ownPhoto ? 1 : 0;
            case 5: return (int) posts.values().stream().filter(p -> p.userId == u.id).count();
            default: return (int) posts.values().stream().filter(p -> p.userId == u.id && p.status == 1).count();
        }
    }

    private String claimKey(User u, Object[] t) { return u.id + ":" + t[0] + ":" + ((int) t[1] >= 1000 ? day(now()) : ""); }

    /** 1 not finished, 2 finished (reward waiting), 3 reward claimed. */
    private int taskStatus(User u, Object[] t) { return claims.contains(claimKey(u, t)) ? 3 : finished(u, t) >= (int) t[4] ? 2 : 1; }

    /** Sends a "task done" message (type 8) the first time a task becomes finished. */
    private void checkTasks(User u) throws JSONException {
        for (Object[] t : TASKS)
            if ((int) t[0] != 1 && taskStatus(u, t) == 2 && notified.add(claimKey(u, t)))
                msg(u, 8, o("task_type", t[1], "task_id", t[0], "task_name", t[2]));
    }

    // ---- dispatch ----

    Object handle(String p, StubServer.Req r) throws Exception {
        base = r.base;
        User me = r.user;
        if (p.startsWith("image_search/get_update_info/")) return updateInfo(p);
        if (p.startsWith("image_search/do_share/")) {
            Post post = posts.get(ids(p).stream().findFirst().orElse(0));
            if (post == null) return err(2, "帖子不存在");
            post.shares++; return ok(o("share_num", post.shares));
        }
        if (p.startsWith("share/") || p.startsWith("mall/") || p.equals("mall_history/") || p.startsWith("help")) return pages(p, me);
        switch (p) {
            case "get_verification_code2/": return verificationCode(r);
            case "verify_verification_code/": {
                String[] c = codes.get(r.i("verification_code_id"));
                if (c == null || !c[0].equals(r.s("telephone_num")) || !c[1].equals(r.s("verification_code"))) return err(2, "验证码错误");
                if (!c[2].equals("2")) verified.add(c[0]);
                return reply(0, "验证成功", null);
            }
            case "do_register/": return register(r);
            case "reset_password/": {
                String[] c = codes.get(r.i("verification_code_id"));
                User u = byTele(r.s("telephone_num"));
                if (u == null) return err(2, "该号码未注册");
                if (c == null || !c[2].equals("2") || !c[0].equals(u.tele) || !c[1].equals(r.s("verification_code"))) return err(2, "验证码错误");
                if (r.s("new_password").isEmpty()) return err(2, "密码不能为空");
                codes.remove(r.i("verification_code_id")); u.pw = r.s("new_password");
                return reply(0, "密码已重置", null);
            }
            case "do_login/": return login(r);
            case "do_logout/": sessions.remove(r.sid); return reply(0, "已退出登录", null);
            case "update_user_push_info/": case "send_first_install_info/": case "punish_a/": case "image_search/submit_user_feedback/":
                if (p.contains("feedback") && r.s("feedback").isEmpty()) return err(2, "反馈内容不能为空");
                (p.contains("feedback") ? feedback : records).add(o("path", p, "fields", new JSONObject(r.f), "time", now()));
                return reply(0, "已收到", null);
            case "today_i_am_alive/":
                alive.add(r.s("install_id") + "@" + day(now()));
                records.add(o("path", p, "fields", new JSONObject(r.f), "time", now()));
                return reply(0, "今日已记录", o("today_count", alive.stream().filter(s -> s.endsWith("@" + day(now()))).count()));
            case "submit_statistic_file/": {
                for (byte[] f : r.files.values()) records.add(o("path", p, "file", srv.save(f, "txt"), "fields", new JSONObject(r.f)));
                return reply(0, "已收到", null);
            }
            case "image_search/submit_question_image/": return submitQuestion(r, me);
            case "image_search/get_image_search_result/": {
                JSONArray a = new JSONArray();
                for (int id : ids(r.s("image_search_ids"))) if (questions.containsKey(id)) a.put(questionJson(questions.get(id), owner(r)));
                return ok(a);
            }
            case "image_search/get_posts/": return getPosts(r, me);
            case "image_search/get_post/": {
                Post post = posts.get(r.i("post_id"));
                return post == null ? err(2, "帖子不存在") : ok(postJson(post));
            }
            case "image_search/get_post_comments/": {
                Post post = posts.get(r.i("post_id"));
                if (post == null) return err(2, "帖子不存在");
                boolean older = r.i("type") == 2;
                int oldest = r.i("oldest_comment_id");
                JSONArray a = new JSONArray();
                for (Comment c : desc(comments, c -> c.postId == post.id && (!older || c.id < oldest), 20)) a.put(commentJson(c));
                return ok(a);
            }
            case "image_search/comment_report/": {
                Post post = posts.get(r.i("post_id"));
                Comment c = comments.get(r.i("post_comment_id"));
                if (post == null) return err(2, "帖子不存在");
                reports.add((me != null ? "u" + me.id : "i" + r.s("install_id")) + ">" + (c != null ? c.userId : post.userId));
                return reply(0, "举报成功", null);
            }
            case "get_top_prize/": {
                JSONArray a = new JSONArray();
                for (User u : users.values().stream().filter(u -> u.earned > 0).sorted((x, y) -> y.earned - x.earned).limit(10).collect(Collectors.toList()))
                    a.put(o("user_name", u.name, "total_value", u.earned));
                return ok(a);
            }
            case "get_other_user_info/": {
                User u = users.get(r.i("other_user_id"));
                if (u == null) return err(2, "用户不存在");
                JSONArray a = new JSONArray();
                for (Post post : desc(posts, x -> x.userId == u.id, 20)) a.put(postJson(post));
                return ok(userJson(u, me)).put(a);
            }
            case "get_related_users/": {
                User who = r.i("other_user_id") > 0 ? users.get(r.i("other_user_id")) : me;
                if (who == null) return me == null ? err(1, "用户未登录") : err(2, "用户不存在");
                Set<Integer> ids = r.i("relationship_type") == 2 ? fans(who).stream().map(u -> u.id).collect(Collectors.toSet())
                        : following.getOrDefault(who.id, Set.of());
                JSONArray a = new JSONArray();
                for (User u : users.values()) if (ids.contains(u.id) && u.id > r.i("last_user_id") && a.length() < 20) a.put(userJson(u, me));
                return ok(a);
            }
        }
        if (MEMBER.contains(p)) return me == null ? err(1, "用户未登录") : member(p, r, me);
        return notebook(p, r);
    }

    private Object member(String p, StubServer.Req r, User me) throws Exception {
        switch (p) {
            case "get_user_info/": return ok(userJson(me, me));
            case "change_user_name/": {
                String n = r.s("new_user_name");
                if (n.isEmpty()) return err(2, "昵称不能为空");
                if (users.values().stream().anyMatch(u -> u != me && u.name.equals(n))) return err(2, "该用户名已存在");
                me.name = n; return reply(0, "修改成功", o("user_name", n));
            }
            case "change_user_real_name/": me.realName = r.s("new_user_real_name"); return reply(0, "修改成功", o("real_name", me.realName));
            case "change_user_info/": {
                if (r.f.containsKey("birth_date") && !r.s("birth_date").matches("\\d{8}")) return err(2, "日期格式错误");
                if (r.f.containsKey("qq")) me.qq = r.s("qq");
                else if (r.f.containsKey("gender")) me.gender = r.s("gender");
                else if (r.f.containsKey("grade")) me.grade = r.s("grade");
                else if (r.f.containsKey("birth_date")) me.birth = r.s("birth_date");
                else return err(2, "参数错误");
                return reply(0, "修改成功", userJson(me, me));
            }
            case "change_user_photo/": {
                byte[] f = r.files.get("user_photo");
                if (f == null) return err(2, "没有图片");
                me.photo = srv.save(f, null); me.ownPhoto = true; checkTasks(me);
                return ok(o("user_photo_url", url(me.photo)));
            }
            case "attention/": {
                User t = users.get(r.i("attentioned_user_id"));
                if (t == null || t == me) return err(2, "不能关注该用户");
                Set<Integer> f = following.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
                if (r.i("cancel") > 0) f.remove(t.id);
                else if (f.add(t.id)) msg(t, 7, o("user_id", me.id, "user_name", me.name, "user_photo_url", url(me.photo)));
                return ok(o("relation_type", relation(me, t)));
            }
            case "send_invite_code/": return inviteCode(r, me);
            case "get_task_list/": {
                JSONArray a = new JSONArray();
                for (Object[] t : TASKS)
                    a.put(o("task_id", t[0], "task_type", t[1], "finished_num", Math.min(finished(me, t), (int) t[4]), "sum_num", t[4],
                            "reward", t[5], "task_name", t[2], "task_description", t[3], "status", taskStatus(me, t)));
                return ok(a);
            }
            case "get_task_reward/": {
                Object[] t = null;
                for (Object[] x : TASKS) if ((int) x[0] == r.i("task_id")) t = x;
                if (t == null) return err(13, "任务已过期");
                int st = taskStatus(me, t);
                if (st == 3) return err(14, "已经领取");
                if (st == 1) return err(15, "任务未完成");
                claims.add(claimKey(me, t)); credit(me, (int) t[5]);
                return reply(0, "领取成功", o("account_balance", me.balance));
            }
            case "mall_exchange/": {
                JSONObject g = goods.get(r.i("goods_id"));
                if (g == null) return err(2, "商品不存在");
                if (r.s("telephone").isEmpty() || r.s("user_name").isEmpty() || r.s("address").isEmpty()) return err(2, "请填写完整的收货信息");
                if (g.getInt("available_num") <= 0) return err(2, "商品已兑换完");
                if (me.balance < g.getInt("price")) return err(2, "学币不足");
                me.balance -= g.getInt("price"); g.put("available_num", g.getInt("available_num") - 1);
                exchanges.add(o("user_id", me.id, "goods_id", g.getInt("goods_id"), "name", g.getString("name"), "price", g.getInt("price"),
                        "telephone", r.s("telephone"), "qq", r.s("qq"), "user_name", r.s("user_name"), "address", r.s("address"), "note", r.s("note"), "time", now()));
                sysMsg(me, "兑换成功", "你已成功兑换" + g.getString("name") + "，我们会尽快寄出", base + "/mall_history/");
                return reply(0, "兑换成功，我们会尽快寄出", o("account_balance", me.balance));
            }
            case "image_search/submit_post/": case "image_search/direct_submit_post/": return submitPost(p, r, me);
            case "image_search/modify_post/": return modifyPost(r, me);
            case "image_search/submit_comment/": return submitComment(r, me);
            case "image_search/comment_feedback/": return acceptAnswer(r, me);
            case "image_search/get_message/": {
                JSONArray a = new JSONArray();
                for (Msg m : messages)
                    if (m.to == me.id && m.id > r.i("last_message_id"))
                        a.put(o("message_type", m.type, "message_id", m.id, "message_sent_time", m.time, "message_content", m.content.toString(), "message_target_id", m.to));
                return ok(a);
            }
            case "mark_receive_message/": case "mark_read_message/": {
                List<Integer> l = ids(r.s(p.startsWith("mark_read") ? "read_message_ids" : "receive_message_id"));
                for (Msg m : messages) if (m.to == me.id && l.contains(m.id)) { m.received = true; m.read |= p.startsWith("mark_read"); }
                return reply(0, "成功", null);
            }
        }
        return err(3, "没有这个接口: " + p);
    }

    private Object notebook(String p, StubServer.Req r) throws Exception {
        switch (p) {
            case "my_notebook/submit_note/": case "my_notebook/sync_notebook/": case "upload/upload_image/":
            case "my_notebook/submit_exercise_result/": case "my_notebook/get_user_exercise_info/":
                break;
            default:
                return err(3, "没有这个接口: " + p);
        }
        if (!signed(r)) return err(2, "签名错误");
        String owner = owner(r);
        switch (p) {
            case "upload/upload_image/": {
                byte[] f = r.files.get("pic");
                if (f == null) return err(2, "没有图片");
                String name = srv.save(f, null);
                return ok(o("image_url", url(name), "thumbnail_image_url", thumb(name)));
            }
            case "my_notebook/sync_notebook/": {
                long last = r.l("last_notebook_sync_time");
                List<Note> l = notes.values().stream().filter(n -> n.owner.equals(owner) && n.seq > last)
                        .sorted((a, b) -> Long.compare(a.seq, b.seq)).limit(20).collect(Collectors.toList());
                JSONArray a = new JSONArray();
                for (Note n : l) a.put(noteJson(n));
                return ok(o("notebook_sync_time", l.isEmpty() ? last : l.get(l.size() - 1).seq, "sync_note_list", a));
            }
            case "my_notebook/submit_exercise_result/": {
                if (r.s("subject").isEmpty()) return err(2, "缺少学科");
                JSONObject e = o("id", exercises.size() + 1, "owner", owner, "grade", r.s("grade"), "subject", r.s("subject"),
                        "start", r.l("note_exercise_starttime"), "end", r.l("note_exercise_endtime"), "result", new JSONArray(r.s("exercise_result")));
                exercises.add(e);
                return ok(o("exercise_statistic_id", e.getInt("id")));
            }
            case "my_notebook/get_user_exercise_info/": {
                Map<String, Map<Long, Integer>> latest = new LinkedHashMap<>();
                for (JSONObject e : exercises) if (e.getString("owner").equals(owner)) {
                    JSONArray res = e.getJSONArray("result");
                    for (int i = 0; i < res.length(); i++)
                        latest.computeIfAbsent(e.getString("subject"), k -> new LinkedHashMap<>())
                                .put(res.getJSONObject(i).getLong("note_id"), res.getJSONObject(i).getInt("grasp_degree"));
                }
                JSONObject scores = new JSONObject();
                for (Map.Entry<String, Map<Long, Integer>> e : latest.entrySet())
                    scores.put(e.getKey(), (int) Math.round(e.getValue().values().stream().mapToInt(Integer::intValue).average().orElse(0)));
                return ok(scores);
            }
        }
        // my_notebook/submit_note/: collect/uncollect a question or post (note_source 2) or save an own note (1)
        int status = r.i("status") == 1 ? 1 : 0, qid = r.i("image_search_id"), pid = r.i("post_id");
        Note n = notes.get(r.l("note_id"));
        if (n != null && !n.owner.equals(owner)) return err(2, "笔记不存在");
        boolean own = r.i("note_source") == 1;
        if (n == null && !own)
            n = notes.values().stream().filter(x -> x.owner.equals(owner) && x.source == 2 && x.status == 0
                    && (pid > 0 ? x.postId == pid : x.questionId == qid)).findFirst().orElse(null);
        if (n == null) {
            if (status == 1) return err(2, "笔记不存在");
            if (!own && !(pid > 0 ? posts.containsKey(pid) : questions.containsKey(qid))) return err(2, "题目不存在");
            n = new Note();
            n.id = notes.size() + 1; n.owner = owner; n.source = own ? 1 : 2; n.questionId = qid; n.postId = pid; n.create = now();
            notes.put(n.id, n);
        }
        if (own) { n.grade = r.s("grade"); n.subject = r.s("subject"); for (String k : PARTS) n.parts.put(k, r.s(k)); }
        n.status = status; touch(n);
        return reply(0, "保存成功", o("note_id", n.id, "create_time", n.create, "update_time", n.update, "status", n.status));
    }

    // ---- accounts ----

    private JSONArray verificationCode(StubServer.Req r) throws Exception {
        JSONObject j = new JSONObject(new String(Base64.getMimeDecoder().decode(r.s("secret_param")), "UTF-8"));
        String tele = j.optString("tele");
        String aim = j.optString("aim", "1");
        if (!tele.matches("1\\d{10}")) return err(2, "手机号格式错误");
        if (!aim.equals("2") && byTele(tele) != null) return err(4, "该号码已注册");
        if (aim.equals("2") && byTele(tele) == null) return err(2, "该号码未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        int id = ++seq;
        codes.put(id, new String[]{tele, code, aim});
        // The code never reaches the phone, unlike a real SMS or voice service, even though the
        // reply says it was sent; it goes only to standard output, and lastCode reads it back from
        // codes.
        System.out.println("verification code for " + tele + ": " + code);
        return reply(0, j.optString("type").equals("1") ? "语音验证码已发出" : "验证码已发出", o("verification_code_id", id));
    }

    private JSONArray register(StubServer.Req r) throws Exception {
        String tele = r.s("telephone_num");
        if (byTele(tele) != null) return err(4, "该号码已注册");
        if (!verified.contains(tele)) return err(2, "请先验证手机号");
        if (r.s("password").isEmpty()) return err(2, "密码不能为空");
        verified.remove(tele);
        User u = new User();
        u.id = users.size() + 1; u.tele = tele; u.pw = r.s("password"); u.photo = avatar;
        u.name = "学生" + (10000 + u.id); u.invite = String.format("YQ%c%03d", 'A' + u.id / 1000 % 26, u.id % 1000); // 3 letters, 3 digits, as the app checks
        users.put(u.id, u);
        sysMsg(u, "欢迎加入", "注册成功！看看帮助，了解拍照提问、问题广场和错题本。", base + "/help/");
        return reply(0, "注册成功", o("user_id", u.id));
    }

    private JSONArray login(StubServer.Req r) throws Exception {
        User u = byTele(r.s("telephone_num"));
        if (u == null) return err(2, "该手机号尚未注册");
        if (!u.pw.equals(r.s("password"))) return err(4, "密码错误");
        String sid = UUID.randomUUID().toString(); sessions.put(sid, u.id);
        r.setCookie = "sessionid=" + sid + "; Path=/";
        for (int id : ids(r.s("searched_ids"))) {
            Question q = questions.get(id);
            if (q != null && q.userId == 0) q.userId = u.id;
        }
        return reply(0, "登录成功", userJson(u, u));
    }

    private JSONArray inviteCode(StubServer.Req r, User me) throws Exception {
        String code = r.s("invite_code");
        if (!me.usedInvite.isEmpty()) return reply(5, "你已使用过一次邀请码", o("invite_code", me.usedInvite));
        User from = users.values().stream().filter(u -> u.invite.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (from == null) return err(4, "邀请码无效");
        if (from == me) return err(6, "不能使用自己的邀请码");
        me.usedInvite = from.invite;
        if (from.type == 16 || from.type == 26) { me.type = 16; return reply(16, "成功加入卓越群组", o("user_type", 16)); }
        credit(me, 5); credit(from, 5);
        return reply(0, "提交成功", o("account_balance", me.balance));
    }

    /** The latest verification code made for a phone number (what the log shows), or null. */
    synchronized String lastCode(String tele) {
        String code = null;
        for (String[] c : codes.values()) if (c[0].equals(tele)) code = c[1];
        return code;
    }

    /** Whether the user's messages of a type are all marked received (read false) or read (read true). */
    synchronized boolean messageMarked(String tele, int type, boolean read) {
        User u = byTele(tele);
        return u != null && messages.stream().anyMatch(m -> m.to == u.id && m.type == type)
                && messages.stream().filter(m -> m.to == u.id && m.type == type).allMatch(m -> read ? m.read : m.received);
    }

    /** The fields of the latest report (install info, push binding, daily heartbeat, ...) sent to path, or null. */
    synchronized String lastRecord(String path) {
        for (int i = records.size() - 1; i >= 0; i--)
            if (records.get(i).optString("path").equals(path)) return records.get(i).optJSONObject("fields").toString();
        return null;
    }

    /** Marks a user as a member of the special group (user_type 16 or 26), whose invite codes let others join it. */
    synchronized void setUserType(String tele, int type) {
        User u = byTele(tele);
        if (u != null) u.type = type;
    }

    // ---- questions, posts, comments ----

    private JSONArray submitQuestion(StubServer.Req r, User me) throws Exception {
        byte[] pic = r.files.get("pic");
        if (pic == null) return err(2, "没有图片");
        Question q = new Question();
        q.id = questions.size() + 1; q.install = r.s("install_id"); q.userId = me == null ? 0 : me.id; q.time = now();
        q.file = srv.save(pic, null); q.hash = sha(pic);
        questions.put(q.id, q);
        if (me != null) checkTasks(me);
        return reply(0, "上传成功", o("image_search_id", q.id, "shared_url", base + "/share/question/" + q.id + "/"));
    }

    private JSONArray getPosts(StubServer.Req r, User me) throws Exception {
        String g = r.s("grade"), s = r.s("subject");
        int given = r.i("given_user_id"), type = r.i("post_type"), friend = r.i("friend_post"), oldest = r.i("oldest_post_id");
        boolean older = r.i("type") == 2;
        int uid = given != 0 ? given : me == null ? -1 : me.id;
        JSONArray a = new JSONArray();
        for (Post p : desc(posts, p -> (!older || oldest <= 0 || p.id < oldest)
                && (g.isEmpty() || g.equals("所有年级") || g.equals(p.grade)) && (s.isEmpty() || s.equals("所有学科") || s.equals(p.subject))
                && (type == 1 || (type == 0 && given != 0) ? p.userId == uid
                : type == 2 ? commented(uid, p.id)
                : friend == 0 || me != null && (follows(me, p.userId) || p.referred.contains(me.id))), 20))
            a.put(postJson(p));
        return ok(a);
    }

    private JSONArray submitPost(String path, StubServer.Req r, User me) throws Exception {
        if (banned(me)) return err(12, "你已被举报多次，暂时不能发帖");
        Post p = new Post();
        if (path.contains("direct")) {
            byte[] pic = r.files.get("pic");
            if (pic == null) return err(2, "没有图片");
            p.file = srv.save(pic, null); p.hash = sha(pic);
        } else {
            Question q = questions.get(r.i("image_search_id"));
            if (q == null) return err(2, "题目不存在");
            p.file = q.file; p.hash = q.hash; p.questionId = q.id;
        }
        int reward = Math.max(0, r.i("reward"));
        if (reward > me.balance) return err(3, "学币不足");
        me.balance -= reward;
        p.id = posts.size() + 1; p.userId = me.id; p.reward = reward; p.target = r.i("target") == 2 ? 2 : 1; p.time = now();
        p.title = r.f.getOrDefault("title", ""); p.grade = r.s("grade"); p.subject = r.s("subject"); p.tag = r.s("filtered_tag");
        posts.put(p.id, p);
        if (questions.containsKey(p.questionId)) questions.get(p.questionId).postId = p.id;
        refer(p, me, ids(r.s("seek_help")));
        checkTasks(me);
        return reply(0, "发布成功", o("post_id", p.id, "shared_url", base + "/share/post/" + p.id + "/"));
    }

    /** Adds referred friends to a post and tells each of them (message type 9). */
    private void refer(Post p, User me, List<Integer> ids) throws Exception {
        for (int id : ids)
            if (users.containsKey(id) && id != me.id && !p.referred.contains(id)) {
                p.referred.add(id);
                msg(users.get(id), 9, o("title", "好友求助", "content", me.name + "请你帮忙解答：" + p.title, "user_photo_url", url(me.photo), "post_id", p.id));
            }
    }

    private JSONArray modifyPost(StubServer.Req r, User me) throws Exception {
        Post p = posts.get(r.i("post_id"));
        if (p == null || p.userId != me.id) return err(2, "只能修改自己的帖子");
        if (p.status == 1) return err(19, "问题已经解决，不能再修改");
        p.title = r.f.getOrDefault("title", ""); // the whole new title (old one, addition, @names), its end markers untrimmed
        refer(p, me, ids(r.s("seek_help")));
        int extra = r.i("reward") - p.reward;
        if (extra > me.balance)
            return reply(18, "学币不足，悬赏没有修改", o("post_title", p.title, "reward", p.reward, "referred_users", referredJson(p)));
        if (extra > 0) { me.balance -= extra; p.reward += extra; }
        return reply(0, "修改成功", postJson(p));
    }

    private JSONArray submitComment(StubServer.Req r, User me) throws Exception {
        Post p = posts.get(r.i("post_id"));
        if (p == null) return err(2, "帖子不存在");
        if (banned(me)) return err(12, "你已被举报多次，暂时不能回复");
        Comment c = new Comment();
        for (String n : r.s("image_names").split("#")) if (r.files.containsKey(n)) c.files.add(srv.save(r.files.get(n), null));
        c.content = r.s("comment_content");
        if (c.content.isEmpty() && c.files.isEmpty()) return err(2, "回复内容不能为空");
        Comment rc = comments.get(r.i("reply_comment_id"));
        if (rc != null && rc.postId != p.id) rc = null;
        c.id = comments.size() + 1; c.postId = p.id; c.userId = me.id; c.time = now();
        c.replyId = rc == null ? 0 : rc.id; c.replyUserId = rc == null ? 0 : rc.userId;
        comments.put(c.id, c);
        p.commentNum++;
        Set<Integer> told = new HashSet<>(Set.of(me.id));
        if (told.add(p.userId)) msg(users.get(p.userId), 3, postMsg(p, me).put("comment_content", c.content).put("comment_id", c.id));
        if (rc != null && told.add(rc.userId))
            msg(users.get(rc.userId), 4, postMsg(p, me).put("reply_comment_id", rc.id).put("my_content", rc.content).put("reply_content", c.content)
                    .put("my_content_has_image", rc.files.isEmpty() ? 0 : 1).put("comment_has_image", c.files.isEmpty() ? 0 : 1));
        for (Comment x : new ArrayList<>(comments.values())) if (x.postId == p.id && told.add(x.userId)) msg(users.get(x.userId), 6, postMsg(p, me));
        checkTasks(me);
        return reply(0, "回复成功", o("comment_id", c.id));
    }

    private JSONArray acceptAnswer(StubServer.Req r, User me) throws Exception {
        Post p = posts.get(r.i("post_id"));
        Comment c = comments.get(r.i("comment_id"));
        if (p == null || c == null || c.postId != p.id) return err(2, "回答不存在");
        if (p.userId != me.id) return err(2, "只有提问者才能采纳回答");
        if (p.status == 1) return err(19, "该问题已经采纳过回答");
        if (c.userId == me.id) return err(2, "不能采纳自己的回答");
        c.status = 1; p.status = 1;
        credit(users.get(c.userId), p.reward);
        msg(users.get(c.userId), 5, postMsg(p, me).put("my_content", c.content).put("comment_id", c.id));
        boolean inNotebook = false;
        for (Note n : notes.values())
            if (n.status == 0 && (n.postId == p.id || (p.questionId > 0 && n.questionId == p.questionId))) {
                touch(n); // the post changed: notes that hold it come back in the next sync
                inNotebook |= n.owner.equals("u" + me.id);
            }
        checkTasks(me);
        return reply(0, "采纳成功", o("in_my_notebook", inNotebook ? 1 : 0));
    }

    private Object updateInfo(String p) throws Exception {
        String[] v = p.split("/");
        String mine = v.length > 3 ? v[3] : "";
        if (update == null || compare(mine, update[0]) >= 0) return ok(o("update", 0));
        return ok(o("update", 1, "update_content", update[1], "update_url", url(update[2]), "need_confirm", Integer.parseInt(update[3]), "version", update[0]));
    }

    private static int compare(String a, String b) {
        List<Integer> x = ids(a), y = ids(b);
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            int d = (i < x.size() ? x.get(i) : 0) - (i < y.size() ? y.get(i) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- pages ----

    private Object pages(String p, User me) throws Exception {
        StringBuilder b = new StringBuilder();
        switch (p) {
            case "mall/":
                // The links call the app's script interface (MallHolder, registered as "test"); exchange gets the goods JSON.
                b.append(me == null ? "<p>登录后可以兑换</p>" : "<p>我的学币：" + me.balance + "</p>")
                        .append("<p><a href=\"javascript:test.openHistory()\">兑换记录</a> <a href=\"javascript:test.openLottery()\">TOP10排行榜</a></p>");
                for (JSONObject g : goods.values())
                    b.append("<div class=\"goods\"><img src=\"").append(base).append(g.getString("image_detail_store_url")).append("\" width=\"48\"/> <b>")
                            .append(StubServer.esc(g.getString("name"))).append("</b> ").append(g.getInt("price")).append("学币，剩余")
                            .append(g.getInt("available_num")).append("<br/>").append(StubServer.esc(g.getString("description")))
                            .append(" <a href=\"javascript:void(0)\" onclick=\"test.exchange(this.getAttribute('data-goods'))\" data-goods=\"")
                            .append(StubServer.esc(new JSONObject(g.toString()).put("image_detail_store_url", base + g.getString("image_detail_store_url")).toString()))
                            .append("\">兑换</a></div>");
                return StubServer.page("学币商城", b.toString());
            case "mall_history/":
                if (me == null) return StubServer.page("兑换记录", "<p>请先登录</p>");
                for (JSONObject e : exchanges) if (e.getInt("user_id") == me.id)
                    b.append("<li>").append(fmt(e.getLong("time"))).append(" ").append(StubServer.esc(e.getString("name"))).append("，")
                            .append(e.getInt("price")).append("学币，寄往 ").append(StubServer.esc(e.getString("address"))).append("</li>");
                return StubServer.page("兑换记录", b.length() == 0 ? "<p>还没有兑换记录</p>" : "<ul>" + b + "</ul>");
            case "help/":
                return StubServer.page("帮助", "<p>拍照提问：在首页点相机，拍下题目，裁剪后提交，答案找到后会通知你。</p>"
                        + "<p>问题广场：没找到答案的题可以发到广场，设置悬赏，采纳最好的回答。</p>"
                        + "<p>错题本：收藏题目或自己添加笔记，登录后会同步，可以按学科复习和练习。</p>"
                        + "<p>学币：完成任务领取学币，可以在学币商城兑换礼品。</p>");
            case "help_for_question/":
                return StubServer.page("拍题帮助", "<p>一次只拍一道题，让题目充满取景框，保持光线充足、画面清晰。</p><p>拍好后裁掉多余部分再提交。</p>");
        }
        List<Integer> id = ids(p);
        if (id.isEmpty()) return StubServer.page("没有找到", "<p>页面不存在</p>");
        if (p.startsWith("share/post/") && posts.containsKey(id.get(0))) {
            Post post = posts.get(id.get(0));
            Comment c = accepted(post);
            return StubServer.page(post.title, "<img src=\"" + url(post.file) + "\" style=\"max-width:100%\"/>"
                    + (c == null ? "<p>等待解答</p>" : "<p>最佳答案：" + StubServer.esc(c.content) + "</p>"));
        }
        if (p.startsWith("share/question/") && questions.containsKey(id.get(0)))
            return StubServer.page("题目", "<img src=\"" + url(questions.get(id.get(0)).file) + "\" style=\"max-width:100%\"/>");
        return StubServer.page("没有找到", "<p>页面不存在</p>");
    }
}
