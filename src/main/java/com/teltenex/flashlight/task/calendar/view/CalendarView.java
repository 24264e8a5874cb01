package com.teltenex.flashlight.task.calendar.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import org.joda.time.LocalDate;

import calendar.render.CalendarDayRenderer;
import calendar.render.CalendarRenderer;

/**
 * A grid of days, seven to a row, each drawn by the renderer.
 */
public class CalendarView extends View {

    protected final LocalDate month;
    protected final List<LocalDate> dates;
    protected CalendarRenderer renderer;

    public CalendarView(Context context, AttributeSet attrs, LocalDate month, List<LocalDate> dates) {
        super(context, attrs);
        this.month = month;
        this.dates = dates;
        this.renderer = new CalendarDayRenderer(context);
    }

    public int getRowCount() {
        return dates.size() / 7;
    }

    /** The cell of the index-th day of the grid. */
    protected RectF cellRect(int index) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) Math.max(1, getRowCount());
        int row = index / 7;
        int column = index % 7;
        return new RectF(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight);
    }
}
