/*
 * Covers tasks, the daily sign-in, the mall exchange, the lottery list and inviting contacts, each
 * starting from a fresh user where it needs one. page reads server pages with the app's HTTP
 * client, so tests can check server state as well as the screens. openMall returns the script
 * interface object registered on the mall's web view, so tests can call what the page's links
 * would call. Contacts is a content provider the test fills with contacts for the contact chooser.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tasks, daily sign-in, the mall and its exchange, the lottery list and inviting contacts. */
@RunWith(RobolectricTestRunner.class)
public class TasksMallTest {

    private static String page(String path) throws Exception {
        // A GET to baseUrl plus path, sent through ConnectionManager's own client rather than a
        // new one; the body is decoded as UTF-8.
        return EntityUtils.toString(ConnectionManager.getInstance().getClient()
                .execute(new HttpGet(com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig.baseUrl + path)).getEntity(), "UTF-8");
    }

    private static MallHolder openMall() {
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        assertTrue(shadowOf(mall.webView).getLastLoadedUrl().endsWith("/mall/"));
        // The mall's web view registers this interface under the name "test"; it is cast to
        // MallHolder so the exchange and lottery calls can be made directly.
        return (MallHolder) shadowOf(mall.webView).getJavascriptInterface("test");
    }

    @Test
    public void claimFinishedTaskAndRefuseUnfinished() throws Exception {
        TestAccount.newUser();
        PersonalityActivity personality = Robolectric.buildActivity(PersonalityActivity.class).setup().get();
        personality.findViewById(R.id.linearLayoutPersonalityTask).performClick();
        UserTaskActivity tasks = next(UserTaskActivity.class);
        ListView list = (ListView) tasks.findViewById(R.id.lvUserTask);
        // The wait needs all six tasks and at least two laid-out rows, because rows 0 and 1 are
        // both clicked below.
        waitUntil(() -> list.getAdapter().getCount() == 6 && list.getChildCount() > 1);

        list.getChildAt(0).findViewById(R.id.btnItemUserTaskBonus).performClick(); // 每日签到: finished
        // the row redrawn while the claim runs keeps its button off
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.btnItemUserTaskBonus).isEnabled());
        // The button changes to 已领取 once the claim has finished; the toast and the balance show
        // the 1 earned.
        waitUntil(() -> "已领取".equals(((TextView) list.getChildAt(0).findViewById(R.id.btnItemUserTaskBonus)).getText().toString()));
        assertEquals("已领取1学币", ShadowToast.getTextOfLatestToast());
        assertEquals("1学币", ((TextView) tasks.findViewById(R.id.tvUserTaskBalance)).getText().toString());

        list.getChildAt(1).findViewById(R.id.btnItemUserTaskBonus).performClick(); // 每日拍题: not done
        // An unfinished task answers with an alert dialog, which may appear only after the server
        // replies.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("任务还没有完成", ((TextView) tip.findViewById(R.id.tvUserTaskTip)).getText().toString());
        tip.findViewById(R.id.btnUserTaskTip).performClick();
        assertFalse(tip.isShowing());
        // After the refusal, the server's task list, read directly, contains a task with status 3.
        assertTrue(page("/get_task_list/").contains("\"status\":3"));
        settle(); // the task list's reload ends here, not in the next test's start
    }

    @Test
    public void signInOnceADay() throws Exception {
        TestAccount.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btMainSignin).performClick();
        // The first tap claims the sign-in bonus and the second is refused with 已经领取.
        waitUntil(() -> "领取成功，学币+1".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.btMainSignin).performClick();
        waitUntil(() -> "已经领取".equals(ShadowToast.getTextOfLatestToast()));
        // The sign-in status is read back from preferences, where -1 would mean it was never
        // stored.
        assertEquals(14, main.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE).getInt("sign_in_status", -1));
    }

    @Test
    public void exchangeGoodsAndRefuseMissingAddress() throws Exception {
        TestAccount.newUser();
        // The first user's id is kept so the second user can enter that user's invite code.
        int inviter = UserInfo.getInstance().userId;
        TestAccount.newUser();
        ConnectionManager cm = ConnectionManager.getInstance();
        cm.sendInviteCode(new JSONArray(cm.getOtherUserInfo(inviter)).getJSONObject(1).getString("invite_code")); // +5 学币

        // What the mall page's 兑换 link hands the app's script interface.
        Matcher goods = Pattern.compile("data-goods=\"([^\"]*自动铅笔[^\"]*)\"").matcher(page("/mall/"));
        assertTrue(goods.find());
        MallHolder holder = openMall();
        // HTML entities are undone with &amp; last, so text such as &amp;quot; becomes &quot; and
        // is not turned into a quote mark.
        holder.exchange(goods.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        ConvertGoodsActivity convert = next(ConvertGoodsActivity.class);
        assertEquals("自动铅笔", ((TextView) convert.findViewById(R.id.tvConvertGoodsName)).getText().toString());

        ((EditText) convert.findViewById(R.id.etConvertGoodsName)).setText("王小明");
        ((EditText) convert.findViewById(R.id.etConvertGoodsQQ)).setText("12345");
        convert.findViewById(R.id.btnConvertGoodsSubmit).performClick();
        // The toast names the one missing field, and no progress dialog is left showing after the
        // refusal.
        assertEquals("请将以下信息补充完整： 收货地址 ", ShadowToast.getTextOfLatestToast());
        assertFalse(convert.progressDialog.isShowing());

        ((EditText) convert.findViewById(R.id.etConvertGoodsAddress)).setText("北京市海淀区一号");
        Thread.sleep(2000); // the screen takes one tap per 2 s (real time)
        convert.findViewById(R.id.btnConvertGoodsSubmit).performClick();
        // The server's exchange history, read directly, must come to hold the address entered.
        waitUntil(() -> page("/mall_history/").contains("北京市海淀区一号"));
        // The submit button's text returns to 确认兑换 when the request has finished.
        waitUntil(() -> "确认兑换".equals(convert.submitButton.getText().toString()));
        // The progress dialog's final message reports the 5 学币 deducted.
        assertEquals("申请成功，等待审核，学币-5", shadowOf(convert.progressDialog).getMessage().toString());
    }

    @Test
    public void lotteryListFromTheMall() throws Exception {
        TestAccount.newUser();
        // The bonus is claimed directly, so the lottery list has an entry for this user.
        ConnectionManager.getInstance().getTaskBonus(1); // signing in earns 1
        String me = UserInfo.getInstance().getUserName();
        MallHolder holder = openMall();
        holder.openLottery();
        LotteryDynamicActivity lottery = next(LotteryDynamicActivity.class);
        ListView list = (ListView) lottery.findViewById(R.id.lvLotteryDynamic);
        waitUntil(() -> list.getChildCount() > 0);
        View row = find(list, me);
        assertNotNull(row);
        // The detail view sits in the same parent as the row that find returned, and it shows the
        // 1 earned as "1.0".
        assertEquals("1.0", ((TextView) ((View) row.getParent()).findViewById(R.id.tvItemLotteryDynamicDetail)).getText().toString());

        // The history screen opens from the same interface object and loads /mall_history/.
        holder.openHistory();
        MallHistoryActivity history = next(MallHistoryActivity.class);
        assertTrue(shadowOf(history.webView).getLastLoadedUrl().endsWith("/mall_history/"));
    }

    /** The phone's contacts: rows inserted by the test, read back by name and number. */
    public static class Contacts extends ContentProvider {
        /**
         * Rows are kept in insert order as a name and number pair; queries sort them.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Only the display name and number are stored, whatever the uri; the given uri is returned
         * unchanged.
         */
        @Override public Uri insert(Uri uri, ContentValues v) {
            rows.add(new Object[]{v.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME), v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)});
            return uri;
        }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // Each row goes into the projection's columns in the order name, then number.
            // MatrixCursor.addRow throws if the projection does not have exactly two columns.
            MatrixCursor c = new MatrixCursor(projection);
            // Rows are sorted by display name with String.compareTo, which compares UTF-16 code
            // units.
            rows.stream().sorted((a, b) -> ((String) a[0]).compareTo((String) b[0])).forEach(c::addRow);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void inviteContactsListedAndSearched() throws Exception {
        // Registering under ContactsContract.AUTHORITY sends Phone.CONTENT_URI inserts and queries
        // to this provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        String[][] people = {{"张三", "13800000001"}, {"李四", "13800000002"}, {"张伟", "13800000003"}};
        for (String[] p : people) {
            ContentValues v = new ContentValues();
            v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, p[0]);
            v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, p[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btMainInvite).performClick();
        // Idling lets the share panel dialog open before its bottom option is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSharePannelBotton).performClick();
        ChooseContactActivity contacts = next(ChooseContactActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.lv_contact_list);
        // All three inserted contacts must be listed before searching.
        waitUntil(() -> list.getAdapter().getCount() == 3);

        contacts.findViewById(R.id.btnActionBarContactSearch).performClick();
        ((EditText) contacts.findViewById(R.id.etActionBarContactSearch)).setText("张");
        // The search text 张 leaves two of the three contacts.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The first of the two matches by compareTo order is chosen; its number is the one the SMS
        // intent is expected to carry.
        list.performItemClick(list.getChildAt(0), 0, 0);
        contacts.findViewById(R.id.btnChooseContactInvite).performClick();
        // Inviting starts an SMS intent with an smsto: address and the share text in sms_body.
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals(contacts.getString(R.string.umeng_share_content_for_inviting), sms.getStringExtra("sms_body"));
    }
}
