/*
 * Shows a daily almanac for the date held in calendar: header texts for the solar and lunar date,
 * a panel of almanac fields, and a list of hourly entries. The arrows, the date picker and the
 * back-to-today button all change calendar and call refreshDate, which sets the header and calls
 * loadDate. loadDate serves a date from almanacCache and hourlyCache when its almanac is cached;
 * otherwise it shows the progress dialog and starts the almanac and hourly requests together. Each
 * callback sets its own done and has-data flags, and the callback that finds the other one already
 * done, with the dialog still showing, calls finishLoading to close the dialog, reset the done
 * flags and show the no-data layout when neither request gave data.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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
import com.teltenex.flashlight.lifeServices.adapter.HourAdapter;
import com.teltenex.flashlight.lifeServices.picker.LunarCalendarUtils;
import com.teltenex.flashlight.lifeServices.picker.LunarDate;
import com.teltenex.flashlight.lifeServices.picker.PickerDateUtils;
import com.teltenex.flashlight.lifeServices.picker.WheelDatePickerDialog;
import com.teltenex.flashlight.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.model.Almanac;
import app.util.ProgressDialogs;
import com.google.gson.reflect.TypeToken;
import app.account.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuangLiActivity extends Activity {
    /**
     * Date currently displayed; the arrows move it in place, while picker confirm and
     * back-to-today replace it with a new instance.
     */
    Calendar calendar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.yi_text)
    TextView yiText;
    @BindView(R.id.ji_text)
    TextView jiText;
    @BindView(R.id.wuhang_text)
    TextView wuhangText;
    @BindView(R.id.jishen_text)
    TextView jishenText;
    @BindView(R.id.xiongshen_text)
    TextView xiongsheneTxt;
    @BindView(R.id.chongsha_text)
    TextView chongshaText;
    @BindView(R.id.pzu_text)
    TextView pzuText;
    @BindView(R.id.lunar_day_text)
    TextView lunarDay;
    @BindView(R.id.lunar_month_text)
    TextView lunarMonth;
    @BindView(R.id.date_title)
    TextView dateTitle;
    @BindView(R.id.luanr_month_day_text)
    TextView luanrMonthDayText;
    @BindView(R.id.lunar_year)
    TextView lunarYear;

    @BindView(R.id.week_text)
    TextView weekText;
    @BindView(R.id.back_today)
    TextView backToday;
    @BindView(R.id.yi_ji_taisheng_layout)
    RelativeLayout yiJiLayout;
    @BindView(R.id.shi_chen_layout)
    RelativeLayout shiChenLayout;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * Keyed by dateKeyFormat format of the date. A date whose almanac is not cached is fetched again in full,
     * even if its hours are cached.
     */
    Map<String, Almanac> almanacCache = new HashMap<>();
    /**
     * Hourly entries per date, with the same key format; filled only from an accepted hourly
     * response.
     */
    Map<String, List<Almanac.HourlyAlmanac>> hourlyCache = new HashMap<>();
    /**
     * Set by each request's callback; finishLoading resets both, so the next pair of requests
     * starts from false.
     */
    boolean almanacDone = false;
    boolean hoursDone = false;

    Almanac almanac = new Almanac();
    /**
     * Builds the cache key and the date parameter sent in both requests, as zero-padded
     * year-month-day.
     */
    SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat titleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Backing list of hourAdapter; it is cleared and refilled in place, so the adapter keeps the
     * same list object.
     */
    List<Almanac.HourlyAlmanac> list = new ArrayList<>();
    HourAdapter hourAdapter;
    Dialog dialog;

    /**
     * Must run before refreshDate, which reads calendar.
     */
    private void initView() {
        calendar = Calendar.getInstance();
    }

    /**
     * Called by whichever callback finishes second. Only when both has-data flags are false do the
     * no-data layout and a toast appear; one request with data is enough to hide the layout.
     */
    private void finishLoading() {
        dialog.cancel();
        hoursDone = false;
        almanacDone = false;

        if (!hoursHasData && !almanacHasData) {
            noDataLayout.setVisibility(View.VISIBLE);
            ToastUtils.showToast(this, "该日期暂时无法查询");
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Written by the callbacks of the latest requests and read by finishLoading; a cache hit does
     * not change them.
     */
    boolean almanacHasData = false;
    boolean hoursHasData = false;

    private void loadDate() {
        // The network check comes before the cache lookup, so without a connection even a cached
        // date is not shown and the panels keep their previous content.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        String key = dateKeyFormat.format(calendar.getTime());

        // A cache hit sends no request, not even for hours that are missing; the hourly panel is
        // just hidden when that date has no cached hours.
        if (almanacCache.containsKey(key)) {
            yiJiLayout.setVisibility(View.VISIBLE);
            almanac = almanacCache.get(key);
            showAlmanac();
            if (hourlyCache.containsKey(key)) {
                shiChenLayout.setVisibility(View.VISIBLE);
                list.clear();
                list.addAll(hourlyCache.get(key));
                hourAdapter.notifyDataSetChanged();
            } else {
                shiChenLayout.setVisibility(View.GONE);
            }
            noDataLayout.setVisibility(View.GONE);
            return;
        }
        // Created on first use and reused; finishLoading cancels it once both requests are done.
        if (dialog == null) {
            dialog = ProgressDialogs.createProgressDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Both requests start at once and may finish in either order.
        requestAlmanac(key);
        requestHours(key);
    }

    private void requestHours(String dateString) {
        HttpTask hoursTask = new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onFailure() {
                hoursDone = true;
                hoursHasData = false;
                shiChenLayout.setVisibility(View.GONE);

                // Only the second callback to finish closes the dialog; if the almanac request is
                // still running, its own callback calls finishLoading.
                if (almanacDone && dialog != null && dialog.isShowing()) {
                    finishLoading();
                }

            }

            @Override
            public void onSuccess(String hourData) {
                hoursDone = true;
                hoursHasData = false;
                if (!StringUtils.isBlank(hourData)) {
                    try {
                        JSONObject hourJson = new JSONObject(hourData);
                        int hour_error_code = hourJson.getInt("error_code");
                        // Data counts only when error_code is 0 and result is present and not
                        // blank; result is then read as an array whose elements are parsed one by
                        // one.
                        if (hour_error_code == 0 && hourJson.has("result") && !StringUtils.isBlank(hourJson.getString("result"))) {
                            hoursHasData = true;
                            JSONArray shichenArray = hourJson.getJSONArray("result");
                            // list is cleared only when new data arrives, so after a rejected
                            // response it still holds the earlier entries while the panel is
                            // hidden.
                            list.clear();
                            // The cache gets a separate list because list is cleared and refilled
                            // for later dates.
                            List<Almanac.HourlyAlmanac> tempList = new ArrayList<>();
                            for (int i = 0; i < shichenArray.length(); i++) {
                                String hourJsonText = shichenArray.getString(i);
                                Almanac.HourlyAlmanac entity = new GsonBuilder().enableComplexMapKeySerialization()
                                        .serializeNulls()
                                        .create()
                                        .fromJson(hourJsonText, new TypeToken<Almanac.HourlyAlmanac>() {
                                        }.getType());
                                // Elements that parse to null are left out of both lists.
                                if (entity != null) {
                                    list.add(entity);
                                    tempList.add(entity);
                                }
                            }

                            // The key is the requested date, so a date change before the response
                            // still stores the data under the date it belongs to.
                            hourlyCache.put(dateString, tempList);

                            hourAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (almanacDone && dialog != null && dialog.isShowing()) {
                    finishLoading();
                }


                // Panel visibility is set after the finishLoading check, from this response's flag
                // alone.
                if (hoursHasData) {
                    shiChenLayout.setVisibility(View.VISIBLE);
                } else {
                    shiChenLayout.setVisibility(View.GONE);
                }
            }
        }, true);
        // The hourly request uses the same date parameter as the almanac request, plus shichen=1.
        hoursTask.executeOnExecutor(Executors.newCachedThreadPool(), "", "date=" + dateString + "&shichen=1");
    }

    private void requestAlmanac(String dateString) {
        HttpTask almanacTask = new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onFailure() {
                almanacDone = true;
                almanacHasData = false;

                yiJiLayout.setVisibility(View.GONE);

                if (hoursDone && dialog != null && dialog.isShowing()) {
                    finishLoading();

                }

            }

            @Override
            public void onSuccess(String data) {
                almanacDone = true;
                almanacHasData = false;
                if (!StringUtils.isBlank(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int error_code = jsonObject.getInt("error_code");
                        // Same acceptance rule as the hourly request; result is read as a JSON
                        // string and parsed by Gson into an Almanac.
                        if (error_code == 0 && jsonObject.has("result") && !StringUtils.isBlank(jsonObject.getString("result"))) {
                            almanacHasData = true;
                            String result = jsonObject.getString("result");
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create();
                            Type type = new TypeToken<Almanac>() {
                            }.getType();
                            almanac = gson.fromJson(result, type);
                            // Shown and cached only for accepted data, so a date whose request
                            // failed is requested again the next time it is loaded.
                            showAlmanac();
                            // Keyed by the requested date, like the hourly cache.
                            almanacCache.put(dateString, almanac);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (hoursDone && dialog != null && dialog.isShowing()) {
                    finishLoading();

                }


                if (almanacHasData) {
                    yiJiLayout.setVisibility(View.VISIBLE);
                } else {
                    yiJiLayout.setVisibility(View.GONE);
                }
            }
        }, true);
        almanacTask.executeOnExecutor(Executors.newCachedThreadPool(), "", "date=" + dateString);
    }

    /**
     * Must run before refreshDate, because loadDate and the hourly callback call
     * notifyDataSetChanged on hourAdapter.
     */
    private void initRecycler() {
        // 初始化适配器
        hourAdapter = new HourAdapter(this, list);
        mRecyclerView.setAdapter(hourAdapter);
        // 设置取消焦点
        mRecyclerView.setFocusable(false);
        // With nested scrolling off and a fixed size, the list does not take part in nested
        // scrolling with its parent views.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
    }

    public void updateBackToday() {
        // Hidden only when TimeUtils.compareDays returns 0 for calendar and the current time; any
        // other result shows the button.
        if (TimeUtils.compareDays(calendar, Calendar.getInstance()) == 0) {
            backToday.setVisibility(View.GONE);
        } else {
            backToday.setVisibility(View.VISIBLE);
        }
    }

    public void refreshDate() {
        updateBackToday();
        loadDate();
        dateTitle.setText(titleDateFormat.format(calendar.getTime()));

        LunarDate lunarDate = new LunarDate(calendar);

        lunarMonth.setText(lunarDate.formatMonth(lunarDate.getMonth() + 1));
        lunarDay.setText(LunarDate.formatDay(lunarDate.getDay()));

        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January is passed to the lunar helpers as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LunarCalendarUtils lc = new LunarCalendarUtils(this);
        String lunarGanzhiYear = LunarCalendarUtils.getGanzhiYear(year, month, day);
        String lunarMonthNumber = lc.getLunarMonth(year, month, day) + "月";
        String lunarDay = lc.getLunarDay(year, month, day) + "日";
        String zodiac = LunarCalendarUtils.getZodiac(year, month, day);
        String weekDay = PickerDateUtils.getLocalizedWeekday(this, calendar.get(Calendar.DAY_OF_WEEK));

        lunarYear.setText(lunarGanzhiYear + "(" + zodiac + ")年");
        luanrMonthDayText.setText(lunarMonthNumber + lunarDay);
        weekText.setText(weekDay);
    }

    @OnClick({R.id.back_bt, R.id.left_bt, R.id.right_bt, R.id.date_title, R.id.back_today})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_title:
                // The picker opens at calendar's year, zero-based month and day; confirming
                // replaces calendar with the picker's calendar and reloads.
                WheelDatePickerDialog wheelDateDialog = new WheelDatePickerDialog(this,
                        true, true, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE),
                        true);
                wheelDateDialog.setOnConfirmListener(new WheelDatePickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(WheelDatePickerDialog dialog) {
                        calendar = dialog.getCalendar();
                        refreshDate();
                    }
                });
                wheelDateDialog.show();
                break;
            case R.id.back_bt:
                finish();
                break;

            case R.id.left_bt:
                // Calendar.add rolls over months and years, so one day back from the first of a
                // month lands on the last day of the previous month.
                calendar.add(Calendar.DATE, -1);
                refreshDate();
                break;
            case R.id.right_bt:
                calendar.add(Calendar.DATE, 1);
                refreshDate();
                break;
            case R.id.back_today:
                // Resets to the current time and reloads that date.
                calendar = Calendar.getInstance();
                refreshDate();
                break;

        }
    }

    public void showAlmanac() {
        // A null almanac hides the panel instead of setting its texts.
        if (almanac == null) {
            yiJiLayout.setVisibility(View.GONE);
            return;
        }
        yiText.setText(almanac.getSuitable());
        jiText.setText(almanac.getAvoid());
        xiongsheneTxt.setText(almanac.getBadSpirit());
        jishenText.setText(almanac.getSpiritGood());
        wuhangText.setText(almanac.getFiveElements());
        chongshaText.setText(almanac.getClashes());
        pzuText.setText(almanac.getWhiteGod());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_huangli_layout);
        ButterKnife.bind(this);
        // Views are bound first, then calendar is set, and the adapter exists before refreshDate
        // loads the first date.
        initView();
        initRecycler();
        refreshDate();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog left showing when the screen closes during a request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
