/*
 * Shows the paged draw history for one lottery named by the intent extras. onCreate reads the id
 * and display name, initViews wires the RecyclerView to the shared lotteries list, and
 * loadLotteryHistory posts a form body through HttpTask and appends each parsed entry to that
 * list. A bottom pull calls onRefresh, which after a one-second delay goes through RefreshRunnable
 * and RefreshUiRunnable to advance currentPage and call loadLotteryHistory again until totalPage
 * is passed. Tapping a row opens LotteryResultActivity for that draw's id and issue number.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.LotteryHistoryAdapter;
import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;
import com.teltenex.flashlight.task.swipe2refresh.SwipeRefreshLayout;

import app.common.NetworkUtils;
import app.common.StringUtils;
import app.model.DreamResult;
import app.util.ProgressDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.HttpTask;

public class LotteryHistoryActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{
  @BindView(R.id.title_text)
  TextView titleText;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.no_data_layout)
  RelativeLayout noDataLayout;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Backing list owned here and handed to the adapter by reference; each loaded page is appended,
   * so rows accumulate across pages.
   */
  List<DreamResult> lotteries = new ArrayList<>();
  LotteryHistoryAdapter adapter;
  /**
   * One-based page number sent in the request; RefreshUiRunnable advances it before each further
   * load and compares it with totalPage, which keeps its last value when a response lacks
   * totalPage.
   */
  int currentPage = 1;
  int totalPage = 1;
  String lotteryId = "";
  String lotteryName = "";

  Dialog loadingDialog;

  /**
   * Package-visible, so RefreshUiRunnable in the same package calls it for each further page.
   */
  final void loadLotteryHistory() {
    if (!NetworkUtils.isNetworkAvailable(this)) {
      showEmptyState(true);
      Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
    } else {
      // The dialog is built once and reused, so repeated page loads only show it again.
      if(loadingDialog == null){
        loadingDialog = ProgressDialogs.createProgressDialog(this);
      }
      if(!loadingDialog.isShowing()) {
        loadingDialog.show();
      }

      // With currentPage 2 the body ends in page_size=20&page=2, so each call asks for the next
      // block of 20 entries.
      String body = "lottery_id="+lotteryId+"&page_size=20&page="+currentPage;
      HttpTask task = new HttpTask(this, new HttpTask.HttpCallback() {
        @Override
        public void onSuccess(String result) {
          loadingDialog.dismiss();
          // Stops the pull spinner that RefreshUiRunnable switched on before this load.
          swipeRefreshLayout.setRefreshing(false);

          try {
            if(!StringUtils.isBlank(result)){
              JSONObject resultObj = new JSONObject(result);
              // The result value is read as text and parsed again as an object; a blank body, a
              // missing or blank result, or a parse error all end at the failure path below.
              if(resultObj.has("result") && !StringUtils.isBlank(resultObj.getString("result"))) {
                JSONObject info = new JSONObject(resultObj.getString("result"));

                if(info.has("totalPage")){
                  totalPage = info.getInt("totalPage");
                }
                // A response without lotteryResList throws here, is caught, and shows the empty
                // state.
                JSONArray jsonArr = info.getJSONArray("lotteryResList");
                for (int i = 0; i < jsonArr.length(); i++) {
                  JSONObject object = jsonArr.getJSONObject(i);
                  DreamResult lottery = new DreamResult();
                  // DreamResult setters are reused as slots: title holds the draw id and type the
                  // issue number, which onItemClick reads back for the next screen.
                  lottery.setTitle(object.optString("lottery_id"));//开奖ID
                  lottery.setContent(object.optString("lottery_res"));//开奖结果
                  lottery.setType(object.optString("lottery_no"));//开奖期号
                  lottery.setSubject(object.optString("lottery_date"));//开奖日期
                  lottery.setInterpretation(object.optString("lottery_exdate"));
                  lottery.setImage(object.optString("lottery_sale_amount"));//销售额
                  lottery.setTip(object.optString("lottery_pool_amount"));//奖池
                  lotteries.add(lottery);
                }
                adapter.notifyDataSetChanged();
                // An empty lotteryResList still reaches this line and shows the list rather than
                // the empty state.
                showEmptyState(false);
                return;
              }
            }
          }catch (Exception ex){
            ex.printStackTrace();
          }
          showEmptyState(true);
          Toast.makeText(LotteryHistoryActivity.this,"获取数据失败",Toast.LENGTH_LONG).show();

        }

        @Override
        public void onFailure() {
          loadingDialog.dismiss();
          swipeRefreshLayout.setRefreshing(false);
          showEmptyState(true);
          Toast.makeText(LotteryHistoryActivity.this,"获取数据失败",Toast.LENGTH_LONG).show();
        }
      }, false);
      task.executeOnExecutor(Executors.newCachedThreadPool(),"",body);

    }
  }

  private void initViews(){
    titleText.setText(lotteryName+"历史开奖");

    adapter = new LotteryHistoryAdapter(this,lotteries);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(adapter);


    // Only bottom pulls are wired; RefreshUiRunnable acts on BOTTOM alone.
    swipeRefreshLayout.setDirection(SwipeDirection.BOTTOM);
    swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#71a7f8"),Color.parseColor("#71a7f8"));
    swipeRefreshLayout.setOnRefreshListener(this);

    adapter.setListener(new LotteryHistoryAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        DreamResult lottery = lotteries.get(position);

        Intent intent = new Intent(LotteryHistoryActivity.this, LotteryResultActivity.class);
        intent.putExtra("lottery_id",lottery.getTitle());
        intent.putExtra("lottery_no",lottery.getType());
        intent.putExtra("lottery_name",lotteryName);
        startActivity(intent);
      }
    });
  }


  private void showEmptyState(boolean show){
    if(show){
      noDataLayout.setVisibility(View.VISIBLE);
      swipeRefreshLayout.setVisibility(View.GONE);
    }else{
      noDataLayout.setVisibility(View.GONE);
      swipeRefreshLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onRefresh(SwipeDirection direction) {

    Handler handler = new Handler();
    // The no-argument Handler posts to the calling thread's looper, so RefreshRunnable starts
    // about one second after the pull.
    handler.postDelayed(new RefreshRunnable(this,direction),1000);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.life_lottery_history_list_layout);
    ButterKnife.bind(this);

    lotteryId = getIntent().getStringExtra("lottery_id");
    lotteryName = getIntent().getStringExtra("lottery_name");
    // initViews must run first: the load callbacks use the adapter and the swipe layout it
    // configures.
    initViews();
    loadLotteryHistory();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(loadingDialog != null && loadingDialog.isShowing()){
      loadingDialog.dismiss();
    }
  }

  @OnClick({R.id.back_bt})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_bt:
        finish();
        break;
    }
  }
}
