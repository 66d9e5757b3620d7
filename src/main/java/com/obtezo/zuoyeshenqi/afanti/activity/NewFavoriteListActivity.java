/*
 * Shows the user's saved wrong questions in a list whose headers are a radar chart of per-subject
 * scores and an upload-status tip bar. onCreate loads the active collections from the local
 * database, builds the views in initPager and starts a synchronization through
 * CollectionSynchronizer. Filtering reloads from the database and refills the adapter's own list
 * in place. Scores come either from preferences or from a server reply parsed in loadScores, which
 * also saves them to those preferences. Background work is posted back through the handler. The
 * sync spinner and upload tips are driven by callbacks registered with CollectionSynchronizer and
 * CollectionUploader.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.mikephil.charting.charts.RadarChart;
import com.obtezo.zuoyeshenqi.afanti.adapter.FavoriteAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.network.CollectionUploader;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.sync.CollectionSynchronizer;
import com.obtezo.zuoyeshenqi.afanti.utils.Code;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.FilterPopup2;
import com.obtezo.zuoyeshenqi.afanti.view.TopTipView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 错题本列表页
 */
public class NewFavoriteListActivity extends BaseActivity {
    private static final String TAG = "NewFavoriteListActivity: *** ";

    /**
     * Set to this in initPager, so it is null before that call.
     */
    Context context; //当前Activity
    ListView listView; //错题列表
    FavoriteAdapter adapter; //全部错题集适配器
    TopTipView topTip; //顶部提示
    private TextView filterView; //筛选
    private ImageButton reviewButton; //错题复习
    private ImageButton addButton; //添加错题
    private ImageButton questionHistoryButton; //浏览答疑记录
    private SharedPreferences preferences; //数据存储
    Menu filterMenu; //action bar menu
    /**
     * Null until onCreateOptionsMenu runs; setSyncing does nothing while it is null.
     */
    private MenuItem syncMenuItem; //同步ActionBar Item
    private ImageView syncIcon;  //同步旋转View
    private com.nineoldandroids.animation.ObjectAnimator syncAnimator; //同步ActionBar Menu动画
    private FilterPopup2 filterPopup; //错题筛选弹出窗口
    FloatingActionsMenu expandMenu; //添加按钮
    private RadarChart radarChart; //雷达图
    /**
     * Filled only by loadScores from a server reply; updateRadarData reads it once hasScores is
     * true.
     */
    private HashMap<String, Integer> scoreMap; //成绩 key为科目
    private boolean isSyncing = false; //是否在同步中状态
    private volatile boolean isLoading = false; //是否在重新加载错题列表
    private String selectedSubject = null; //默认选择科目
    /**
     * Starts false so the first chart in initPager is built from saved preferences, then is set
     * true right after.
     */
    private boolean hasScores = false; //是否已经获取了成绩

    /**
     * Message what value used by fetchRadarData when it posts the server reply to handler.
     */
    private static final int LOAD_SHOW_RADAR_DATA = 0x6790; //显示雷达数据

    /**
     * The same list instance the adapter was built with; filterCollections clears and refills it
     * in place so notifyDataSetChanged shows the new rows.
     */
    volatile ArrayList<Collection> collections; //当前显示的错题

