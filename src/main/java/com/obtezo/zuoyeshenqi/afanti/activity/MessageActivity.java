package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.message.BaseMessage;
import com.obtezo.zuoyeshenqi.afanti.message.MessageManager;
import com.obtezo.zuoyeshenqi.afanti.message.ReadStateStore;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The inbox: three tabs (comments on my posts, replies to me, system messages), each with a badge
 * of its unread count. Reselecting a tab steps through its unread messages.
 */
public class MessageActivity extends BaseActivity {
    private static final String[] TAB_TITLES = {"评论", "回复", "通知"};

    ActionBar actionBar;
    ViewPager pager;
    MessagePagerAdapter pagerAdapter;
    /**
     * Per tab, the list position reselecting last scrolled to.
     */
    ArrayList<Integer> badgeCounts = new ArrayList<Integer>(Arrays.asList(0, 0, 0));
    ArrayList<TextView> tabNumViews = new ArrayList<TextView>();
    ArrayList<Integer> tabCounts = new ArrayList<Integer>(Arrays.asList(0, 0, 0));
    Handler handler = new MessageHandler(this);
    private MessageReceiver receiver;

    final void setBadgeNumber(TextView badge, int count) {
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the three lists from the local store, then the tabs and their badges.
     */
    final void refreshBadges() {
        MessageManager manager = MessageManager.getInstance();
        manager.getChatList().clear();
        manager.getReplyList().clear();
        manager.getSystemList().clear();
        manager.loadMessages(new String[]{"1", "3", "4", "5", "7"}, new ArrayList<BaseMessage>());
        for (int i = 0; i < 3; i++) {
            pagerAdapter.fragments[i].refresh();
            tabCounts.set(i, pagerAdapter.fragments[i].getUnreadCount());
        }
        handler.sendEmptyMessage(26512);
    }

    private View createTabView(String title) {
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.brightly_grey));
        TextView badge = new TextView(this);
        badge.setTextColor(0xFFFFFFFF);
        badge.setBackgroundColor(0xFFE53935);
        badge.setPadding(8, 0, 8, 0);
        badge.setVisibility(View.GONE);
        layout.addView(titleView);
        layout.addView(badge);
        tabNumViews.add(badge);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitleWithBackButton("消息");
        pager = (ViewPager) findViewById(R.id.vpMessage);
        pagerAdapter = new MessagePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new MessagePageChangeListener(this));

        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        MessageTabListener tabListener = new MessageTabListener(this);
        for (String title : TAB_TITLES) {
            actionBar.addTab(actionBar.newTab().setCustomView(createTabView(title)).setTabListener(tabListener));
        }

        receiver = new MessageReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("MESSAGEUTIL_HAS_NEW_MESSAGE"));
        // Read ids kept from earlier visits go to the server now.
        ReadStateStore.getInstance().loadReadIds();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBadges();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
