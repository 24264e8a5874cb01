/*
 * Shows one lottery draw: its name and issue, dates, sales and pool amounts, the drawn numbers as
 * colored balls, and the prize table. onCreate reads the id, issue number and title from the
 * extras sent by the history list, initViews binds the prize list to a non-scrolling RecyclerView,
 * and loadLotteryResult posts the id and issue through HttpTask. A successful response fills the
 * FortuneInfo object and the shared prizes list, then showResult copies them into the views. The
 * calculator button opens LotteryCalculatorActivity.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.LotteryResultAdapter;

import app.common.NetworkUtils;
import app.common.StringUtils;
import com.teltenex.flashlight.lifeServices.FortuneInfo;
import app.util.ProgressDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.HttpTask;

public class LotteryResultActivity extends Activity {
  @BindView(R.id.title_text)
  TextView titleText;
  @BindView(R.id.lottery_name)
  TextView lotteryName;
  @BindView(R.id.lottery_date)
  TextView lotteryDate;
  @BindView(R.id.lottery_exdate)
  TextView lotteryExdate;
  @BindView(R.id.lottery_sale_amount)
  TextView lotterySaleAmount;
  @BindView(R.id.lottery_pool_amount)
  TextView lotteryPoolAmount;
  @BindView(R.id.scroll_view)
  ScrollView scrollView;
  @BindView(R.id.no_data_layout)
  RelativeLayout noDataLayout;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.result_1)
  TextView result1;
  @BindView(R.id.result_2)
  TextView result2;
  @BindView(R.id.result_3)
  TextView result3;
  @BindView(R.id.result_4)
  TextView result4;
  @BindView(R.id.result_5)
  TextView result5;
  @BindView(R.id.result_6)
  TextView result6;
  @BindView(R.id.result_7)
  TextView result7;
  @BindView(R.id.result_8)
  TextView result8;

  /**
   * Latest parsed draw; null until the first successful response, and showResult does nothing
   * while it is null.
   */
  FortuneInfo lottery;
  /**
   * Owned here and shared with the adapter by reference, so it is cleared and refilled in place
   * rather than replaced.
   */
  List<FortuneInfo.FortuneItem> prizes = new ArrayList<>();
  LotteryResultAdapter adapter;
  String lotteryId;
  String lotteryNo;
  String lotteryTitle;
  Dialog loadingDialog;

  private void loadLotteryResult() {
    if (!NetworkUtils.isNetworkAvailable(this)) {
      showEmptyState(true);
      Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
    } else {
      if (loadingDialog == null) {
        loadingDialog = ProgressDialogs.createProgressDialog(this);
      }
      if (!loadingDialog.isShowing()) {
        loadingDialog.show();
      }

      // Both values come straight from the intent extras, so a draw is identified by lottery id
      // plus issue number.
      String body = "lottery_id=" + lotteryId + "&lottery_no=" + lotteryNo;

      HttpTask task = new HttpTask(this, new HttpTask.HttpCallback() {
        @Override
        public void onSuccess(String result) {
          loadingDialog.dismiss();

          try {
            if (!StringUtils.isBlank(result)) {
              JSONObject resultObj = new JSONObject(result);
              if (resultObj.has("result") && !StringUtils.isBlank(resultObj.getString("result"))) {
                // Same envelope as the history screen: the result value is read as text and parsed
                // again as an object; any failure ends at the empty state below.
                JSONObject object = new JSONObject(resultObj.getString("result"));
                lottery = new FortuneInfo();
                // FortuneInfo setters are reused as slots: subtitle holds the lottery name,
                // caution the issue, lucky the date, unlucky the exdate, color the sales amount,
                // number the pool amount and suggestion the comma-separated numbers; showResult
                // reads them back under the same names.
                lottery.setCategory(object.optString("lottery_id"));//开奖ID
                lottery.setSubtitle(object.optString("lottery_name"));//开奖类型
                lottery.setSuggestion(object.optString("lottery_res"));//开奖结果
                lottery.setCaution(object.optString("lottery_no"));//开奖期号
                lottery.setLucky(object.optString("lottery_date"));//开奖日期
                lottery.setUnlucky(object.optString("lottery_exdate"));
                lottery.setColor(object.optString("lottery_sale_amount"));//销售额
                lottery.setNumber(object.optString("lottery_pool_amount"));//奖池
                // Without lottery_prize the earlier prize rows stay in the list and the adapter is
                // not notified.
                if (object.has("lottery_prize")) {
                  JSONArray jsonArr = object.getJSONArray("lottery_prize");
                  prizes.clear();
                  for (int i = 0; i < jsonArr.length(); i++) {
                    // object is reused for each prize entry; the draw fields were already copied
                    // out above.
                    object = jsonArr.getJSONObject(i);
                    FortuneInfo.FortuneItem lotteryItem = new FortuneInfo.FortuneItem();
                    lotteryItem.setName(object.optString("prize_name"));//开奖等级
                    lotteryItem.setValue(object.optString("prize_num"));//中奖数
                    lotteryItem.setLabel(object.optString("prize_amount"));//单注奖金
                    lotteryItem.setNote(object.optString("prize_require"));//基本项目（中奖规则）
                    prizes.add(lotteryItem);
                  }
                  // The items point at the same prizes list the adapter displays.
                  lottery.setItems(prizes);
                  adapter.notifyDataSetChanged();
                }
                showResult();
                showEmptyState(false);
                return;
              }
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          showEmptyState(true);
          Toast.makeText(LotteryResultActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onFailure() {
          loadingDialog.dismiss();
          showEmptyState(true);
          Toast.makeText(LotteryResultActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
        }
      }, false);
      task.executeOnExecutor(Executors.newCachedThreadPool(), "", body);

    }
  }

  /**
   * Copies the parsed draw into the header views and the eight ball views; it is called only after
   * a successful parse.
   */
  private void showResult() {
    if (lottery != null) {
      lotteryName.setText(lottery.getSubtitle() + "  [" + lottery.getCaution() + "期]");
      lotteryDate.setText(lottery.getLucky());
      lotteryExdate.setText(lottery.getUnlucky());
      // Same rule for both amounts: blank text or exactly "0" hides the line, while any other
      // text, such as "0.00", is shown with the currency suffix.
      if (StringUtils.isBlank(lottery.getColor()) || lottery.getColor().equals("0")) {
        lotterySaleAmount.setVisibility(View.GONE);
      } else {
        lotterySaleAmount.setText("本期销售额：" + lottery.getColor() + "元");
        lotterySaleAmount.setVisibility(View.VISIBLE);
      }
      if (StringUtils.isBlank(lottery.getNumber()) || lottery.getNumber().equals("0")) {
        lotteryPoolAmount.setVisibility(View.GONE);
      } else {
        lotteryPoolAmount.setText("奖池：" + lottery.getNumber() + "元");
        lotteryPoolAmount.setVisibility(View.VISIBLE);
      }
      String result = lottery.getSuggestion();
      // The balls are touched only when the numbers contain a comma; otherwise the eight views
      // keep whatever they already show.
      if (!StringUtils.isBlank(result) && result.contains(",")) {
        String[] results = result.split(",");
        // Slots 4 to 8 are hidden first and revealed only as far as there are numbers, while slots
        // 1 to 3 keep their visibility.
        result4.setVisibility(View.GONE);
        result5.setVisibility(View.GONE);
        result6.setVisibility(View.GONE);
        result7.setVisibility(View.GONE);
        result8.setVisibility(View.GONE);
        // Example: "03,11,17,22,28,31,09" splits into 7 parts, so result1 to result7 are filled
        // and result8 stays hidden; parts past the eighth are ignored.
        for (int i = 0; i < results.length; i++) {
          if (i == 0) {
            result1.setText(results[i]);
            result1.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
          }
          if (i == 1) {
            result2.setText(results[i]);
            result2.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
          }
          if (i == 2) {
            result3.setText(results[i]);
            result3.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
          }
          if (i == 3) {
            result4.setVisibility(View.VISIBLE);
            result4.setText(results[i]);
            result4.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
          }
          if (i == 4) {
            result5.setVisibility(View.VISIBLE);
            result5.setText(results[i]);
            result5.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
          }
          if (i == 5) {
            result6.setVisibility(View.VISIBLE);
            result6.setText(results[i]);
            result6.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
            // Slot 6 turns blue when the name contains this literal, slot 7 when it contains
            // either of the two literals below, and slot 8 is always blue; the other slots keep
            // the red background.
            if (lottery.getSubtitle().contains("大乐透")) {
              result6.setBackground(getResources().getDrawable(R.drawable.life_lottery_blue_bg));
            }
          }
          if (i == 6) {
            result7.setVisibility(View.VISIBLE);
            result7.setText(results[i]);
            result7.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
            if (lottery.getSubtitle().contains("双色球") || lottery.getSubtitle().contains("大乐透")) {
              result7.setBackground(getResources().getDrawable(R.drawable.life_lottery_blue_bg));
            }
          }
          if (i == 7) {
            result8.setVisibility(View.VISIBLE);
            result8.setText(results[i]);
            result8.setBackground(getResources().getDrawable(R.drawable.life_lottery_blue_bg));
          }
        }
      }
    }
  }

  private void initViews() {
    titleText.setText(lotteryTitle + "开奖结果查询");

    adapter = new LotteryResultAdapter(this, prizes);
    // The layout manager refuses vertical scrolling, leaving scrolling of the prize rows to the
    // surrounding ScrollView.
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(adapter);
  }

  /**
   * Each call shows exactly one of the draw's scroll view and the no-data layout.
   */
  private void showEmptyState(boolean show) {
    if (show) {
      noDataLayout.setVisibility(View.VISIBLE);
      scrollView.setVisibility(View.GONE);
    } else {
      noDataLayout.setVisibility(View.GONE);
      scrollView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.life_lottery_result_layout);
    ButterKnife.bind(this);

    lotteryId = getIntent().getStringExtra("lottery_id");
    lotteryNo = getIntent().getStringExtra("lottery_no");
    lotteryTitle = getIntent().getStringExtra("lottery_name");
    // initViews runs before the load because the success callback notifies the adapter it creates.
    initViews();
    loadLotteryResult();
  }

  @Override
  protected void onDestroy() {
    // A still-visible loading dialog is dismissed before the superclass teardown runs.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    super.onDestroy();
  }

  @OnClick({R.id.back_bt, R.id.lottery_cal})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_bt:
        finish();
        break;
      // The calculator is opened with no extras.
      case R.id.lottery_cal:
        startActivity(new Intent(LotteryResultActivity.this, LotteryCalculatorActivity.class));
        break;
    }
  }
}
