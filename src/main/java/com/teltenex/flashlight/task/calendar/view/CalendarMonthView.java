package com.teltenex.flashlight.task.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import calendar.CalendarUtils;

/**
 * The sign-in month: days signed in are drawn selected, days with a reward icon show the icon,
 * and days with a multiplier label ("x2") show it in their top corner. Days of the neighbouring
 * months stay blank.
 */
public class CalendarMonthView extends CalendarView {

    private List<LocalDate> signInDays = new ArrayList<>();
    private Map<LocalDate, String> multipliers = new HashMap<>();
    private Map<LocalDate, Bitmap> icons = new HashMap<>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarMonthView(Context context, AttributeSet attrs, LocalDate month, List<LocalDate> dates) {
        super(context, attrs, month, dates);
        labelPaint.setColor(Color.parseColor("#ff7e00"));
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(CalendarUtils.dpToPx(context, 10));
    }

    public void setSignInData(List<LocalDate> signInDays, Map<LocalDate, String> multipliers) {
        this.signInDays = signInDays;
        this.multipliers = multipliers;
        invalidate();
    }

    public void setPicData(Map<LocalDate, Bitmap> icons) {
        this.icons = icons;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            RectF rect = cellRect(i);
            renderer.drawBackground(canvas, rect, date);
            if (!CalendarUtils.isSameMonth(date, month)) {
                continue;
            }
            Bitmap icon = icons.get(date);
            if (signInDays.contains(date)) {
                if (icon != null) {
                    renderer.drawDayWithImage(canvas, rect, date, signInDays, icons);
                } else {
                    renderer.drawDay(canvas, rect, date, signInDays);
                }
            } else {
                renderer.drawUnselectedDay(canvas, rect, date, signInDays);
            }
            renderer.drawIcon(canvas, rect, date, icon, signInDays);
            String multiplier = multipliers.get(date);
            if (multiplier != null) {
                canvas.drawText(multiplier, rect.right - 2, rect.top + labelPaint.getTextSize(), labelPaint);
            }
            renderer.drawCustomDay(this, canvas, rect, date, i / 7, i % 7);
        }
    }
}
