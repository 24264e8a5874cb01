/*
 * Shows one horoscope period for the sign held in HoroscopeFortuneActivity.selectedSign. The
 * period label, given through withHoroscope or restored from the arguments, picks one of three
 * layouts in onCreateView. bindViews then looks up only the views that layout has, so the other
 * view fields stay null. When the base class calls loadData, initPeriod turns the label into a
 * period code, shows the empty placeholder and calls requestData. Its HTTP callback hands the body
 * to handleResponse, which dispatches to parseDaily, parseWeekOrMonth or parseYear by period.
 * consName keeps the sign of the last request so setUserVisibleHint can ask for a reload once the
 * sign changes.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.NetworkUtils;
import app.common.StringUtils;
import app.util.ProgressDialogs;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.fragment.LazyLoadFragment;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.HttpTask;

public class HoroscopeFortuneFragment extends LazyLoadFragment {

    /**
     * Only the views of the inflated layout are bound; for example, on the today layout workView
     * and moneyView stay null, and the parse method for that layout never touches them.
     */
    private TextView dateView;
    private TextView luckNumberView;
    private TextView luckColorView;
    private TextView pairingView;
    private TextView todayInfoView;
    private TextView luckStoneView; // 幸运水晶
    private TextView yearCodeView; // 今年的密码
    private TextView adviceView;// 建议
    private TextView workView;// 工作学业
    private TextView loveView;// 爱情桃花
    private TextView healthView;// 健康(心情)
    private TextView moneyView; // 财富(财运)

    private TextView jobOrHealthView; // 学业/健康 标题
    private TextView allView; //全局

    /**
     * Null until the first requestData; afterwards it holds the sign that request was made for,
     * not necessarily the sign currently selected.
     */
    private String consName; // 星座
    /**
     * Null until initPeriod maps the label; requestData sends it as the type parameter and
     * handleResponse uses it to pick the parser.
     */
    private String period;   //运势组: today-日运势,tomorrow-明日运势,week-周运势,month-月运势,year-年运势

    protected SharedPreferences prefs;

    private String horoscope;

    private LinearLayout nullLayout, allLayout;

    private Unbinder unbinder;

    /**
     * Set in onCreateView; fillStars looks every star view up through it, so the star methods only
     * work after the view is created.
     */
    View rootView;

    private Dialog loadingDialog;
    private ScrollView scrollView;


    /**
     * Each array lists a row's five star views in order. fillStars fills the view at index i when
     * i is below the rating, so order decides which stars light up.
     */
    int[] allStarIds = {R.id.img_all_star1, R.id.img_all_star2, R.id.img_all_star3,
            R.id.img_all_star4, R.id.img_all_star5};
    int[] healthStarIds = {R.id.img_health_star1, R.id.img_health_star2, R.id.img_health_star3,
            R.id.img_health_star4, R.id.img_health_star5};
    int[] loveStarIds = {R.id.img_love_star1, R.id.img_love_star2, R.id.img_love_star3,
            R.id.img_love_star4, R.id.img_love_star5};
    int[] moneyStarIds = {R.id.img_money_star1, R.id.img_money_star2, R.id.img_money_star3,
            R.id.img_money_star4, R.id.img_money_star5};
    int[] workStarIds = {R.id.img_work_star1, R.id.img_work_star2, R.id.img_work_star3,
            R.id.img_work_star4, R.id.img_work_star5};

    /**
     * 解析日运势数据
     */
    private void parseDaily(JSONObject resultObject) throws JSONException {

        // Every string is read before any view changes, so a missing key throws JSONException to
        // handleResponse and leaves all views as they were.
        String todayDate = resultObject.getString("datetime");
        String horoscopePairing = resultObject.getString("QFriend");
        String color = resultObject.getString("color");
        String summary = resultObject.getString("summary");
        String his_health = resultObject.getString("health");
        String his_love = resultObject.getString("love");
        String his_work = resultObject.getString("work");
        String his_money = resultObject.getString("money");
        String his_all = resultObject.getString("all");

        // The stars are drawn before "number" is read, so if that key is missing the stars update
        // while the text views keep their old content.
        setStarRatings(his_health, his_love, his_work, his_money, his_all);
        int number = resultObject.getInt("number");
        // Turns the int into text, for example 7 into "7", because setText with an int would be
        // taken as a resource id.
        String luckNumber = number + "";
        luckNumberView.setText(luckNumber);
        todayInfoView.setText(summary);
        luckColorView.setText(color);
        pairingView.setText(horoscopePairing);
        dateView.setText(todayDate);
    }

    /**
     * 解析周运势,月运势数据
     */
    private void parseWeekOrMonth(JSONObject resultObject) throws JSONException {

        String health = "";
        String job = "";
        // For month, health and all fill their own rows. For week, "job" goes into healthView,
        // whose title initPeriod set to the study label, and allView is never set, matching the
        // hidden allLayout.
        if (period.equals("month")) {
            health = resultObject.getString("health");
            healthView.setText(health);
            job = resultObject.getString("all");
            allView.setText(job);
        } else {
            job = resultObject.getString("job");
            healthView.setText(job);
        }
        // Date, love, money and work are required for both week and month; any missing one stops
        // parsing here.
        String weekOrMonthDate = resultObject.getString("date");
        String love = resultObject.getString("love");
        String money = resultObject.getString("money");
        String work = resultObject.getString("work");
        dateView.setText(weekOrMonthDate);
        workView.setText(work);
        loveView.setText(love);
        moneyView.setText(money);
    }

    /**
     * 解析年运势数据
     */
    private void parseYear(JSONObject resultObject) throws JSONException {

        String yearDate = resultObject.getString("date");
        // The year answer nests a section under "mima" with an "info" string and a "text" array;
        // only the first text entry is shown, as advice.
        JSONObject mimaObject = (JSONObject) resultObject.get("mima");
        // The index always parses to 0, so from each of the career, love, health and finance
        // arrays only the first element is shown.
        String index = "0";
        JSONArray careerArray = resultObject.getJSONArray("career");
        String career = (String) careerArray.get(Integer.parseInt(index));
        workView.setText(career);

        JSONArray loveArray = resultObject.getJSONArray("love");
        String love = (String) loveArray.get(Integer.parseInt(index));
        loveView.setText(love);

        JSONArray healthArray = resultObject.getJSONArray("health");
        String health = (String) healthArray.get(Integer.parseInt(index));
        healthView.setText(health);

        JSONArray financeArray = resultObject.getJSONArray("finance");
        String finance = (String) financeArray.get(Integer.parseInt(index));
        moneyView.setText(finance);

        String luckeyStone = resultObject.getString("luckeyStone");
        String info = mimaObject.getString("info");
        JSONArray textArray = mimaObject.getJSONArray("text");
        yearCodeView.setText(info);
        luckStoneView.setText(luckeyStone);
        String text = (String) textArray.get(0);
        adviceView.setText(text);
        dateView.setText(yearDate);
    }

    /**
     * 根据horoscope初始化period周期,并请求数据
     */
    private void initPeriod() {

        // 初始化 period 请求的数据
        if (horoscope.equals(getResources().getString(R.string.today))) {
            // Each label is compared with the localized string resources, the same tests used by
            // onCreateView and bindViews, so the period always matches the inflated layout.
            period = "today";
        } else if (horoscope.equals(getResources().getString(R.string.tomorrow))) {
            period = "tomorrow";
        } else if (horoscope.equals(getResources().getString(R.string.week))) {
            period = "week";
            // allLayout is only bound for the week and month layouts, which are the only branches
            // that touch it.
            allLayout.setVisibility(View.GONE);
            jobOrHealthView.setText("学业运势:");
        } else if (horoscope.equals(getResources().getString(R.string.month1))) {
            period = "month";
            allLayout.setVisibility(View.VISIBLE);
            jobOrHealthView.setText("健康运势:");
        } else if (horoscope.equals(getResources().getString(R.string.year1))) {
            period = "year";
        }
        // The placeholder stays until a successful answer calls showContent(1), so a failed or
        // empty response leaves the page showing no data.
        showContent(0);
        requestData();
    }

    /**
     * 新建了不同的布局,需要findViewById,进行绑定
     */
    private void bindViews(View v) {
        // These three views exist in all three layouts. loadData calls this again on the same
        // rootView, which only repeats the same lookups.
        dateView = (TextView) v.findViewById(R.id.tv_horoscope_date);
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        nullLayout = (LinearLayout) v.findViewById(R.id.linear_img_null);

        if (horoscope.equals(getResources().getString(R.string.today)) ||
                horoscope.equals(getResources().getString(R.string.tomorrow))) {

            luckNumberView = (TextView) v.findViewById(R.id.tv_luck_number);
            luckColorView = (TextView) v.findViewById(R.id.tv_luck_color);
            pairingView = (TextView) v.findViewById(R.id.tv_pairing_horoscope);
            todayInfoView = (TextView) v.findViewById(R.id.tv_today_info);
        } else if (horoscope.equals(getResources().getString(R.string.week))
                || horoscope.equals(getResources().getString(R.string.month1))) {
            allView = (TextView) v.findViewById(R.id.tv_all);
            allLayout = (LinearLayout) v.findViewById(R.id.linear_all);
            workView = (TextView) v.findViewById(R.id.tv_work);
            loveView = (TextView) v.findViewById(R.id.tv_love);
            jobOrHealthView = (TextView) v.findViewById(R.id.tv_jobOrHealth);
            healthView = (TextView) v.findViewById(R.id.tv_health);
            moneyView = (TextView) v.findViewById(R.id.tv_money);
        } else {
            luckStoneView = (TextView) v.findViewById(R.id.tv_luck_stone);
            yearCodeView = (TextView) v.findViewById(R.id.tv_year_code);
            adviceView = (TextView) v.findViewById(R.id.tv_text);
            workView = (TextView) v.findViewById(R.id.tv_work);
            loveView = (TextView) v.findViewById(R.id.tv_love);
            healthView = (TextView) v.findViewById(R.id.tv_health);
            moneyView = (TextView) v.findViewById(R.id.tv_money);
        }
    }

    /**
     *  是否显示内容
     */
    private void showContent(int show) {
        // 0 shows the empty placeholder and hides the content; any other value does the opposite.
        if (show == 0) {
            scrollView.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            nullLayout.setVisibility(View.GONE);
        }
    }

    /**
     *  解析网络数据
     */
    private void handleResponse(String result) {
        // A zero error_code switches to the content before parsing. If a parser then throws, the
        // content view stays visible with whatever was filled, and the exception is only printed.
        try {
            Log.d("HoroscopeFortune", "data==" + result);
            JSONObject obj = new JSONObject(result);
            if (obj.getInt("error_code") == 0) {
                showContent(1);
                if (period.equals("today") || period.equals("tomorrow")) {
                    parseDaily(obj);
                } else if (period.equals("week") || period.equals("month")) {
                    parseWeekOrMonth(obj);
                } else if (period.equals("year")) {
                    parseYear(obj);
                }
            } else {
                showContent(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  设置星级
     */
    private void fillStars(int value, int[] starIds) {

        // Fills stars up to value and empties the rest, so a lower value on a later load clears
        // the extra stars; value above 5 fills all five.
        for (int i = 0; i < starIds.length; i++) {
            // For a rating of 3, indices 0 to 2 get the full star and 3 and 4 the empty one; a
            // rating of 0 or less empties all five.
            rootView.findViewById(starIds[i]).setBackground(getResources().getDrawable(i < value ? R.drawable.life_img_full_star : R.drawable.life_img_empty_star));
        }
    }

    private void setStarRatings(String healthValue, String loveValue, String workValue, String moneyValue, String allValue) {
        // Each score is divided by 20 with integer division, so 85 gives 4 stars, 19 gives 0 and
        // 100 gives 5.
        int health = Integer.parseInt(healthValue);
        fillStars(health / 20, healthStarIds);

        int love = Integer.parseInt(loveValue);
        fillStars(love / 20, loveStarIds);

        int work = Integer.parseInt(workValue);
        fillStars(work / 20, workStarIds);

        int money = Integer.parseInt(moneyValue);
        fillStars(money / 20, moneyStarIds);

        int all = Integer.parseInt(allValue);
        fillStars(all / 20, allStarIds);
    }


    @Override
    public void loadData() {
        // Views are looked up again before initPeriod, which sets the period and starts the
        // request.
        bindViews(rootView);
        initPeriod();
    }

    /** A page loaded for another sign loads again when shown. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first request consName is null, so the flag is false; it turns true only when
        // a loaded page's sign differs from the current selection.
        tryLoadData(consName != null && !consName.equals(HoroscopeFortuneActivity.selectedSign));
    }

    /**
     * Null before withHoroscope is called and, on a restored fragment, until onCreateView reads it
     * back from the arguments.
     */
    public String getHoroscope() {
        return horoscope;
    }

    /**
     * Must be called before the fragment is attached. The period is kept in the arguments too, so
     * a page the system restores (after a rotation, say) takes it back in onCreateView.
     */
    public HoroscopeFortuneFragment withHoroscope(String horoscope) {
        this.horoscope = horoscope;
        Bundle arguments = new Bundle();
        arguments.putString("horoscope", horoscope);
        setArguments(arguments);
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId;
        // A fragment the system recreates has no horoscope field set, so the label is read from
        // the arguments saved by withHoroscope.
        if (horoscope == null) {
            horoscope = getArguments().getString("horoscope");
        }

        // Today and tomorrow share one layout, week and month another, and every other label, year
        // included, gets the year layout; bindViews and initPeriod must branch the same way.
        if (horoscope.equals(getResources().getString(R.string.today))
                || horoscope.equals(getResources().getString(R.string.tomorrow))) {
            layoutResId = R.layout.life_layout_horoscope_fortune_today;
        } else if (horoscope.equals(getResources().getString(R.string.month1)) ||
                horoscope.equals(getResources().getString(R.string.week))) {
            layoutResId = R.layout.life_layout_horoscope_fortune_month;
        } else {
            layoutResId = R.layout.life_layout_horoscope_fortune_year;
        }

        rootView = inflater.inflate(layoutResId, container, false);

        bindViews(rootView);

        // The returned Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     *  请求运势接口，获取运势信息
     */
    public void requestData() {
        // Without a network no request is made and the placeholder is shown, so consName keeps its
        // previous value.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            showContent(0);
            return;
        }
        // The dialog is created once and reused; it is only shown if not already showing, so quick
        // repeated requests do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The sign is recorded when the request starts, so setUserVisibleHint compares against the
        // sign this page actually asked for.
        consName = HoroscopeFortuneActivity.selectedSign;
        String horoscopeSign = consName;
        String period = this.period; // period为运势组: today-日运势,tomorrow-明日运势,week-周运势,month-月运势,year-年运势

        HttpTask task = new HttpTask(getActivity(), new HttpTask.HttpCallback() {
            @Override
            public void onFailure() {
                // The dialog is dismissed on both paths, so it never stays up after an answer or
                // failure.
                loadingDialog.dismiss();
                showContent(0);
            }

            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                // An answer that comes after the screen was left has no page to show on.
                if (!isAdded()) {
                    return;
                }
                // A blank body is ignored, leaving the placeholder that initPeriod showed.
                if (!StringUtils.isBlank(result)) {
                    handleResponse(result);
                }
            }
        }, true);

        // Builds a form-style parameter string, for example consName=<sign>&type=week.
        String param = "key=YOUR_API_KEY&consName=" + horoscopeSign +
                "&type=" + period;
        // The task runs on an executor pool rather than the main thread; the results arrive
        // through the callback above.
        task.executeOnExecutor(Executors.newCachedThreadPool(), "", param);
    }
}
