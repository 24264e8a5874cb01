/*
 * Shows a user's score records in a RecyclerView, grouped under month headers, for score type 1, 2
 * or 3 taken from the launching intent. reload requests the current calendar month through
 * RewardApi. Each successful page is appended to that type's cache list and moves the cursor to
 * the page's last record id, and showRecords filters the cache into the adapter's list. A bottom
 * swipe pages one month further back through RefreshRunnable. Toolbar menu items switch type: they
 * save the current month window under the old type, then either reload or redisplay the new type's
 * cache.
 */
package com.teltenex.flashlight.task;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;
import com.teltenex.flashlight.task.swipe2refresh.SwipeRefreshLayout;

import app.reward.RewardApi;
import app.reward.ScoreRecord;
import app.callback.RecordsCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreDetailedActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{


    @BindView(R.id.refresher)
    SwipeRefreshLayout refresher;
    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Passed to the adapter in initViews and only cleared and refilled in place, never reassigned,
     * so notifyDataSetChanged shows its current contents.
     */
    List<ScoreRecord> records = new ArrayList<>();
    /**
     * dayFormat formats the request bounds, and monthFormat builds the grouping keys used in
     * showRecords.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * The current query window, from the first of a month to the first of the next;
     * LoadPreviousMonthRunnable mutates both fields directly.
     */
    Calendar startCalendar;
    Calendar endCalendar;
    /**
     * Maps each yyyy-MM key to the first record seen for it, so each month gets exactly one
     * header; it is rebuilt on every showRecords.
     */
    Map<String,ScoreRecord> recordByMonth = new HashMap<>();
    /**
     * Per-type caches that successful pages append to: allRecords for type 1, gainRecords for type
     * 2, consumeRecords for type 3.
     */
    List<ScoreRecord> allRecords = new ArrayList<>();
    List<ScoreRecord> gainRecords = new ArrayList<>();
    List<ScoreRecord> consumeRecords = new ArrayList<>();
    /**
     * Month window last used by each scoreType, so a cached type resumes paging from its own month.
     */
    Map<Integer,Calendar[]> windowByType = new HashMap<>();
    boolean loadingMore = false;

    TaskItemAdapter2 adapter;
    /**
     * 1, 2 or 3, as the branches below use it; it selects the cache, the filter and the title.
     */
    int scoreType;
    /**
     * Record id of the last record in the current type's cache, sent with each request; reload
     * resets it to empty.
     */
    String cursor = "";

    final void loadRecords(Calendar startTime, Calendar endTime){
        // Captured now because a toolbar switch can change scoreType before the callback runs.
        final int queryType = scoreType;
        new RewardApi(ScoreDetailedActivity.this).getScoreRecordList(dayFormat.format(startTime.getTime()), dayFormat.format(endTime.getTime()),cursor,scoreType, new RecordsCallback() {
            @Override
            public void onFailure() {
                // The spinner is only cleared when refresher.isRefreshing() is true; otherwise a failed
                // initial load leaves loadingMore and the spinner untouched.
                if(refresher.isRefreshing()){
                    loadingMore = false;
                    refresher.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<ScoreRecord> records) {
                // Inside this callback, records is the page parameter, which shadows the
                // activity's display list.
                if(records!=null && records.size()>0) {
                    ScoreRecord lastRecord = records.get(records.size() - 1);
                    // The page goes into the cache of the type it was queried for; it is shown only
                    // if that type is still selected.
                    if(queryType!=scoreType){
                        (queryType==3?consumeRecords:queryType==1?allRecords:gainRecords).addAll(records);
                    }else if(scoreType==3) {
                        // The cursor only advances for the type on screen; a page cached for a
                        // type that is no longer selected leaves it unchanged.
                        cursor = lastRecord.getRecordId();
                        consumeRecords.addAll(records);
                        showRecords(consumeRecords);
                    }else if(scoreType==1){
                        cursor = lastRecord.getRecordId();
                        allRecords.addAll(records);
                        showRecords(allRecords);
                    }else{
                        cursor = lastRecord.getRecordId();
                        gainRecords.addAll(records);
                        showRecords(gainRecords);
                    }
                }else{
                    // The message depends on refresher.isRefreshing(): one text when more was requested,
                    // another when nothing exists at all.
                    Toast.makeText(ScoreDetailedActivity.this,refresher.isRefreshing()?"暂无更多记录":"暂无记录",Toast.LENGTH_LONG).show();
                }
                // Only pull-to-load requests turn the spinner on; reload never does, so this ends
                // a paging request.
                if(refresher.isRefreshing()){
                    loadingMore = false;
                    refresher.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Resets to the current month, called mid-month: start becomes the 1st of this month at the
     * current clock time, and end the 1st of next month. The cursor and the visible list are
     * cleared before the request; the per-type caches are kept.
     */
    private void reload(){
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endCalendar = (Calendar) startCalendar.clone();
        endCalendar.add(Calendar.MONTH, 1);
        cursor = "";
        records.clear();
        adapter.notifyDataSetChanged();
        loadRecords(startCalendar,endCalendar);
    }

    /**
     * With no saved entry for scoreType the current window stays, so the new type pages on from
     * the month the previous type reached.
     */
    private void restoreWindow(){
        Calendar[] window = windowByType.get(scoreType);
        if(window!=null){
            startCalendar = window[0];
            endCalendar = window[1];
        }
    }

    private void initViews(){
        // The adapter must exist before reload, which calls notifyDataSetChanged on it.
        adapter = new TaskItemAdapter2(this,records);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Only bottom swipes are enabled, which matches the direction LoadPreviousMonthRunnable
        // acts on.
        refresher.setDirection(SwipeDirection.BOTTOM);
        refresher.setColorSchemeColors(Color.parseColor("#71a7f8"),Color.parseColor("#71a7f8"));
        refresher.setOnRefreshListener(this);

        // The toolbar, which carries the type-switching menu, is visible only when the activity
        // starts with type 1.
        if(scoreType==3){
            title.setText("积分消费记录");
            mToolbar.setVisibility(View.GONE);
        }else if(scoreType==1){
            title.setText("账户明细");
            mToolbar.setVisibility(View.VISIBLE);
        }else{
            mToolbar.setVisibility(View.GONE);
            title.setText("获得积分记录");
        }
        mToolbar.inflateMenu(R.menu.task_menu_layout);
        mToolbar.setOverflowIcon(getResources().getDrawable(R.drawable.task_menu_icon));
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // Clones of the window are saved under the type being left, before scoreType
                // changes, so later paging cannot move the saved bounds.
                windowByType.put(scoreType, new Calendar[]{(Calendar) startCalendar.clone(), (Calendar) endCalendar.clone()});
                if(id==R.id.menu_consume_score){
                    scoreType = 3;
                    title.setText("积分消费记录");
                    // An empty cache means no records were ever stored for this type, so it
                    // fetches from the current month. Otherwise it resumes from the cache's last
                    // record id and its own saved window and redisplays without a request.
                    if(consumeRecords==null||consumeRecords.size()==0) {
                        reload();
                    }else{
                        cursor = consumeRecords.get(consumeRecords.size()-1).getRecordId();
                        restoreWindow();
                        showRecords(consumeRecords);
                    }
                    return true;
                }else if(id==R.id.menu_gain_score){
                    scoreType = 2;
                    title.setText("获得积分记录");
                    if(gainRecords==null||gainRecords.size()==0){
                        reload();
                    }else{
                        cursor = gainRecords.get(gainRecords.size()-1).getRecordId();
                        restoreWindow();
                        showRecords(gainRecords);
                    }
                    return true;
                }else if(id==R.id.menu_all_score){
                    scoreType = 1;
                    title.setText("账户明细");
                    if(allRecords==null||allRecords.size()==0){
                        reload();
                    }else{
                        cursor = allRecords.get(allRecords.size()-1).getRecordId();
                        restoreWindow();
                        showRecords(allRecords);
                    }
                    return true;
                }
                // Any other menu item is left unconsumed.
                return false;
            }
        });
    }

    /**
     * Sorts newest first by getTime. For example, times 200 and 100 order as 200, 100; a null on
     * either side compares equal.
     */
    private void sortRecords(List<ScoreRecord> data){
        Collections.sort(data, new Comparator<ScoreRecord>() {
            @Override
            public int compare(ScoreRecord o1, ScoreRecord o2) {
                int result = 0;
                if(o1!=null&&o2!=null){
                    if(o1.getTime()>o2.getTime()){
                        result = -1;
                    }else if(o1.getTime()<o2.getTime()){
                        result = 1;
                    }else{
                        result = 0;
                    }
                }
                return result;
            }
        });
    }


    @Override
    public void onRefresh(SwipeDirection swipeDirection) {
        // Waits two seconds before paging. The no-argument Handler posts to the looper of the
        // thread that calls onRefresh.
        new Handler().postDelayed(new RefreshRunnable(this,swipeDirection),2000);
    }

    /**
     * Rebuilds the display list from one cache: it filters by scoreType, records the first entry
     * per month, adds month headers and then sorts.
     */
    public void showRecords(List<ScoreRecord> data){
        records.clear();
        recordByMonth.clear();
        // Type 2 keeps every non-null record whose type is neither Exchange nor Withdraw.
        if(scoreType==2){
            for(int i = 0;i<data.size();i++){
                ScoreRecord record = data.get(i);
                if(record!=null &&!("Exchange".equals(record.type)||"Withdraw".equals(record.type))){
                    // getTime yields milliseconds, which DateFormat.format accepts as a Number.
                    String month = monthFormat.format(record.getTime());
                    if(!recordByMonth.containsKey(month)){
                        recordByMonth.put(month, record);
                    }
                    records.add(record);
                }
            }
        }else if(scoreType==3){
            for(int i = 0;i< data.size(); i++){
                ScoreRecord record = data.get(i);
                // Type 3 keeps Exchange or Withdraw records, plus any record whose status is 0.
                if(record!=null && ("Exchange".equals(record.type)||"Withdraw".equals(record.type)||record.getStatus()==0)){
                    String month = monthFormat.format(record.getTime());
                    if(!recordByMonth.containsKey(month)){
                        recordByMonth.put(month, record);
                    }
                    records.add(record);
                }
            }
        }else {
            // Any other type keeps every record unfiltered.
            for(int i = 0;i< data.size();i++){
                ScoreRecord record = data.get(i);
                String month = monthFormat.format(record.getTime());
                if(!recordByMonth.containsKey(month)){
                    recordByMonth.put(month, record);
                }
                records.add(record);
            }
        }
        if(records!=null&&records.size()!=0){
            if(recordByMonth!=null && recordByMonth.size()>0) {
                // one extra entry per month, dated at the month's last moment so it sorts first
                for (Map.Entry<String, ScoreRecord> entry : recordByMonth.entrySet()) {
                    ScoreRecord record = entry.getValue();
                    ScoreRecord monthHeader = new ScoreRecord();
                    Calendar monthEnd = Calendar.getInstance();
                    monthEnd.setTimeInMillis(record.getTime());
                    // getActualMaximum gives the month's real length, so a 30-day month yields day
                    // 30 at 23:59:59.999.
                    monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                    monthEnd.set(Calendar.HOUR_OF_DAY, 23);
                    monthEnd.set(Calendar.MINUTE, 59);
                    monthEnd.set(Calendar.SECOND, 59);
                    monthEnd.set(Calendar.MILLISECOND, 999);
                    monthHeader.setTime( monthEnd.getTimeInMillis());
                    // The group view type lets the adapter draw this entry as a header rather than
                    // a record.
                    monthHeader.setViewType(TaskItemAdapter2.VIEW_TYPE_GROUP);
                    records.add(monthHeader);
                }
            }
            sortRecords(records);
        }else{
            // Reached when filtering leaves nothing to show, even if the cache itself has records.
            Toast.makeText(this,refresher.isRefreshing()?"暂无更多记录":"暂无记录",Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.back_bt)
    public void onClick(View view){
        if(view.getId()==R.id.back_bt){
            finish();
            // Same exit transition as the back key in onKeyDown.
            overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_account_detailed_layout);
        // Views must be bound before initViews touches them.
        ButterKnife.bind(this);
        // Defaults to type 1 when the intent has no score_type extra.
        scoreType = getIntent().getIntExtra("score_type",1);
        initViews();
        reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
            // The back key is handled here, with the custom transition, instead of passing it to
            // super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