    /**
     * Reloaded from the database by every filterCollections call; updateTopTip and uploadPending
     * work on this full set, not on the filtered view.
     */
    private volatile ArrayList<Collection> allCollections; //全部错题数据
    /**
     * 当前显示的题目过滤
     */
    private ArrayList<Collection> filterCollections(ArrayList<Collection> rawList, String timeFilter, String subjectFilter) {
        // Both filter strings must be non-null because .equals is called on them; an empty string
        // is treated as 全部.
        if (rawList == null) {
            rawList = new ArrayList<>();
        }

        if (timeFilter.equals("")) {
            timeFilter = "全部";
        }
        if (subjectFilter.equals("")) {
            subjectFilter = "全部";
        }

        // Clearing and reusing the caller's list keeps the adapter's reference valid. A null list
        // is replaced, but the new list then exists only as the return value.
        rawList.clear();
        //先拿到所有的错题集
        allCollections = getCollectionsInDb();

        //如果是全部科目
        if ("全部".equals(subjectFilter)) {
            for (Collection collection : allCollections) {
                if (matchesFilter(collection, timeFilter)) {
                    rawList.add(collection);
                }
            }
        } else if (!"其他".equals(subjectFilter)) {
            //科目不为全部并且也不为其他
            for (Collection collection : allCollections) {
                if (matchesFilter(collection, timeFilter)) {
                    // The subject lives on the collection itself for type 0, on getObjective() for
                    // type 1 and on getSubjective() for type 2. Any other type is never kept when
                    // a specific subject is chosen.
                    switch (collection.getType()) {
                        case 0:
                            if (collection.getSubject() != null && collection.getSubject().equals(subjectFilter)) {
                                rawList.add(collection);
                            }
                            break;
                        case 1:
                            if (collection.getObjective().getSubject() != null
                                    && collection.getObjective().getSubject().equals(subjectFilter)) {
                                rawList.add(collection);
                            }
                            break;
                        case 2:
                            if (collection.getSubjective().getSubject() != null
                                    && collection.getSubjective().getSubject().equals(subjectFilter)) {
                                rawList.add(collection);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            //其他
            for (Collection collection : allCollections) {
                if (matchesFilter(collection, timeFilter)) {
                    //先按时间筛选，再把科目为空的归为其他
                    switch (collection.getType()) {
                        case 0:
                                if (collection.getSubject() == null || collection.getSubject().equals("")) {
                                    rawList.add(collection);
                                }
                                break;
                        case 1:
                                if (collection.getObjective().getSubject() == null || collection.getObjective().getSubject().equals("")) {
                                    rawList.add(collection);
                                }
                                break;
                        case 2:
                                if (collection.getSubjective().getSubject() == null || collection.getSubjective().getSubject().equals("")) {
                                    rawList.add(collection);
                                }
                                break;
                        default:
                            break;
                    }
                }
            }
        }

        return rawList;
    }

    /**
     * 设置同步按钮
     */
    private void setupSyncMenu(Menu menu) {
        syncMenuItem = menu.findItem(R.id.action_synchronize_progress);
        syncIcon = new ImageView(this);
        syncIcon.setImageResource(R.drawable.action_synchronize);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            MenuItemCompat.setActionView(syncMenuItem, syncIcon);
        } else {
            syncMenuItem.setActionView(syncIcon);
        }
        // The spinner state is taken from the synchronizer rather than from isSyncing, because a
        // sync started in onCreate ran before this menu existed.
        setSyncing(CollectionSynchronizer.getInstance().isSynchronizing());
    }

    /**
     * 用本地保存的各科得分填充图表数据
     */
    private void fillChartData(ArrayList<com.github.mikephil.charting.a.l> yVals, ArrayList<String> xVals) {
        // Only subjects that already have a saved preference value are charted.
        final String[] splitUnit = new String[]{"数学", "英语", "语文", "历史", "政治", "地理", "物理", "化学", "生物", "其他"};
        HashMap<String, Integer> sortMap = new HashMap<>();
        for (String subj : splitUnit) {
            if (preferences.contains(subj)) {
                sortMap.put(subj, preferences.getInt(subj, 0));
            }
        }
        // With no saved scores, three subjects at zero still give the radar chart axes to draw.
        if (sortMap.isEmpty()) {
            sortMap.put("数学", 0);
            sortMap.put("语文", 0);
            sortMap.put("英语", 0);
        }
        fillChartDataFromMap(yVals, xVals, sortMap);
    }

    private void fillChartDataFromMap(ArrayList<com.github.mikephil.charting.a.l> yVals, ArrayList<String> xVals, HashMap<String, Integer> sortMap) {
        List<Map.Entry<String, Integer>> codeMapList = new ArrayList<Map.Entry<String, Integer>>(sortMap.entrySet());
        // Entry order after sorting decides both the x label and the index given to each point.
        // For example, with a sorted order 英语 then 数学, 英语 gets index 0 and 数学 index 1.
        Collections.sort(codeMapList, new EntryValueComparator(this));
        int size = codeMapList.size();
        String[] splitUnit = new String[size];
        //得到所有科目名
        int i = 0;
        for (Map.Entry<String, Integer> aCodeMapList : codeMapList) {
            splitUnit[i++] = aCodeMapList.getKey();
        }
        for (i = 0; i < size; i++) {
            Integer percent = codeMapList.get(i).getValue();
            yVals.add(new com.github.mikephil.charting.a.l(percent.intValue(), i));
            // splitUnit has exactly size entries, so i % splitUnit.length is always just i here.
            xVals.add(splitUnit[i % splitUnit.length]);
        }
        Logger.d(TAG, "after sorted, xVals is " + xVals);
    }

    /**
     * 根据过滤条件加载错题数据并刷新对应视图
     */
    void refresh(boolean freshList, boolean refreshOnTop) {
        if (freshList) {
            // Uses the stored typeFilter and subjectFilter fields. Both start as empty strings,
            // which filterCollections treats as 全部.
            filterCollections(collections, typeFilter, subjectFilter);
            adapter.notifyDataSetChanged();
        }
        if (refreshOnTop) {
            updateTopTip();
        } else {
            // When the tip is not refreshed directly, the work goes to LoadFavoritesThread
            // instead.
            new LoadFavoritesThread(this).start();
        }
    }

    private boolean matchesFilter(Collection collection, String timeFilter) {
        // The entries of this string array are compared by position: index 0 keeps everything,
        // index 1 keeps only time category 1, and any other value keeps everything except time
        // category 1.
        String[] filterType = getResources().getStringArray(R.array.new_favorite_list_filter_handle_array);
        if (timeFilter == null || timeFilter.equals("")) {
            timeFilter = filterType[0];
        }
        boolean contains = false;  //是否在时间维度被筛选出
        //全部
        if (timeFilter.equals(filterType[0])) {
            contains = true;
        } else if (timeFilter.equals(filterType[1])) {
            //仅显示时间分类为1的错题
            if (collection.getTimeCategory() == 1) {
                contains = true;
            }
        } else {
            //仅显示时间分类不为1的错题
            if(collection.getTimeCategory() != 1) {
                contains = true;
            }
        }
        return contains;
    }

    private void showFilterPopup(View view) {
        filterPopup.setDismissListener(new FilterMenuDismissListener(this));
        filterPopup.show(view);
    }

    /**
     * 筛选
     */
    void filterAndRefresh(String timeFilter, String subjectFilter) {
        // The filters passed in are not stored in subjectFilter or typeFilter here, so a later
        // refresh call filters with whatever those fields hold.
        filterCollections(collections, timeFilter, subjectFilter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置正在同步中状态
     */
    void setSyncing(boolean isSyncing) {
        if (syncMenuItem != null) {
            if (syncAnimator == null) {
                // The animator is made once and reused. It turns 180000 degrees over 750000 ms, a
                // steady 0.24 degrees per ms (240 per second), repeating forever with a linear
                // interpolator.
                syncAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(syncIcon, "rotation", new float[]{0.0F, 180000});
                syncAnimator.setDuration(750000);
                syncAnimator.setRepeatCount(-1);
                syncAnimator.setInterpolator(new LinearInterpolator());
            }
            if (isSyncing) {
                syncMenuItem.setVisible(true);
                syncAnimator.start();
            } else {
                syncMenuItem.setVisible(false);
                // Hiding the item and ending the animator together stops the rotation from running
                // on while the item is invisible.
                syncAnimator.end();
            }
        }

    }

    /**
     * 从服务器获取的数据中得到各科得分
     * @param result json str
     */
    final void loadScores(String result) {
        SharedPreferences.Editor preEditor = preferences.edit();
        if (result != null)
        {
            try {
                JSONArray bundles = new JSONArray(result);
                // The reply is a JSON array: element 0 is a status decoded by StatusDecoder, and
                // element 1 holds the scores as a JSON object when that status is 0.
                int status = StatusDecoder.getStatus(bundles.getString(0));
                if(status == 0) //got data
                {
                    JSONObject responseData = new JSONObject(bundles.getString(1));
                    scoreMap = new HashMap<>();
                    Iterator keys = responseData.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // Each value is parsed from its string form. For example,
                        // {"数学":"85","英语":"70"} puts 85 and 70 into scoreMap and into preferences
                        // under those subject keys, which fillChartData reads later.
                        Integer value = new Integer(responseData.getString(key));
                        scoreMap.put(key, value);
                        //将得分持久化
                        preEditor.putInt(key, value);
                        preEditor.commit();
                    }
                    // The chart is rebuilt only after every key has parsed. An exception midway
                    // leaves earlier keys already saved and the chart unchanged.
                    setupRadarChart();
                }
            } catch (Exception e) {
                Logger.error(TAG, "setBundle error: " + e.toString());
            }

        }
    }
    /**
     * 开始同步错题
     */
    private void refreshBadges() {
        // The listener is rebound on every call, but a new synchronization starts only when none
        // is already running.
        final CollectionSynchronizer cs = CollectionSynchronizer.getInstance();

        cs.setSyncListener(new CollectionLoadCallback(this));
        // Called from onCreate before the options menu exists, so the spinner only appears once
        // setupSyncMenu reads the synchronizer state.
        setSyncing(true);
        if (!cs.isSynchronizing()) {
            cs.startSynchronization();
        }
    }

    /**
     * 从本地数据库读取错题
     */
    private ArrayList<Collection> getCollectionsInDb() {
        Logger.d(TAG, "---------------------starting getCollectionsInDb--------------");
        // The database is opened per user id, so the list reflects the currently logged-in user.
        LocalDbHelper lhp = LocalDbHelper.initialize(this, getResources().getString(R.string.db_name), UserInfo.getInstance().getUserId());
        ArrayList<Collection> ret = lhp.listActiveCollections();
        Logger.d(TAG, "---------------------sting getCollectionsInDb--------------");
        return ret;
    }

    /**
     * 初始化收藏列表
     */
    private void initPager() {
        //得到上下文context，float menu,listView，button等
        context = this;
        listView = (ListView) findViewById(R.id.lvMyFavorite);
        addButton = (ImageButton) findViewById(R.id.ibAddANewFavorite);
        questionHistoryButton = (ImageButton) findViewById(R.id.ibQuestionHistory);
        expandMenu = (FloatingActionsMenu) findViewById(R.id.fabMenu);
        filterView = (TextView) findViewById(R.id.tvNewFavoriteFilter);
        //雷达图布局
        View radarView = LayoutInflater.from(context).inflate(R.layout.activity_note_review, null);
        //错题复习按钮
        reviewButton = (ImageButton) radarView.findViewById(R.id.start_review);
        //雷达图
        radarChart = (RadarChart)radarView.findViewById(R.id.radar_chart);
        //错题筛选
        filterPopup = new FilterPopup2(context);
        //错题筛选点击回调
        filterPopup.setFilterListener(new FilterResultListener(this));

        // hasScores is still false at this point, so this first chart comes from saved
        // preferences. Every later rebuild uses scoreMap instead.
        setupRadarChart();
        hasScores = true;
        // Header order matters: the radar view comes first and the tip bar sits below it, above
        // the rows.
        listView.addHeaderView(radarView);
        topTip = new TopTipView(context);
        Logger.d("TEST", "after New: toptip:" + topTip);
        listView.addHeaderView(topTip);
        topTip.reset();
        // The adapter keeps collections itself, which is why filtering must refill that list
        // instead of replacing it.
        adapter = new FavoriteAdapter(this, collections);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FavoriteItemClickListener(this));
        //添加错题按钮
        addButton.setOnClickListener(new AddFavoriteClickListener(this));
        //问答历史按钮
        questionHistoryButton.setOnClickListener(new QuestionHistoryClickListener(this));
        //错题复习按钮
        reviewButton.setOnClickListener(new ReviewClickListener(this));
    }

    /**
     * 从服务器获取雷达数据
     */
    final void fetchRadarData() {
        // The request runs on the calling thread, and the reply is handed to handler as a message
        // rather than used here.
        final ConnectionManager connectionManager = ConnectionManager.getInstance();
        long timestamp = System.currentTimeMillis();
        String installId = DeviceInfo.getInstance().getInstallId();
        String version = DeviceInfo.getVersionName(this);
        String g = "a";
        Code code = new Code();
        // The three codes are computed in order because each one takes the values before it: B
        // needs A, and C needs both A and B.
        String A = code.getA(timestamp,installId, g,version);
        String B = code.getB(timestamp, installId, g, version,A);
        String C = code.getC(timestamp, installId, g, version, A, B);
        String result = connectionManager.getRadarData(installId, version, g, A, B, C);
        Logger.info(TAG, "get radar data is " + result);

        Message msg = new Message();
        msg.what = LOAD_SHOW_RADAR_DATA;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * 设置雷达图信息
     */
    private void setupRadarChart() {

        //学习情况：无设定描述
        radarChart.setDescription("");

        //所占百分比
        radarChart.setUnit("");

        radarChart.setDrawUnitsInChart(true);
        radarChart.setWebLineWidth(1.5f);

        //设置RadarChart主要数据标签的颜色
        radarChart.setValueTextColor(Color.WHITE);

        //设置雷达图网状背景线颜色，白色
        radarChart.setWebColor(Color.WHITE);

        //设置内部线颜色
        radarChart.setWebColorInner(Color.WHITE);

        radarChart.setWebLineWidthInner(0.75f);
        radarChart.setWebAlpha(100);

        // disable drawing Y values on the Y axis
        radarChart.setDrawYValues(false);

        // 关闭触摸点高亮显示
        radarChart.setHighlightEnabled(false);
        //disable drawing X labels on Y axis
        radarChart.setDrawYLabels(false);

        // Data is set before the label and legend objects are customized and before the later
        // invalidate.
        updateRadarData();
        // customize the X-axis labels
        com.github.mikephil.charting.e.o xAxis = radarChart.getXLabels();
        xAxis.a(11f);
        xAxis.a(Color.WHITE);

        // customize the Y-axis labels
        com.github.mikephil.charting.e.q yAxis = radarChart.getYLabels();
        yAxis.b(4);
        yAxis.a(true);

        // customize the legend
        com.github.mikephil.charting.e.d l = radarChart.getLegend();
        l.a(com.github.mikephil.charting.e.g.RIGHT_OF_CHART);
        l.a(com.github.mikephil.charting.e.f.LINE);
        l.g(11f);
        l.a(Color.WHITE);
        l.a(7f);
        l.b(5f);
    }

    /**
     * 根据成绩信息构建雷达图
     */
    private void updateRadarData() {
        ArrayList<com.github.mikephil.charting.a.l> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        // The two paths differ only in their score source: the server map in scoreMap, or the
        // per-subject preference values with a three-subject zero fallback.
        if (hasScores) {
            yVals.clear();
            xVals.clear();
            fillChartDataFromMap(yVals, xVals, scoreMap);
        } else {
            yVals.clear();
            xVals.clear();
            fillChartData(yVals, xVals);
        }
        com.github.mikephil.charting.a.q set1 = new com.github.mikephil.charting.a.q(yVals, "会");
        set1.c(com.github.mikephil.charting.e.a.e[4]);
        set1.a(true);
        set1.a(2f);
        com.github.mikephil.charting.a.p data = new com.github.mikephil.charting.a.p(xVals, set1);
        radarChart.setData(data);
        radarChart.a((com.github.mikephil.charting.e.b[]) null);
        radarChart.invalidate();
    }

    /**
     * 更新当前错题状态提示条
     */
    final void updateTopTip() {
        //下标依次为：新建、上传中、上传成功、上传失败
        int[] uploadStatus = new int[]{0, 0, 0, 0};

        // Only status indices 0 to 3 are counted; any other index is skipped instead of going out
        // of the array's range.
        for (Collection collection : allCollections) {
            switch (collection.getStatusInfo().index) {
                case 0:
                case 1:
                case 2:
                case 3:
                    uploadStatus[collection.getStatusInfo().index]++;
                    break;
                default:
                    break;
            }
        }
        Logger.d("NewFavoriteList", "新建、上传中、上传成功、上传失败" + uploadStatus[0] + ", "
                + uploadStatus[1] + ", "
                + uploadStatus[2] + ", "
                + uploadStatus[3]
                + ", topTip's status:" + topTip.getNowStatus());

        switch (topTip.getNowStatus()) {
            // From the default state, uploading wins over failures. For example, counts new 1,
            // uploading 0, success 5, failed 2 post UploadFailedTipRunnable. With uploading 1, the
            // uploading tip is posted whatever the other counts are.
            case DEFAULT:
                if (uploadStatus[1] != 0) {
                    handler.post(new UploadingTipRunnable(this, uploadStatus));
                } else if (uploadStatus[3] + uploadStatus[0] != 0) {
                    handler.post(new UploadFailedTipRunnable(this, uploadStatus));
                } else { // all success
                    handler.post(new DefaultTipRunnable(this));
                }
                break;
            case UPLOAD_FAILED:
                // New collections count together with failed ones, because both are still waiting
                // to reach the server.
                if (uploadStatus[3] + uploadStatus[0] != 0) { // still there are failed.
                    handler.post(new UploadFailedHintRunnable(this, uploadStatus));
                } else { // all success
                    handler.post(new ResetTipRunnable(this));
                }
                break;
            // Any other tip state is left alone until it returns to DEFAULT or UPLOAD_FAILED.
            default:
                break;
        }

    }

    /**
     * 将所有状态为未上传成功的错题上传至服务器
     */
    final void uploadPending() {
        // If the uploader is already busy its queue is kept, but the progress listener is still
        // rebound.
        CollectionUploader uploader = CollectionUploader.getInstance();
        uploader.setView(syncListener);
        uploader.uploadPending(allCollections);
    }

    /**
     * 添加活动Result事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 26480) {
                // For request code 26480, the returned COLLECTION extra is appended to the
                // displayed list only; allCollections is not touched here.
                Collection c = (Collection) data.getExtras().get("COLLECTION");
                collections.add(c);
                adapter.notifyDataSetChanged();
            }
            if (requestCode == 26624) {
                long deletedCollectionId = data.getExtras().getLong("COLLECTION_ID");
                for(Collection c : collections){
                    if(c.getId() == deletedCollectionId){
                        // The break is needed, because continuing a for-each loop after removing
                        // from the same ArrayList would throw ConcurrentModificationException.
                        // Only the first matching id is removed.
                        collections.remove(c);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 创建活动
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleWithBackButton("错题本");
        //设置错题集主页面
        setContentView(R.layout.activity_my_new_favorite_list);
        // Must be set before initPager, since building the first chart reads scores from these
        // preferences.
        preferences = getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);

        // Loaded before initPager because the adapter is built around this list; allCollections
        // starts as a separate copy.
        collections = getCollectionsInDb();
        allCollections = new ArrayList<>(collections);
        initPager();
        refreshBadges();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_new_favorite_list, menu);
        filterMenu = menu;
        setupSyncMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_filter_title:
                showFilterPopup(filterView);
                break;
            case R.id.action_filter_question_history:
                // This case has no break, so it also falls into the default branch, and the
                // parent's result is returned.
                showFilterPopup(filterView);
                item.setIcon(R.drawable.question_history_uprow);
                // 继续交给父类处理
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 重新到达前台时刷新列表内容
     */
    @Override
    public void onResume() {
        // The uploader listener is rebound on every return to the foreground so progress again
        // reaches this activity.
        CollectionUploader.getInstance().setView(syncListener);
        // Refilters from the database and, because refreshOnTop is false, also starts
        // LoadFavoritesThread; ReloadRunnable then runs on a separate thread.
        refresh(true, false);
        new Thread(new ReloadRunnable(this)).start();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty means no filter; filterCollections reads it as 全部.
     */
    String subjectFilter = "";
    String typeFilter = "";

    /**
     * 使用Handler
     */
    Handler handler = new FavoriteListHandler(this);

    /**
     * Get notified of upload progress.
     */
    private UploadProgressCallback syncListener = new UploadTipCallback(this);
}
