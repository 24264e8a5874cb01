package com.teltenex.flashlight.lifeServices.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.lifeServices.adapter.BetNumberAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The list of values one setting of the prize calculator can take; a tap hands the value to
 * {@link #onValueSelected} and closes it. Types 1-5 are 双色球 (issue, red bet, blue bet, red hits,
 * blue hits), 6-10 the same for 大乐透.
 */
public abstract class SettingBetPopup extends Dialog {
    /** The weekdays of the draws: 双色球 on Tuesday, Thursday and Sunday, 大乐透 on Monday, Wednesday and Saturday. */
    static final int[] SSQ_DRAW_DAYS = {Calendar.TUESDAY, Calendar.THURSDAY, Calendar.SUNDAY};
    static final int[] DLT_DRAW_DAYS = {Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.SATURDAY};

    private final int type;

    public SettingBetPopup(Context context, int type) {
        super(context);
        this.type = type;
        final String[] values = values(type);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        BetNumberAdapter adapter = new BetNumberAdapter((Activity) context, 0, values);
        adapter.setListener(new BetNumberAdapter.OnBetClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dismiss();
                onValueSelected(SettingBetPopup.this.type, values[position]);
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
    }

    public abstract void onValueSelected(int type, String value);

    /** The values of a setting: issue numbers back from the latest draw, or ball counts. */
    static String[] values(int type) {
        switch (type) {
            case 1: return issues(SSQ_DRAW_DAYS);
            case 2: return range(6, 20);
            case 3: return range(1, 16);
            case 4: return range(0, 6);
            case 5: return range(0, 1);
            case 6: return issues(DLT_DRAW_DAYS);
            case 7: return range(5, 18);
            case 8: return range(2, 12);
            case 9: return range(0, 5);
            default: return range(0, 2);
        }
    }

    private static String[] range(int from, int to) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(from + i);
        }
        return values;
    }

    /**
     * The issues of this year up to today, latest first (at most ten): issue yyyyNNN is the NNNth
     * draw day of year yyyy.
     */
    private static String[] issues(int[] drawDays) {
        Calendar day = Calendar.getInstance();
        int year = day.get(Calendar.YEAR);
        int count = 0;
        for (int d = 1; d <= day.get(Calendar.DAY_OF_YEAR); d++) {
            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, year);
            date.set(Calendar.DAY_OF_YEAR, d);
            for (int drawDay : drawDays) {
                if (date.get(Calendar.DAY_OF_WEEK) == drawDay) {
                    count++;
                }
            }
        }
        List<String> values = new ArrayList<>();
        for (int n = count; n > 0 && values.size() < 10; n--) {
            values.add(String.format("%d%03d", year, n));
        }
        return values.toArray(new String[0]);
    }
}
