/*
 * Drives a lottery calculator screen for two draw types, "ssq" and "dlt", chosen by the lottery_id
 * argument. On creation it reads the id and period from its arguments, sets default bet counts,
 * and fetches that period's draw and prize table over HTTP, then shows the drawn balls and prize
 * rows. Popups change the period, the number of red and blue balls bet, and how many of each are
 * hits; each change recomputes the bet count and cost. The calculate button builds a ticket from
 * the hit balls plus random misses and posts it, and the returned per-prize win counts are summed
 * into a total.
 */
package com.teltenex.flashlight.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.LotteryCalculatorAdapter;
import com.teltenex.flashlight.lifeServices.view.SettingBetPopup;

import app.common.NetworkUtils;
import app.common.StringUtils;
import com.teltenex.flashlight.lifeServices.FortuneInfo;
import com.teltenex.flashlight.lifeServices.FortuneInfo.FortuneItem;
import app.util.Calculator;
import app.util.PreciseMath;
import app.util.ProgressDialogs;

import app.account.HttpTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryCalculatorFragment extends Fragment {

    @BindView(R.id.lottery_no)
    TextView lotteryNo;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.bet_red_ball_num)
    TextView betRedBallNum;
    @BindView(R.id.bet_blue_ball_num)
    TextView betBlueBallNum;
    @BindView(R.id.bet_num_and_money)
    TextView betNumAndMoney;
    @BindView(R.id.hit_red_ball_num)
    TextView hitRedBallNum;
    @BindView(R.id.hit_blue_ball_num)
    TextView hitBlueBallNum;
    @BindView(R.id.prize_layout)
    LinearLayout prizeLayout;
    @BindView(R.id.prize_money)
    TextView prizeMoney;
    @BindView(R.id.prize_money_text)
    TextView prizeMoneyText;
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

    public static final String LOTTERY_SSQ = "ssq";
    public static final String LOTTERY_DLT = "dlt";

    /**
     * Set from the arguments in onCreateView; applyLotteryType handles any value other than
     * LOTTERY_SSQ as dlt.
     */
    String lotteryId = "";
    /**
     * Period sent with both requests; replaced when the user picks a new one from the period
     * popup.
     */
    String currentLotteryNo = "";

    // 基本红蓝球数量
    int redBallCount = 0, blueBallCount = 0;
    // 红蓝球中奖数量
    int hitRedCount = 0, hitBlueCount = 0;

    /**
     * Derived from lotteryId in applyLotteryType; it selects ball ranges, required counts per bet
     * and popup codes throughout.
     */
    boolean isSsq = true;

    /**
     * Last fetched draw, null until loadLotteryInfo succeeds. Its generic fields hold draw data:
     * suggestion holds lottery_res, the comma-separated drawn numbers, and category holds
     * lottery_id.
     */
    FortuneInfo lotteryResult;

    /**
     * Prize rows shown by prizeAdapter; edited in place and followed by notifyDataSetChanged. Each
     * row keeps the prize name, the amount in label, the requirement in note and the win count in
     * value.
     */
    List<FortuneItem> prizeList = new ArrayList<>();
    LotteryCalculatorAdapter prizeAdapter;

    /**
     * Created lazily on the first request and then shared by both the draw lookup and the prize
     * check.
     */
    Dialog loadingDialog;

    /**
     * Sum of win count times prize amount from the latest prize check; reset to zero at the start
     * of each successful response.
     */
    int prizeTotal = 0;


    /**
     * Stores both values in the arguments bundle under the same keys onCreateView reads back.
     */
    public static LotteryCalculatorFragment newInstance(String lottery_id, String lottery_no) {
        Bundle args = new Bundle();
        args.putString("lottery_id", lottery_id);
        args.putString("lottery_no", lottery_no);

        LotteryCalculatorFragment fragment = new LotteryCalculatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binding must come before initViews, which writes to the bound views, and the arguments must
     * be read before it too, because applyLotteryType uses lotteryId and currentLotteryNo.
     * getArguments() is used without a null check, which holds when the fragment is built through
     * newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_lottery_calculator_fragment_layout, container, false);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        lotteryId = args.getString("lottery_id");
        currentLotteryNo = args.getString("lottery_no");

        initViews();
        loadLotteryInfo();
        return view;
    }

    @OnClick({R.id.lottery_no, R.id.bet_red_ball_num, R.id.bet_blue_ball_num, R.id.hit_red_ball_num, R.id.hit_blue_ball_num, R.id.lottery_cal})
    public void onClick(View view) {
        // Stays null for the calculate button, which acts at once without a popup.
        Dialog dialog = null;
        switch (view.getId()) {
            case R.id.lottery_no:
                // Each popup gets a type code, 1 to 5 for ssq and 6 to 10 for dlt, one code per
                // field.
                dialog = new SettingBetPopup(getActivity(), isSsq ? 1 : 6) {
                    @Override
                    public void onValueSelected(int type, String value) {
                        currentLotteryNo = value;
                        lotteryNo.setText(value + "期");
                        // Changing the period restores the default bet counts and clears the hits
                        // before the new draw is fetched.
                        resetResult();

                        loadLotteryInfo();
                    }
                };
                break;
            case R.id.bet_red_ball_num:
                dialog = new SettingBetPopup(getActivity(), isSsq ? 2 : 7) {
                    @Override
                    public void onValueSelected(int type, String value) {
                        betRedBallNum.setText(value + "个");
                        // The chosen value is parsed as an int, so the popup must supply a plain
                        // number string.
                        redBallCount = Integer.parseInt(value);

                        refreshCalculation();
                    }
                };

                break;
            case R.id.bet_blue_ball_num:
                dialog = new SettingBetPopup(getActivity(), isSsq ? 3 : 8) {
                    @Override
                    public void onValueSelected(int type, String value) {
                        betBlueBallNum.setText(value + "个");
                        blueBallCount = Integer.parseInt(value);

                        refreshCalculation();
                    }
                };

                break;
            case R.id.hit_red_ball_num:
                dialog = new SettingBetPopup(getActivity(), isSsq ? 4 : 9) {
                    @Override
                    public void onValueSelected(int type, String value) {
                        hitRedBallNum.setText(value + "个");
                        hitRedCount = Integer.parseInt(value);

                        refreshCalculation();
                    }
                };

                break;
            case R.id.hit_blue_ball_num:
                dialog = new SettingBetPopup(getActivity(), isSsq ? 5 : 10) {
                    @Override
                    public void onValueSelected(int type, String value) {
                        hitBlueBallNum.setText(value + "个");
                        hitBlueCount = Integer.parseInt(value);

                        refreshCalculation();
                    }
                };

                break;
            case R.id.lottery_cal:
                calculateRandomResult();
                break;
        }

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The layout manager blocks vertical scrolling of the prize list, and the prize block stays
     * hidden until a fetch returns rows.
     */
    private void initViews() {
        prizeAdapter = new LotteryCalculatorAdapter(getContext(), prizeList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(prizeAdapter);
        prizeLayout.setVisibility(View.GONE);

        applyLotteryType();
    }

    /**
     * Resets the red and blue bet counts to the minimum per bet for the type, 6 and 1 for ssq and
     * 5 and 2 otherwise, and hides any earlier prize total.
     */
    private void applyLotteryType() {
        if (LOTTERY_SSQ.equals(lotteryId)) {
            isSsq = true;
            redBallCount = 6;
            blueBallCount = 1;
        } else {
            isSsq = false;
            redBallCount = 5;
            blueBallCount = 2;
        }

        lotteryNo.setText(currentLotteryNo + "期");
        betRedBallNum.setText(redBallCount + "个");
        betBlueBallNum.setText(blueBallCount + "个");

        prizeMoneyText.setText("");
        prizeMoney.setText("");
        prizeMoneyText.setVisibility(View.GONE);
        prizeMoney.setVisibility(View.GONE);

        // With the default counts this shows 1 bet and 2 yuan.
        refreshCalculation();
    }

    /**
     * Passes the required counts per bet for the type; the user's chosen counts are read from
     * redBallCount and blueBallCount inside updateBetMoney, and hit counts play no part in the
     * cost.
     */
    private void refreshCalculation() {
        int redCount = isSsq ? 6 : 5;
        int blueCount = isSsq ? 1 : 2;
         updateBetMoney(redCount, blueCount);
    }

    /**
     * applyLotteryType already recalculates the cost, and hit counts don't enter it, so clearing
     * them afterwards leaves the cost label unchanged.
     */
    private void resetResult() {
        applyLotteryType();

        hitRedBallNum.setText("0个");
        hitBlueBallNum.setText("0个");

        hitRedCount = 0;
        hitBlueCount = 0;
    }

    /**
     * Multiplies the red and blue combination counts and shows the bets and the cost at 2 yuan per
     * bet. For dlt with 6 red and 3 blue: C(6,5) = 6 and C(3,2) = 3, giving 18 bets and 36 yuan.
     */
    private void updateBetMoney(int requiredRedCount, int requiredBlueCount) {
        // 计算排列组合数量
        int multiRed = 0, multiBlue = 0; // 计算乘积
        if (redBallCount > requiredRedCount) {
            // Number of bets is C(redBallCount, requiredRedCount) times C(blueBallCount, requiredBlueCount).
            // For example, with 7 red and 1 blue in double-colour mode, C(7,6) = 7 and C(1,1) = 1,
            // so 7 bets. When fewer balls are picked than required, multiRed stays 0 and the total
            // is 0.
            multiRed = (int) (Calculator.factorial(redBallCount) / (Calculator.factorial(requiredRedCount) * Calculator.factorial(redBallCount - requiredRedCount)));
        } else if (redBallCount == requiredRedCount) {
            multiRed = 1;
        }

        // Blue follows the same rule as red: zero when short, one when exact, otherwise the
        // combination count.
        if (blueBallCount < requiredBlueCount) {
            multiBlue = 0;
        } else if (blueBallCount == requiredBlueCount) {
            multiBlue = 1;
        } else {
            multiBlue = (int) (Calculator.factorial(blueBallCount) / (Calculator.factorial(requiredBlueCount) * Calculator.factorial(blueBallCount - requiredBlueCount)));
        }

        long totalNum = (long) PreciseMath.multiply(multiRed, multiBlue);

        // The text is HTML so that both numbers render in the highlight colour once Html.fromHtml
        // turns it into styled text.
        String result = "<font color='#ff7200'>" + totalNum +"</font> 注，<font color='#ff7200'>" + (long) PreciseMath.multiply(totalNum, 2.0) + "</font>元";
        betNumAndMoney.setText(Html.fromHtml(result));
    }

    /**
     * Without a network it only shows a toast and leaves the current data on screen.
     */
    private void loadLotteryInfo() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Query parameters for the draw lookup of the current type and period.
        String params = "lottery_id=" + lotteryId + "&lottery_no=" + currentLotteryNo;

        HttpTask mTask = new HttpTask(getContext(), new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Dismissed first so that every exit path below, including parse errors, hides it.
                loadingDialog.dismiss();

                try {
                    if (!StringUtils.isBlank(response)) {
                        JSONObject json = new JSONObject(response);
                        // A response without a non-blank result string counts as a failure.
                        if (!json.has("result") || StringUtils.isBlank(json.getString("result"))) {
                            if (getContext() != null)
                                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // result is itself a JSON string, so it is parsed a second time.
                        JSONObject resultObj = new JSONObject(json.getString("result"));

                        // Draw fields are stored in FortuneInfo's generic slots;
                        // calculateRandomResult and showResultBalls read the drawn numbers back
                        // through getSuggestion.
                        lotteryResult = new FortuneInfo();
                        lotteryResult.setCategory(resultObj.optString("lottery_id"));
                        lotteryResult.setSubtitle(resultObj.optString("lottery_name"));
                        lotteryResult.setSuggestion(resultObj.optString("lottery_res"));
                        lotteryResult.setCaution(resultObj.optString("lottery_no"));
                        lotteryResult.setLucky(resultObj.optString("lottery_date"));
                        lotteryResult.setUnlucky(resultObj.optString("lottery_exdate"));
                        lotteryResult.setColor(resultObj.optString("lottery_sale_amount"));
                        lotteryResult.setNumber(resultObj.optString("lottery_pool_amount"));

                        // parse lottery prize info
                        prizeList.clear();
                        // For dlt the note of row i comes from this fixed table of red+blue hit
                        // patterns instead of the server's prize_require, so the server's row
                        // order must match the table; ssq uses prize_require.
                        String[] dlt_prizes = new String[] {"5+2", "5+2", "5+1", "5+1", "5+0", "4+2", "4+1", "3+2", "4+0", "3+1,2+2", "3+0,2+1,1+2,0+2"};
                        if (resultObj.has("lottery_prize")) {
                            JSONArray prizeData = resultObj.getJSONArray("lottery_prize");
                            for (int i = 0; i < prizeData.length(); i++) {
                                JSONObject item = prizeData.getJSONObject(i);
                                FortuneItem prizeInfo = new FortuneItem();
                                prizeInfo.setName(item.optString("prize_name"));
                                // Win counts start at zero until a prize check fills them.
                                prizeInfo.setValue("0");
                                prizeInfo.setLabel(item.optString("prize_amount"));
                                prizeInfo.setNote(LOTTERY_DLT.equals(lotteryId) ? dlt_prizes[i] : item.optString("prize_require"));
                                prizeList.add(prizeInfo);
                            }

                            lotteryResult.setItems(prizeList);
                        }
                        prizeAdapter.notifyDataSetChanged();

                        // Hidden when the response had no lottery_prize array, since the list was
                        // cleared above.
                        if (prizeList == null || prizeList.size() == 0) {
                            prizeLayout.setVisibility(View.GONE);
                        } else {
                            prizeLayout.setVisibility(View.VISIBLE);
                        }

                        // show drawn balls
                        showResultBalls(lotteryResult);
                    } else {
                        if (getContext() != null)
                            Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any JSON error lands here and shows the same failure toast as an empty
                    // response.
                    e.printStackTrace();

                    if (getContext() != null)
                        Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                if (getContext() != null)
                    Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();

                loadingDialog.dismiss();
            }
        }, false);
        // A new cached thread pool is created for each request.
        mTask.executeOnExecutor(Executors.newCachedThreadPool(), "", params);
    }

    /**
     * Builds the ticket as red numbers and blue numbers joined by '@', each side comma-separated.
     * Nothing happens until a draw with numbers has loaded.
     */
    private void calculateRandomResult() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (lotteryResult == null || StringUtils.isBlank(lotteryResult.getSuggestion())) {
            return;
        }

        // Drawn numbers come reds first and then blues: 6 plus 1 for ssq, 5 plus 2 for dlt.
        // lotteryRed, and lotteryBlue for dlt, collect them with a leading comma, for example
        // ',05,11'.
        String[] resultBalls = lotteryResult.getSuggestion().split(",");
        String lotteryRed = "", lotteryBlue = "",  luckyRed = "";

        for (int i = 0; i < resultBalls.length; i++) {
            if (isSsq) {
                if (i >= 6) {
                    lotteryBlue = resultBalls[i];
                } else {
                    lotteryRed = lotteryRed + "," + resultBalls[i];
                }
            } else {
                if (i >= 5) {
                    lotteryBlue = lotteryBlue + "," + resultBalls[i];
                } else {
                    lotteryRed = lotteryRed + "," + resultBalls[i];
                }
            }


            // The first hitRedCount drawn numbers are copied as the hits; with hitRedCount 2 and a
            // draw starting 03,11, luckyRed becomes '03,11'.
            if (i < hitRedCount) {
                if (i == 0) {
                    luckyRed = resultBalls[i];
                } else {
                    luckyRed = luckyRed + "," + resultBalls[i];
                }
            }
        }

        // random red balls
        int luckyRedCount = redBallCount - hitRedCount;
        // Remaining reds are random misses, from 1 to 33 for ssq or 1 to 35 for dlt. Each gets up
        // to 200 tries for a number that is neither drawn nor already chosen; if all 200 fail,
        // that slot stays empty. With 7 reds bet and 2 hits, 5 are drawn here.
        int ballCount = isSsq ? 33 : 35;
        for (int i = 0; i < luckyRedCount; i++) {
            for (int s = 0; s < 200; s++) {
                String ball = randomBall(ballCount);
                // The first pick goes in without a comma; later picks are appended after one.
                if (StringUtils.isBlank(luckyRed) && !lotteryRed.contains(ball)) {
                    luckyRed = ball;
                    break;
                } else if (!luckyRed.contains(ball) && !lotteryRed.contains(ball)) {
                    luckyRed = luckyRed + "," + ball;
                    break;
                }
            }
        }

        String luckyBlue = "";
        Log.d("lotterycalc", "lotteryBlue==" + lotteryBlue);
        // For ssq lotteryBlue is the single blue number. For dlt it has a leading comma, so with
        // ',05,11' substring(1,3) gives '05' for one hit and substring(1) gives '05,11' for two.
        if (isSsq) {
            if (hitBlueCount == 1) {
                luckyBlue = lotteryBlue;
            }
        } else {
            if (hitBlueCount == 1) {
                luckyBlue = lotteryBlue.substring(1, 3);
            } else if (hitBlueCount == 2) {
                luckyBlue = lotteryBlue.substring(1);
            }
        }

        // random blue balls
        int luckyBlueCount = blueBallCount - hitBlueCount;
        // Blue misses follow the same rule, drawn from 1 to 16 for ssq or 1 to 12 for dlt.
        ballCount = isSsq ? 16 : 12;
        for (int i = 0; i < luckyBlueCount; i++) {
            for (int s = 0; s < 200; s++) {
                String ball = randomBall(ballCount);
                if (StringUtils.isBlank(luckyBlue) && !lotteryBlue.contains(ball)) {
                    luckyBlue = ball;
                    break;
                } else if (!luckyBlue.contains(ball) && !lotteryBlue.contains(ball)) {
                    luckyBlue = luckyBlue + "," + ball;
                    break;
                }
            }
        }

        // 开始比对红蓝球
        requestPrizeCheck(luckyRed + "@" + luckyBlue);
    }

    /**
     * Posts the ticket for the current period, then shows each prize row's win count and the
     * summed total. It reuses the shared loading dialog.
     */
    private void requestPrizeCheck(String luckyRes) {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // luckyRes goes in unchanged, for example '03,11,20,25,28,31@07'.
        String params = "lottery_id=" + lotteryId + "&lottery_res=" + luckyRes + "&lottery_no=" + currentLotteryNo;

        Log.d("lotterycalc", "lottery_id==" + lotteryId);
        Log.d("lotterycalc", "lottery_res==" + luckyRes);
        Log.d("lotterycalc", "lottery_no==" + currentLotteryNo);

        HttpTask mTask = new HttpTask(getContext(), new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();

                try {
                    if (!StringUtils.isBlank(response)) {
                        JSONObject json = new JSONObject(response);
                        if (!json.has("result") || StringUtils.isBlank(json.getString("result"))) {
                            return;
                        }

                        JSONObject resultObj = new JSONObject(json.getString("result"));

                        // All counts are cleared before the response is applied, so earlier checks
                        // don't linger in the rows or the total.
                        prizeTotal = 0;
                        for (int i = 0; i < prizeList.size(); i++) {
                            prizeList.get(i).setValue("0");
                        }

                        // Only an is_prize of "1" fills counts; otherwise the server's prize_msg
                        // is shown and the total stays 0.
                        if (resultObj.optString("is_prize").equals("1")) {
                            if (resultObj.has("lottery_prize")) {
                                JSONArray prizeData = resultObj.getJSONArray("lottery_prize");
                                for (int i = 0; i < prizeData.length(); i++) {
                                    JSONObject item = prizeData.getJSONObject(i);
                                    String prizeName = item.optString("prize_name");

                                    // 找到对应奖项
                                    for (FortuneItem info: prizeList) {
                                        // Rows are matched by prize name; a returned name with no
                                        // matching row is skipped.
                                        if (info.getName().equals(prizeName)) {
                                            info.setValue(item.optString("prize_num"));
                                            // Amount labels can contain thousands separators,
                                            // which are removed before parsing; 2 wins of '3,000'
                                            // add 6000.
                                            prizeTotal += Integer.parseInt(info.getValue()) * Integer.parseInt(info.getLabel().replace(",", ""));
                                            break;
                                        }
                                    }
                                }

                                lotteryResult.setItems(prizeList);
                            }
                        } else {
                            String msg = resultObj.optString("prize_msg");
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                        prizeAdapter.notifyDataSetChanged();

                        // A zero total shows the no-win message and an empty amount.
                        if (prizeTotal == 0) {
                            prizeMoneyText.setText("遗憾您没有中奖下次继续努力");
                            prizeMoney.setText("");
                        } else {
                            prizeMoneyText.setText("您中奖总金额（税前）是:");
                            prizeMoney.setText(prizeTotal + "元");
                        }

                        prizeMoneyText.setVisibility(View.VISIBLE);
                        prizeMoney.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure only hides the dialog; the previous result stays on screen.
            @Override
            public void onFailure() {
                loadingDialog.dismiss();
            }
        }, false);
        mTask.executeOnExecutor(Executors.newCachedThreadPool(), "", params);
    }

    /**
     * Needs at least one comma in the drawn numbers. Slots 1 to 3 are always shown, 4 to 7 are
     * hidden and then shown for each number present. All slots start red, and the blue tail is
     * recoloured: slots 6 and 7 when the category contains 'dlt', slot 7 when it contains 'ssq'.
     */
    private void showResultBalls(FortuneInfo lotteryResult) {
        String suggestion = lotteryResult.getSuggestion();
        if (StringUtils.isBlank(suggestion) || !suggestion.contains(",")) {
            return;
        }

        String[] balls = suggestion.split(",");
        result4.setVisibility(View.GONE);
        result5.setVisibility(View.GONE);
        result6.setVisibility(View.GONE);
        result7.setVisibility(View.GONE);

        for (int i = 0; i < balls.length; i++) {
            if (i == 0) {
                result1.setText(balls[i]);
                result1.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 1) {
                result2.setText(balls[i]);
                result2.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 2) {
                result3.setText(balls[i]);
                result3.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 3) {
                result4.setVisibility(View.VISIBLE);
                result4.setText(balls[i]);
                result4.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 4) {
                result5.setVisibility(View.VISIBLE);
                result5.setText(balls[i]);
                result5.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 5) {
                result6.setVisibility(View.VISIBLE);
                result6.setText(balls[i]);
                result6.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
                if (lotteryResult.getCategory().contains("dlt")) {
                    result6.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }
            }
            if (i == 6) {
                result7.setVisibility(View.VISIBLE);
                result7.setText(balls[i]);
                result7.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
                if (lotteryResult.getCategory().contains("ssq") || lotteryResult.getCategory().contains("dlt")) {
                    result7.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }
            }
        }
    }

    /**
     * Returns a number from 1 to bound inclusive, zero-padded to two digits, so 7 becomes '07'. A
     * new Random is created on each call.
     */
    private String randomBall(int bound) {
        Random mRandom = new Random();
        int value = mRandom.nextInt(bound) + 1;
        return value < 10 ? ("0" + value) : String.valueOf(value);
    }
}
