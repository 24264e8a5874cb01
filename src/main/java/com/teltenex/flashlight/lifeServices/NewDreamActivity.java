/*
 * Searches dream interpretations by keyword and shows them as a paged list, with an optional
 * psychology entry above it. A search tap clears the list, resets start to 0 and calls
 * requestDreams, which sends the keyword, paging and device parameters through HttpTask.
 * handleResponse appends the returned items to dreams and switches between the result frame and
 * the empty-state view. A pull from the bottom calls onRefresh, which posts a RefreshRunnable
 * after one second. start, pageSize and total are package-visible so LoadMoreRunnable can move
 * start forward, compare it with total and call requestDreams.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.DreamListAdapter;
import com.teltenex.flashlight.lifeServices.view.ListViewForScrollView;
import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;
import com.teltenex.flashlight.task.swipe2refresh.SwipeRefreshLayout;
import com.teltenex.flashlight.util.AdReportClient;
import com.teltenex.flashlight.util.DeviceUtils;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.HttpTask;
import app.common.DeviceIdHelper;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.model.ApiConstants;
import app.util.ProgressDialogs;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解梦查询页面
 */
public class NewDreamActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_dream)
    EditText etDream;
    @BindView(R.id.btn_oneiromancy)
    Button btnOneiromancy;
    @BindView(R.id.dream_lv)
    ListViewForScrollView dreamLv;
    @BindView(R.id.relative_psychology_parse)
    RelativeLayout relativePsychologyParse;
    @BindView(R.id.tv_dream_title)
    TextView tvDreamTitle;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_img)
    ImageView tvImg;
    @BindView(R.id.linear_psychology_parse)
    LinearLayout linearPsychologyParse;
    private DreamListAdapter adapter;
    /**
     * Created once in initView and shown only for a first-page request.
     */
    private Dialog progressDialog;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.frame_parse)
    RelativeLayout frameParse;
    @BindView(R.id.relative_dream_parse)
    RelativeLayout relativeDreamParse;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Positions from the list click index straight into this list. Items from later pages are
     * appended to it.
     */
    private List<FortuneInfo> dreams;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Offset of the next page to request; 0 means a fresh search.
     */
    int start = 0;
    /**
     * Items per request, and also the step LoadMoreRunnable adds to start.
     */
    int pageSize = 20;
    /**
     * Result count from the last response. Starting at 1 means a swipe before any response moves
     * start to 20, which is past total, so no request is made.
     */
    int total = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_new_dream);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity goes away, so it does not
        // outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        if (scrollView != null) {
            // Keeps the pull gesture enabled only when the scroll view is at its bottom. With
            // content 2000 tall, a view 800 tall and scrollY 1200, 2000 is at most 2000 and the
            // gesture is enabled. scrollY 1000 disables it.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swipeRefreshLayout != null) {
                        View childAt = scrollView.getChildAt(0);
                        swipeRefreshLayout.setEnabled(childAt != null && childAt.getMeasuredHeight() <= (scrollView.getScrollY() + scrollView.getHeight()));
                    }
                }
            });
        }
        dreams = new ArrayList<>();
        // The title extra is optional; without it the layout's own title text stays.
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etDream.getWindowToken(), 0);

        if (progressDialog == null) {
            progressDialog = ProgressDialogs.createProgressDialog(this);
        }
        // Starts in the empty state until a search returns results.
        showEmptyState();
        dreamLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used as an index into dreams, the list the adapter was built from.
                startActivity(new Intent(NewDreamActivity.this, DreamDetailsActivity.class).putExtra("newDream", dreams.get(i)));
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        // Only a pull from the bottom triggers onRefresh, which drives load-more.
        swipeRefreshLayout.setDirection(SwipeDirection.BOTTOM);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#71a7f8"), Color.parseColor("#71a7f8"));
        // 上拉加载更多

        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new DreamListAdapter(dreams, this);
        dreamLv.setAdapter(adapter);
    }

    private void showEmptyState() {
        frameParse.setVisibility(View.GONE);
        linearImgNull.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.img_back, R.id.btn_oneiromancy, R.id.linear_psychology_parse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_oneiromancy:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etDream.getWindowToken(), 0);
                // An empty keyword only shows a toast. A non-empty one clears old results and
                // resets start, so the new search replaces them.
                if (!TextUtils.isEmpty(etDream.getText().toString())) {
                    if (dreams != null && dreams.size() > 0) {
                        dreams.clear();
                    }
                    start = 0;
                    requestDreams();
                } else {
                    ToastUtils.showToast(NewDreamActivity.this, "查询不能为空");
                }


                break;
            case R.id.linear_psychology_parse:
                // Builds the detail entry from the psychology texts shown on screen rather than
                // from the response.
                FortuneInfo fortuneInfo = new FortuneInfo();
                fortuneInfo.setDetail(tvDreamTitle.getText().toString());
                fortuneInfo.setTip(tvDes.getText().toString());
                startActivity(new Intent(NewDreamActivity.this, DreamDetailsActivity.class).putExtra("newDream", fortuneInfo));
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
        }
    }

    final void requestDreams() {
        if (!NetworkUtils.isNetworkAvailable(NewDreamActivity.this)) {
            showEmptyState();
            Toast.makeText(NewDreamActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The blocking dialog appears only for the first page; later pages show just the swipe
        // spinner.
        if (start == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        swipeRefreshLayout.setRefreshing(true);
        StringBuilder sb = new StringBuilder();
        // The keyword is URL-encoded so characters such as & or = inside it cannot split the
        // query.
        String searchKeyStr = URLEncoder.encode(etDream.getText().toString());
        sb.append("searchKey=").append(searchKeyStr).append("&length=").append(pageSize).append("&start=").append(start);
        String[] deviceIds = DeviceIdHelper.getDeviceIdentifiers(NewDreamActivity.this);
        // Index 1 of the identifier pair is sent as uuid and index 0 as idType.
        String deviceId = deviceIds[1];
        sb.append("&appId=7&os=1&uuid=" + deviceId + "&idType=" + deviceIds[0] + "&time=" + System.currentTimeMillis() + "&source=" + DeviceUtils.getMetaData(NewDreamActivity.this, "BaiduMobAd_CHANNEL") + "&lifeAppId=xxjm&eventType=open&market=yingyongbao&devBrand=" + android.os.Build.BRAND + "&devModel=" + android.os.Build.MODEL + "&osVer=" + android.os.Build.VERSION.SDK_INT + "&appVer=" + AdReportClient.getVersionCode(NewDreamActivity.this) + "&service=" + AdReportClient.getOperator(NewDreamActivity.this) + "&netType=" + AdReportClient.getNetType(NewDreamActivity.this) + "&screen=" + AdReportClient.getScreenSize(NewDreamActivity.this));

        // The access token is added only for a logged-in account. The log line below masks its
        // value up to the next ampersand.
        if (AccountManager.hasLoggedInAccount(NewDreamActivity.this)) {
            AccountInfo accountInfo = new AccountManager(NewDreamActivity.this).getCurrentAccount();
            sb.append("&access_token=").append(accountInfo.getAccessToken());
        }
        // 日志中隐藏access_token
        Log.d("zxr", "sb==" + sb.toString().replaceAll("access_token=[^&]*", "access_token=***"));
        // A new cached thread pool is created for each request. The endpoint URL and the built
        // query string are the task's two arguments.
        new HttpTask(NewDreamActivity.this, new HttpTask.HttpCallback() {
            @Override
            public void onFailure() {
                // On failure the list keeps its contents, hidden behind the empty state.
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Log.d("zxr", "onFailure");
                ToastUtils.showToast(NewDreamActivity.this, "没有查询到该字段的相关信息");
                showEmptyState();
            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), ApiConstants.EXPLAIN_DREAM_URL, sb.toString());

    }

    private void handleResponse(String result) {
        // Both progress indicators are stopped before parsing, whatever the outcome.
        progressDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);
        if (!StringUtils.isBlank(result)) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                // A code other than 0, a blank result or a JSONException all end at showEmptyState
                // below.
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    linearImgNull.setVisibility(View.GONE);
                    frameParse.setVisibility(View.VISIBLE);
                    // total keeps its previous value when the key is absent.
                    if (jsonObject.has("total")) {
                        total = jsonObject.getInt("total");
                    }

                    Log.d("zxr", "total===" + total);
                    Log.d("zxr", "start===" + start);
                    Object data = jsonObject.get("data");
                    // Under org.json a JSON null data field equals null, so this branch catches
                    // it. A missing data key throws instead and is caught below.
                    if (data.equals(null)) {
                        ToastUtils.showToast(NewDreamActivity.this, "没有查询到该字段的相关信息");
                        showEmptyState();
                        return;
                    }
                    JSONArray psycho = null;
                    if (jsonObject.has("psycho")) {
                        psycho = (JSONArray) jsonObject.get("psycho");
                    }
                    JSONArray dataArray = (JSONArray) jsonObject.get("data");
                    // Each item's title and interpretations become a FortuneInfo appended after
                    // any earlier page.
                    for (int i = 0, len = dataArray.length(); i < len; i++) {
                        FortuneInfo fortuneInfo = new FortuneInfo();
                        JSONObject dreamObject = (JSONObject) dataArray.get(i);
                        String title = dreamObject.getString("title");
                        String interpretations = dreamObject.getString("interpretations");
                        fortuneInfo.setDetail(title);
                        fortuneInfo.setTip(interpretations);
                        dreams.add(fortuneInfo);
                    }

                    // Only the first psychology entry is shown.
                    if (psycho != null && psycho.length() > 0) {
                        //显示心理解析
                        JSONObject psychoObject = (JSONObject) psycho.get(0);
                        relativePsychologyParse.setVisibility(View.VISIBLE);
                        linearPsychologyParse.setVisibility(View.VISIBLE);
                        tvDreamTitle.setText(psychoObject.getString("title"));
                        tvDes.setText(psychoObject.getString("interpretations"));
                    } else {
                        //没有心理结果解析
                        if (dataArray.length() == 0) {
                            // With no psychology entry and no items the search found nothing, so
                            // the empty state replaces the result frame shown above.
                            swipeRefreshLayout.setRefreshing(false);
                            ToastUtils.showToast(NewDreamActivity.this, "没有查询到该字段的相关信息");
                            showEmptyState();
                        } else {
                            // With items but no psychology entry, only the psychology panels are
                            // hidden.
                            relativePsychologyParse.setVisibility(View.GONE);
                            linearPsychologyParse.setVisibility(View.GONE);
                        }


                    }

                    // The adapter is refreshed only on this success path. The early return skips
                    // the empty state at the end.
                    adapter.notifyDataSetChanged();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showEmptyState();
    }

    @Override
    public void onRefresh(SwipeDirection direction) {
        // Delays the refresh work by 1000 ms, using a Handler on the calling thread's looper.
        new Handler().postDelayed(new RefreshRunnable(this, direction), 1000);
    }
}
