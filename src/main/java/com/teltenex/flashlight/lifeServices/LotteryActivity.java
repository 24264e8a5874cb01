/*
 * Shows the available lotteries with their latest draw results and opens per-lottery history or a
 * number calculator. onCreate binds the views, builds the list adapter over the shared lotteries
 * list, and then calls loadLotteries. That request fills the list, adds two heading entries and
 * sorts everything into groups. It then calls loadLotteryDetail for each entry that has a
 * category, and each detail response fills that same object in place and refreshes the adapter.
 * Detail responses also publish the "ssq" and "dlt" draw numbers in static fields, which
 * LotteryCalculatorActivity reads when it starts.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.NetworkUtils;
import app.common.StringUtils;
import com.teltenex.flashlight.lifeServices.FortuneInfo;
import app.util.ProgressDialogs;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.LotteryListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.HttpTask;

public class LotteryActivity extends Activity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.lottery_cal)
    TextView lotteryCal;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * The adapter receives this exact list, so it is only ever cleared and refilled in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<FortuneInfo> lotteries = new ArrayList<>();
    /**
     * Static, so the value outlives this activity and is read by LotteryCalculatorActivity; it
     * stays empty until a detail response with category "ssq" arrives.
     */
    public static String ssqLotteryNo = "";
    /**
     * Same as ssqLotteryNo, set from a detail response whose category is "dlt".
     */
    public static String dltLotteryNo = "";
    LotteryListAdapter adapter;
    /**
     * Created lazily and shared by the list request and every detail request, each of which
     * dismisses it when it answers.
     */
    Dialog loadingDialog;

    /**
     * Requests the lottery list; the callback parses it, groups it and starts one detail request
     * per real lottery.
     */
    private void loadLotteries() {
        // Without a network no request is made: the empty layout is shown and a short toast
        // explains why.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setEmptyState(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // Reuses one dialog across repeated loads instead of creating a new one each time.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        HttpTask.HttpCallback httpCallback = new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Dismissed before parsing, so the dialog also closes when parsing later
                    // throws.
                    loadingDialog.dismiss();
                    if (!StringUtils.isBlank(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // The list is parsed only when "result" is present and non-blank;
                        // getJSONArray throws if "result" is not an array, and the catch below
                        // then routes to the failure tail.
                        if (jsonObject.has("result") && !StringUtils.isBlank(jsonObject.getString
                                ("result"))) {
                            // Cleared before refilling so that a repeated load does not duplicate
                            // entries.
                            lotteries.clear();
                            JSONArray result = jsonObject.getJSONArray("result");
                            JSONObject item;
                            for (int i = 0; i < result.length(); i++) {
                                item = result.getJSONObject(i);
                                FortuneInfo fortune = new FortuneInfo();
                                // FortuneInfo fields are reused under different names: lottery_id
                                // goes into category, lottery_name into subtitle, lottery_type_id
                                // into content and remarks into analysis. optString yields "" for
                                // a missing key, so the comparator below never sees a null
                                // content.
                                fortune.setCategory(item.optString("lottery_id"));
                                fortune.setSubtitle(item.optString("lottery_name"));
                                fortune.setContent(item.optString("lottery_type_id"));
                                fortune.setAnalysis(item.optString("remarks"));
                                lotteries.add(fortune);
                            }

                            if (lotteries != null && lotteries.size() > 0) {
                                //增加部分彩票类型
                                FortuneInfo fortuneInfo = new FortuneInfo();
                                fortuneInfo.setContent("3");
                                fortuneInfo.setSubtitle("福利彩票");
                                lotteries.add(fortuneInfo);

                                fortuneInfo = new FortuneInfo();
                                fortuneInfo.setContent("4");
                                fortuneInfo.setSubtitle("体育彩票");
                                lotteries.add(fortuneInfo);

                                // Orders content "3" first, then "1", then "4" before "2". For
                                // example, contents [2, 1, 4, 3] sort to [3, 1, 4, 2], so each
                                // added heading ends up directly above the entries of its type.
                                Collections.sort(lotteries, new Comparator<FortuneInfo>() {
                                    @Override
                                    public int compare(FortuneInfo o1, FortuneInfo o2) {
                                        if (o1.getContent().equals("3") && !o2.getContent().equals
                                                ("3")) {
                                            return -1;
                                        } else if (!o1.getContent().equals("3") && o2.getContent
                                                ().equals("3")) {
                                            return 1;
                                        } else if (o1.getContent().equals("1") && !o2.getContent
                                                ().equals("1")) {
                                            return -1;
                                        } else if (!o1.getContent().equals("1") && o2.getContent
                                                ().equals("1")) {
                                            return 1;
                                        } else {
                                            if (o1.getContent().equals("4") && o2.getContent()
                                                    .equals("2")) {
                                                return -1;
                                            } else if (o1.getContent().equals("2") && o2
                                                    .getContent().equals("4")) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    }
                                });
                                //为每一个彩票加载结果
                                for (int i = 0; i < lotteries.size(); i++) {
                                    FortuneInfo fortune = lotteries.get(i);
                                    if (!StringUtils.isBlank(fortune.getCategory())) {
                                        loadLotteryDetail(fortune);
                                    }
                                }
                            } else {
                                // Reached when the parsed array was empty.
                                setEmptyState(true);
                                adapter.notifyDataSetChanged();
                            }

                            // Skips the shared failure tail below once the list has been handled.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a blank response, a missing or blank "result", or any exception
                // while parsing.
                setEmptyState(true);
                Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setEmptyState(true);
                Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

        };
        // Each call runs the task on a newly created cached thread pool; the list request passes
        // empty strings for both arguments, whereas loadLotteryDetail passes
        // "lottery_id=<category>" as the second.
        new HttpTask(this, httpCallback, false).executeOnExecutor(Executors.newCachedThreadPool(),
                "",
                "");

    }

    /**
     * Fills the given list entry in place instead of creating a new one, so the adapter picks up
     * the change on the next notifyDataSetChanged.
     */
    private void loadLotteryDetail(FortuneInfo fortune) {
        String categoryName = fortune.getCategory();
        HttpTask.HttpCallback httpCallback = new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Each detail response dismisses the shared dialog again; by then the list
                // callback has usually closed it already.
                loadingDialog.dismiss();
                try {
                    if (!StringUtils.isBlank(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result") && !StringUtils.isBlank(jsonObject.getString
                                ("result"))) {
                            // Here "result" is parsed as a single object, unlike the array in the
                            // list response.
                            JSONObject result = new JSONObject(jsonObject.getString("result"));
                            // The category is overwritten with the response's lottery_id.
                            // lottery_res goes into suggestion, lottery_no into caution,
                            // lottery_date into lucky, lottery_exdate into unlucky, the sale
                            // amount into color and the pool amount into number.
                            fortune.setCategory(result.optString("lottery_id"));
                            fortune.setSubtitle(result.optString("lottery_name"));
                            fortune.setSuggestion(result.optString("lottery_res"));
                            fortune.setCaution(result.optString("lottery_no"));
                            fortune.setLucky(result.optString("lottery_date"));
                            fortune.setUnlucky(result.optString("lottery_exdate"));
                            fortune.setColor(result.optString("lottery_sale_amount"));
                            fortune.setNumber(result.optString("lottery_pool_amount"));
                            //传到彩票计算器
                            if (fortune.getCategory().equals("ssq")) {
                                ssqLotteryNo = fortune.getCaution();
                            } else if (fortune.getCategory().equals("dlt")) {
                                dltLotteryNo = fortune.getCaution();
                            }
                            // Prize rows are replaced only when the response carries
                            // "lottery_prize"; otherwise the entry keeps its earlier items.
                            if (result.has("lottery_prize")) {
                                JSONArray jsonArray = result.getJSONArray("lottery_prize");
                                List<FortuneInfo.FortuneItem> fortuneItems = new ArrayList<>();
                                // Maps prize_name, prize_num, prize_amount and prize_require onto
                                // each item's name, value, label and note.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    FortuneInfo.FortuneItem fortuneItem = new FortuneInfo
                                            .FortuneItem();
                                    fortuneItem.setName(item.optString("prize_name"));
                                    fortuneItem.setValue(item.optString("prize_num"));
                                    fortuneItem.setLabel(item.optString("prize_amount"));
                                    fortuneItem.setNote(item.optString("prize_require"));
                                    fortuneItems.add(fortuneItem);
                                }
                                fortune.setItems(fortuneItems);
                            }

                            // Refreshes the whole list after every single detail response, not
                            // just the changed row.
                            adapter.notifyDataSetChanged();
                            // The calculator entry appears only once both "ssq" and "dlt" draw
                            // numbers are non-blank; it is never hidden again.
                            if (!StringUtils.isBlank(ssqLotteryNo) && !StringUtils.isBlank(dltLotteryNo)) {
                                lotteryCal.setVisibility(View.VISIBLE);
                            }
                            // Each response sets visibility on its own, so the last one to arrive
                            // decides it: a failing detail after successful ones shows the empty
                            // layout again.
                            setEmptyState(false);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a blank or unparsable detail response, or one without a usable
                // "result".
                setEmptyState(true);
                Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setEmptyState(true);
                Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        };
        // The category taken before the request is sent as lottery_id; the response may later
        // overwrite that category.
        new HttpTask(this, httpCallback, false).executeOnExecutor(Executors.newCachedThreadPool
                (), "", "lottery_id=" + categoryName);

    }

    /**
     * Must run before loadLotteries, because both callbacks call adapter.notifyDataSetChanged()
     * and would fail on a null adapter.
     */
    private void initRecyclerView() {
        // The screen title comes from the launching intent when it supplies one; otherwise the
        // layout's own text stays.
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        adapter = new LotteryListAdapter(this, lotteries);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new LotteryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions index the same lotteries list the adapter displays, so the clicked row
                // and its entry always match.
                FortuneInfo fortuneInfo = lotteries.get(position);
                //打开历史开奖详情
                Intent intent = new Intent(LotteryActivity.this, LotteryHistoryActivity.class);
                // Passes the entry's category and subtitle as the history screen's lottery_id and
                // lottery_name.
                intent.putExtra("lottery_id", fortuneInfo.getCategory());
                intent.putExtra("lottery_name", fortuneInfo.getSubtitle());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows exactly one of the no-data layout and the list.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back closes the screen; the calculator entry opens LotteryCalculatorActivity, which reads
     * the static draw numbers when it starts.
     */
    @OnClick({R.id.back_bt, R.id.lottery_cal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.lottery_cal:
                Intent intent = new Intent(this, LotteryCalculatorActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Order matters: the layout must be set before binding, and binding must come before
     * initRecyclerView, which touches the bound views and creates the adapter that loadLotteries'
     * callbacks use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_lottery_list_layout);
        ButterKnife.bind(this);
        initRecyclerView();
        loadLotteries();

    }

    /**
     * Dismisses a dialog that is still showing so that it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
