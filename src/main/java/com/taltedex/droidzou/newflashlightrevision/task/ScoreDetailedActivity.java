/*
 * Shows a month-grouped, newest-first list of score records of one of three kinds, fetched one
 * month at a time. The starting kind comes from the intent's score_type extra, and the toolbar
 * menu switches between kinds. Each kind keeps its own cache list, cursor and start month. Queries
 * go through ScoreQueryTask; its callback appends to a cache and calls showRecords, which filters
 * that cache into the shown rows, adds one header entry per month and sorts them. A bottom pull
 * moves the window one month back and queries again, and setupViews must run before refreshRecords
 * because refreshing notifies the adapter.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.task.swipe2refresh.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adapter.RecordAdapter;

import score.ScoreQueryTask;
import score.ScoreRecord;

import callback.RecordCallback;

import refresh.RefreshDirection;

public class ScoreDetailedActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.title_text)
    public TextView title;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.refresher)
    public SwipeRefreshLayout refresher;
    @BindView(R.id.task_recycler_view)
    public RecyclerView mRecyclerView;

    public int scoreType;// 3 积分消费记录 1、所有记录 2 获得的积分记录

    /**
     * Rows handed to the adapter: the filtered records of the current kind plus month header
     * entries, rebuilt in full by showRecords.
     */
    public List<ScoreRecord> records = new ArrayList<>();
    public RecordAdapter adapter;
    public SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Start of the month being queried. It moves back one month per bottom pull and is saved per
     * kind in startDateByType on a menu switch.
     */
    public Calendar startDate;
    public Calendar endDate;

    /**
     * Maps a yyyy-MM key to the first record met in that month during the current showRecords
     * pass; used only to place header entries.
     */
    public Map<String, ScoreRecord> firstRecordByMonth = new HashMap<>();

    public boolean loading = false;

    /**
     * Per-kind caches of everything loaded so far, for kinds 1, 2 and 3. Loads append, so each
     * cache grows with every older month fetched.
     */
    public List<ScoreRecord> accountRecords = new ArrayList<>();
    public List<ScoreRecord> gainRecords = new ArrayList<>();
    public List<ScoreRecord> consumeRecords = new ArrayList<>();

    /**
     * Id of the last record loaded for the current kind, passed to the next query; empty on a
     * fresh refresh.
     */
    public String cursor = "";

    /**
     * Start month saved for each kind when the menu switches away from it, read back when
     * returning to a kind whose cache is not empty.
     */
    public Map<Integer, Calendar> startDateByType = new HashMap<>();

    @OnClick({R.id.back_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_account_detailed_layout);
        ButterKnife.bind(this);
        // Defaults to kind 1 when the extra is missing.
        scoreType = getIntent().getIntExtra("score_type", 1);
        setupViews();
        refreshRecords();
    }

    /**
     * Restarts the current kind from this month: start is day 1 with the time of day kept, and end
     * is the same moment one month later. On the 17th, for example, the range runs from the 1st of
     * this month to the 1st of the next. Shown rows and the cursor are cleared but the kind's
     * cache is not, so the new load is appended to it.
     */
    private void refreshRecords() {
        startDate = Calendar.getInstance();
        startDate.set(Calendar.DATE, 1);
        endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.MONTH, 1);
        cursor = "";
        records.clear();
        adapter.notifyDataSetChanged();
        queryRange(startDate, endDate);
    }

    /**
     * Asks for the current kind's records between the two dates, formatted yyyy-MM-dd, after the
     * current cursor. queryType captures the kind at call time, so a reply that arrives after a
     * menu switch lands in the right cache without being shown.
     */
    private void queryRange(Calendar start, Calendar end) {
        final int queryType = scoreType;
        RecordCallback callback = new RecordCallback() {
            @Override
            public void onLoaded(List<ScoreRecord> loaded) {
                // Records go to the cache of the type they were queried for. If that type is
                // still shown, the cursor moves to the last loaded record and the cache is shown.
                if (loaded != null && loaded.size() > 0) {
                    // 查询到了数据
                    ScoreRecord et = loaded.get(loaded.size() - 1);
                    if (queryType != scoreType) {
                        (queryType == 3 ? consumeRecords : queryType == 1 ? accountRecords : gainRecords).addAll(loaded);
                    } else if (scoreType == 3) {
                        cursor = et.getId();
                        consumeRecords.addAll(loaded);
                        showRecords(consumeRecords);
                    } else if (scoreType == 1) {
                        cursor = et.getId();
                        accountRecords.addAll(loaded);
                        showRecords(accountRecords);
                    } else {
                        cursor = et.getId();
                        gainRecords.addAll(loaded);
                        showRecords(gainRecords);
                    }
                } else {
                    // An empty reply only shows a toast, with different wording when the load came
                    // from a bottom pull.
                    if (refresher.isRefreshing()) {
                        Toast.makeText(ScoreDetailedActivity.this, "暂无更多记录", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ScoreDetailedActivity.this, "暂无记录", Toast.LENGTH_LONG).show();
                    }
                }
                // Stops the spinner so another pull can start; onFinished does the same.
                if (refresher.isRefreshing()) {
                    loading = false;
                    refresher.setRefreshing(false);
                }
            }

            @Override
            public void onFinished() {
                if (refresher.isRefreshing()) {
                    loading = false;
                    refresher.setRefreshing(false);
                }
            }
        };
        new ScoreQueryTask(ScoreDetailedActivity.this).query(dayFormat.format(start.getTime()),
                dayFormat.format(end.getTime()), cursor, scoreType, callback);
    }

    private void setupViews() {
        // The adapter is given the records list itself, so showRecords refills that same list
        // rather than replacing it.
        adapter = new RecordAdapter(this, records);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only bottom pulls load data; onRefresh ignores other directions.
        refresher.setDirection(RefreshDirection.BOTTOM);
        refresher.setColorSchemeColors(Color.parseColor("#71a7f8"), Color.parseColor("#71a7f8"));
        refresher.setOnRefreshListener(this);
        // Only kind 1 shows the toolbar, so the kind-switching menu is reachable only from the
        // full account view, though the menu is inflated for every kind.
        if (scoreType == 3) {
            title.setText("积分消费记录");
            mToolbar.setVisibility(View.GONE);
        } else if (scoreType == 1) {
            title.setText("账户明细");
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
            title.setText("获得积分记录");
        }
        mToolbar.inflateMenu(R.menu.task_menu_layout);
        mToolbar.setOverflowIcon(getResources().getDrawable(R.drawable.task_menu_icon));
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_consume_score:
                        // Saves the outgoing kind's start month before switching. With nothing
                        // cached for kind 3 it reloads from this month; otherwise it restores kind
                        // 3's cursor from its last cached record and its start month from the map.
                        startDateByType.put(scoreType, startDate);
                        scoreType = 3;
                        title.setText("积分消费记录");
                        if (consumeRecords == null || consumeRecords.size() == 0) {
                            refreshRecords();
                        } else {
                            cursor = consumeRecords.get(consumeRecords.size() - 1).getId();
                            startDate = startDateByType.get(3);
                            showRecords(consumeRecords);
                        }
                        return true;
                    case R.id.menu_gain_score:
                        startDateByType.put(scoreType, startDate);
                        scoreType = 2;
                        title.setText("获得积分记录");
                        if (gainRecords == null || gainRecords.size() == 0) {
                            refreshRecords();
                        } else {
                            cursor = gainRecords.get(gainRecords.size() - 1).getId();
                            startDate = startDateByType.get(2);
                            showRecords(gainRecords);
                        }
                        return true;
                    case R.id.menu_all_score:
                        startDateByType.put(scoreType, startDate);
                        scoreType = 1;
                        title.setText("账户明细");
                        if (accountRecords == null || accountRecords.size() == 0) {
                            refreshRecords();
                        } else {
                            cursor = accountRecords.get(accountRecords.size() - 1).getId();
                            startDate = startDateByType.get(1);
                            showRecords(accountRecords);
                        }
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onRefresh(final RefreshDirection direction) {
        // After a two-second delay, a bottom pull shows the spinner, moves startDate back one
        // month in place and queries that whole month. A window starting on the 1st of this month
        // becomes the 1st of the previous month up to the 1st of this one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (direction == RefreshDirection.BOTTOM) {
                            loading = true;
                            refresher.setRefreshing(true);
                            // 查询一个月的数据
                            startDate.add(Calendar.MONTH, -1);
                            endDate = (Calendar) startDate.clone();
                            endDate.add(Calendar.MONTH, 1);
                            queryRange(startDate, endDate);
                        }
                    }
                });
            }
        }, 2 * 1000);
    }

    /**
     * Orders newest first by getTime, and a null on either side compares as equal.
     * Collections.sort is stable, so records with the same time keep their list order.
     */
    private void sortByTimeDesc(List<ScoreRecord> list) {
        Collections.sort(list, new Comparator<ScoreRecord>() {
            @Override
            public int compare(ScoreRecord lhs, ScoreRecord rhs) {
                if (lhs == null || rhs == null) {
                    return 0;
                }
                if (lhs.getTime() > rhs.getTime()) {
                    return -1;
                } else if (lhs.getTime() < rhs.getTime()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Rebuilds records from one kind's cache. Kind 2 drops nulls and Exchange or Withdraw actions,
     * kind 3 keeps only Exchange, Withdraw or type 0 records, and any other kind keeps all. Each
     * kept record's month is noted the first time it appears.
     */
    public void showRecords(List<ScoreRecord> loaded) {
        records.clear();
        firstRecordByMonth.clear();
        if (scoreType == 2) {
            for (int i=0;i<loaded.size();i++) {
                ScoreRecord et = loaded.get(i);
                if (et == null) {
                    continue;
                }
                if ("Exchange".equals(et.action) || "Withdraw".equals(et.action)) {
                    continue;
                }
                // DateFormat.format accepts the millisecond time as a Number, giving the yyyy-MM
                // key.
                String monthKey = monthFormat.format(et.getTime());
                if (!firstRecordByMonth.containsKey(monthKey)) {
                    firstRecordByMonth.put(monthKey, et);
                }
                records.add(et);
            }
        } else if (scoreType == 3) {
            for (int i=0;i<loaded.size();i++) {
                ScoreRecord et = loaded.get(i);
                if (et == null) {
                    continue;
                }
                if ("Exchange".equals(et.action) || "Withdraw".equals(et.action) || et.getType() == 0) {
                    String monthKey = monthFormat.format(et.getTime());
                    if (!firstRecordByMonth.containsKey(monthKey)) {
                        firstRecordByMonth.put(monthKey, et);
                    }
                    records.add(et);
                }
            }
        } else {
            for (int i=0;i<loaded.size();i++) {
                ScoreRecord et = loaded.get(i);
                String monthKey = monthFormat.format(et.getTime());
                if (!firstRecordByMonth.containsKey(monthKey)) {
                    firstRecordByMonth.put(monthKey, et);
                }
                records.add(et);
            }
        }
        // An empty result leaves an empty list and a toast, worded by whether a bottom pull is in
        // progress.
        if (records == null || records.size() == 0) {
            Toast.makeText(ScoreDetailedActivity.this, refresher.isRefreshing() ? "暂无更多记录" : "暂无记录", Toast.LENGTH_LONG).show();
        } else {
            if (firstRecordByMonth != null && firstRecordByMonth.size() > 0) {
                // one extra entry per month, dated at the very end of that month
                Iterator<Map.Entry<String, ScoreRecord>> iterator = firstRecordByMonth.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ScoreRecord> entry = iterator.next();
                    String monthKey = entry.getKey();
                    ScoreRecord et = entry.getValue();
                    ScoreRecord monthRecord = new ScoreRecord();
                    // Header time is the last millisecond of the month of that month's first
                    // record. A record on the 15th of a 30-day month gives the 30th at
                    // 23:59:59.999, so after the descending sort each header sits above its
                    // month's records.
                    Calendar dateLastDay = Calendar.getInstance();
                    dateLastDay.setTimeInMillis(et.getTime());
                    dateLastDay.set(Calendar.DAY_OF_MONTH, dateLastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
                    dateLastDay.set(Calendar.HOUR_OF_DAY, 23);
                    dateLastDay.set(Calendar.MINUTE, 59);
                    dateLastDay.set(Calendar.SECOND, 59);
                    dateLastDay.set(Calendar.MILLISECOND, 999);
                    monthRecord.setTime(dateLastDay.getTimeInMillis());
                    // Only the time and view type 0 are set on this entry, which separates it from
                    // the loaded records.
                    monthRecord.setViewType(0);
                    records.add(monthRecord);
                }
            }
            // Sorting runs after the headers are added so they fall into place among the records.
            sortByTimeDesc(records);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same reversed animation as the back button and returns
        // false instead of passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
