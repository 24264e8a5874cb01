/*
 * Lets the user pick a male and a female sign from two spinners and fetches a pairing report for
 * them over HTTP. initView stores the current spinner texts, minus their last character, in
 * maleSign and femaleSign and runs one query at start. After that, the spinner listeners only
 * update those fields, and a query runs again only when the pairing button is pressed.
 * queryPairing shows loadingDialog and runs an HttpTask, whose callback parses the JSON reply into
 * the text views and fills two five-star rows through fillStars. setResultVisible switches between
 * the result scroll view and the empty placeholder.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;

import java.util.concurrent.Executors;

import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.util.ProgressDialogs;
import app.account.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopePairingActivity extends Activity {

    @BindView(R.id.male_choose)
    Spinner maleChoose;
    @BindView(R.id.female_choose)
    Spinner femaleChoose;
    @BindView(R.id.tv_pairing_query)
    TextView tvPairingQuery;
    @BindView(R.id.tv_pairing_index)
    TextView tvPairingIndex;
    @BindView(R.id.tv_pairing_weight)
    TextView tvPairingWeight;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_love_suggest)
    TextView tvLoveSuggest;
    @BindView(R.id.tv_notes)
    TextView tvNotes;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Sign texts sent in the next query, taken from the spinners with their last character
     * removed; an empty item text would make substring throw StringIndexOutOfBoundsException.
     */
    private String maleSign;
    private String femaleSign;
    /**
     * Created once in initView and reused for every query; queryPairing uses it without a null
     * check, so initView must run first.
     */
    private Dialog loadingDialog;

    /**
     * View ids of the two five-star rows in display order; fillStars lights them from index 0, so
     * this order decides which stars fill first.
     */
    int[] loveStars = {
            R.id.img_love_star1,
            R.id.img_love_star2,
            R.id.img_love_star3,
            R.id.img_love_star4,
            R.id.img_love_star5
    };
    int[] foreverStars = {
            R.id.img_forever_star1,
            R.id.img_forever_star2,
            R.id.img_forever_star3,
            R.id.img_forever_star4,
            R.id.img_forever_star5
    };

    private void initView() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(this);
        }
        // The empty placeholder stays shown until a query succeeds.
        setResultVisible(0);

        maleChoose.setSelection(0);
        femaleChoose.setSelection(0);
        // Selecting an item only records the sign and restyles the shown item view; it does not
        // start a query.
        maleChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                maleSign = (String) maleChoose.getSelectedItem();
                maleSign = maleSign.substring(0, maleSign.length() - 1);
                // The item view is cast to TextView, then recolored and centered each time the
                // selection changes.
                TextView textView = (TextView) view;
                textView.setTextColor(getResources().getColor(R.color.default_color));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        femaleChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                femaleSign = (String) femaleChoose.getSelectedItem();
                femaleSign = femaleSign.substring(0, femaleSign.length() - 1);
                TextView textView = (TextView) view;
                textView.setTextColor(getResources().getColor(R.color.default_color));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 以默认选择查询配对
        maleSign = (String) maleChoose.getSelectedItem();
        maleSign = maleSign.substring(0, maleSign.length() - 1);
        femaleSign = (String) femaleChoose.getSelectedItem();
        femaleSign = femaleSign.substring(0, femaleSign.length() - 1);
        // Queries the pairing for the spinners' items at position 0 as soon as the screen opens.
        queryPairing();
    }

    /**
     * Without a network connection it only shows a toast and the placeholder. Otherwise it shows
     * the dialog and runs the request on a new cached thread pool, and every callback outcome
     * dismisses the dialog.
     */
    private void queryPairing() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setResultVisible(0);
            return;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String male = maleSign;
        String female = femaleSign;
        HttpTask pairingTask = new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setResultVisible(0);
                ToastUtils.showToast(HoroscopePairingActivity.this, "查询内容失败");
            }

            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                // A blank reply leaves the panel and its texts as they were; only the dialog is
                // closed.
                if (!StringUtils.isBlank(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int error_code = jsonObject.getInt("error_code");
                        if (error_code == 0) {
                            // The panel becomes visible before the fields are read; a
                            // JSONException below is printed and stops the update, so texts not
                            // yet set keep their previous values.
                            setResultVisible(1);
                            JSONObject result = (JSONObject) jsonObject.get("result");
                            String men = result.getString("men");//男配查询星座
                            String women = result.getString("women");//女配查询星座
                            String zhishu = result.getString("zhishu");//配对指数
                            String bizhong = result.getString("bizhong");//星座比重
                            String xiangyue = result.getString("xiangyue");//相悦分数
                            String tcdj = result.getString("tcdj");//天长地久分数
                            String jieguo = result.getString("jieguo");//结果
                            String lianai = result.getString("lianai");//恋爱建议
                            String zhuyi = result.getString("zhuyi");//注意事项
                            // Scores are parsed as integers, and a non-numeric score throws
                            // NumberFormatException out of the callback. Integer division by 20
                            // gives the star count, for example 85 gives 4 and 100 gives 5. A
                            // score above 119 lights all five stars.
                            int xiangyue_int = Integer.parseInt(xiangyue);
                            int xiangyue_star = xiangyue_int / 20;
                            int tcdj_int = Integer.parseInt(tcdj);
                            int tcdj_star = tcdj_int / 20;
                            tvNotes.setText(zhuyi);
                            tvLoveSuggest.setText(lianai);
                            tvResult.setText(jieguo);
                            // Stars beyond the rating return to their original background, so a
                            // lower score on a later query clears the extra stars.
                            fillStars(xiangyue_star, loveStars);
                            fillStars(tcdj_star, foreverStars);
                            tvPairingIndex.setText(zhishu);
                            tvPairingWeight.setText(bizhong);
                            tvPairingQuery.setText(men + " VS " + women);
                        } else {
                            // A non-zero error_code hides the panel and shows a toast; a missing
                            // error_code makes getInt throw JSONException, which the catch only
                            // prints.
                            setResultVisible(0);
                            ToastUtils.showToast(HoroscopePairingActivity.this, "查询内容为空");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
        // The query string carries the key and the two signs as the men and women parameters,
        // inserted as they are.
        pairingTask.executeOnExecutor(Executors.newCachedThreadPool(), "", "key=YOUR_API_KEY&men=" + male + "&women=" + female);
    }

    /**
     * 0 shows the empty placeholder and hides the results; any other value does the reverse.
     */
    private void setResultVisible(int what) {
        switch (what) {
            case 0://数据为空
                scrollView.setVisibility(View.GONE);
                linearImgNull.setVisibility(View.VISIBLE);
                break;
            default:
                scrollView.setVisibility(View.VISIBLE);
                linearImgNull.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the full-star background on the first rating entries of starIds and restores the
     * original background, kept in the view tag, on the rest.
     */
    private void fillStars(int rating, int[] starIds) {
        for (int i = 0; i < starIds.length; ++i) {
            View star = findViewById(starIds[i]);
            // The tag is taken only on the first call for each star, before any change, so it
            // holds the background the layout gave it.
            if (star.getTag() == null) {
                star.setTag(star.getBackground());
            }
            // Example: rating 3 fills indices 0 to 2 and restores 3 and 4; a rating of 0 or below
            // restores all five, and 5 or more fills all five.
            if (i < rating) {
                star.setBackground(getResources().getDrawable(R.drawable.life_img_full_star));
            } else {
                star.setBackground((Drawable) star.getTag());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_horoscope_pairing);
        // Binding must come before initView, which reads the spinners and the panel views.
        ButterKnife.bind(this);
        // A title extra, when present, replaces the layout's title text.
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing, for example when the screen is left during a request.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick({R.id.btn_horoscope_pairing, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_horoscope_pairing:
                // Queries with the signs last recorded by the spinner listeners or by initView.
                queryPairing();
                break;
        }
    }
}
