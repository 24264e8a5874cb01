/*
 * A bottom-anchored dialog with year, month and day wheels that works either in solar (Gregorian)
 * mode or in lunar mode, where the month list can include a leap month. Each constructor records
 * its flags and calls setup, which sets the content view, binds the buttons, and calls
 * updateWheels to build adapters, initial positions and change listeners. Wheel changes rebuild
 * the dependent day (and in lunar mode month) adapters and refresh the weekday labels. getYear,
 * getMonth and getDay always report a solar date, converting lunar selections through
 * LunarConverter. Confirmation goes to OnConfirmListener.
 */
package com.teltenex.flashlight.lifeServices.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelDatePickerDialog extends Dialog {
    /**
     * Together with MIN_YEAR this fixes the year wheel range; positions are offsets from MIN_YEAR.
     */
    private static final int MAX_YEAR = 2048;
    private static final int MIN_YEAR = 1901;
    Context context;
    //星期控件
    private static LinearLayout weekLayout;
    private static TextView weekText1;
    private static TextView weekText2;
    private static TextView weekText3;
    private static TextView weekText4;
    private static TextView weekText5;
    private WheelView dayWheel;
    /**
     * When true, the dead-line row is shown with a click handler and the lunar row is hidden.
     */
    private boolean deadLineMode = false;
    private WheelView monthWheel;
    private OnDeadLineSelectListener deadLineListener;
    /**
     * Whether a leap-month entry is inserted into the lunar month wheel. It only takes effect
     * while leapYearEnabled is also true.
     */
    private boolean leapMonthEnabled = true;
    /**
     * When false, the year wheel is hidden and leap months are treated as absent, whatever
     * leapMonthEnabled says.
     */
    private boolean leapYearEnabled;
    private OnConfirmListener confirmListener;
    private boolean solar;
    private WheelView yearWheel;

    public WheelDatePickerDialog(Context context, boolean solar, int year, int month, int day) {
        super(context);
        this.context = context;
        leapYearEnabled = true;
        // Years past MAX_YEAR fall back to lunar mode; month and day are passed through unchanged.
        if (year > MAX_YEAR) {
            solar = false;
        }
        setup(solar, year, month, day);
        // This must follow setup, because setup calls setContentView and only then does the view
        // lookup find year_select_layout.
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);
    }

    public WheelDatePickerDialog(Context context, boolean solarEnabled, boolean solarMode, int year, int month, int day,
             boolean leapMonthEnabled) {
        super(context);
        this.context = context;
        this.leapYearEnabled = solarEnabled;
        this.leapMonthEnabled = leapMonthEnabled;
        setup(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
    }

    public WheelDatePickerDialog(Context context, boolean solarEnabled, boolean solarMode, int year, int month, int day) {
        super(context);
        this.context = context;
        this.leapYearEnabled = solarEnabled;
        setup(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);
    }

    public WheelDatePickerDialog(Context context, boolean solarEnabled, boolean solarMode, int year, int month, int day,
             boolean leapMonthEnabled, boolean deadLineMode) {
        super(context);
        this.context = context;
        this.leapYearEnabled = solarEnabled;
        this.leapMonthEnabled = leapMonthEnabled;
        this.deadLineMode = deadLineMode;
        setup(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);
    }

    private String[] buildDayLabels(int year, int month) {
        List days = new ArrayList();
        int leapMonth = LunarDate.getLeapMonth(year);
        int maxDays;

        if (!leapYearEnabled) {
            leapMonth = 0;
        }
        // month is a one-based wheel position. When a leap month L is inserted, position L+1 is
        // the leap entry and takes the leap month's length. Later positions map back one month:
        // with L=6, position 7 uses the leap length and position 8 uses month 7.
        if (!leapMonthEnabled || leapMonth == 0 || month != leapMonth + 1) {
            int monthNumber = month;
            if (leapMonthEnabled && leapMonth != 0 && month > leapMonth) {
                monthNumber = month - 1;
            }
            maxDays = LunarDate.getMonthDays(year, monthNumber);
        } else {
            maxDays = LunarDate.getLeapMonthDays(year);
        }
        for (int day = 1; day <= maxDays; day++) {
            days.add(LunarDate.getDayLabel(day));
        }
        String[] labels = new String[days.size()];
        days.toArray(labels);
        return labels;
    }

    private String[] buildMonthLabels(int year) {
        List months = new ArrayList();
        int leapMonth = LunarDate.getLeapMonth(year);
        if (!leapYearEnabled) {
            leapMonth = 0;
        }
        // The leap entry follows its base month, giving 13 labels in a leap year and 12 otherwise.
        for (int month = 1; month <= 12; month++) {
            months.add(LunarDate.getMonthLabel(month, false));
            if (leapMonthEnabled && month == leapMonth) {
                months.add(LunarDate.getMonthLabel(month, true));
            }
        }
        String[] labels = new String[months.size()];
        months.toArray(labels);
        return labels;
    }

    private void setup(final boolean solar, final int year, final int month, final int day) {
        this.solar = solar;
        // Must run before setContentView, because the window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.life_picker_date_layout);
        Window dateDialogWindow = getWindow();
        dateDialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // The attributes are edited in place to make the dialog full width and pinned to the
        // bottom.
        WindowManager.LayoutParams lp = dateDialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        //五天星期
        weekText1 = (TextView) findViewById(R.id.week_text1);
        weekText2 = (TextView) findViewById(R.id.week_text2);
        weekText3 = (TextView) findViewById(R.id.week_text3);
        weekText4 = (TextView) findViewById(R.id.week_text4);
        weekText5 = (TextView) findViewById(R.id.week_text5);
        weekLayout = (LinearLayout) findViewById(R.id.week_layout);
        // The week row is hidden, but updateWeekLabels still fills these views.
        weekLayout.setVisibility(View.GONE);

        View hiddenLayout;
        // Exactly one of the two optional rows stays: in dead-line mode the lunar row is hidden,
        // otherwise both are hidden.
        if (deadLineMode) {
            ViewGroup layout = (ViewGroup) findViewById(R.id.dead_line_select_layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WheelDatePickerDialog.this.dismiss();
                    if (deadLineListener != null) {
                        deadLineListener.onSelect(WheelDatePickerDialog.this);
                    }
                }
            });
            hiddenLayout = findViewById(R.id.lunar_select_layout);
        } else {
            ViewGroup dateLayout = (ViewGroup) findViewById(R.id.lunar_select_layout);
            ImageView solarBox = (ImageView) dateLayout.findViewById(R.id.box);
            dateLayout.setVisibility(View.GONE);
            hiddenLayout = findViewById(R.id.dead_line_select_layout);
        }
        hiddenLayout.setVisibility(View.GONE);


        View yearLayout = findViewById(R.id.year_select_layout);
        ImageView yearBox = (ImageView) yearLayout.findViewById(R.id.box1);
        //选择按钮
        findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the mode and date passed to setup before dismissing, so the
                // wheels go back to their starting values.
                WheelDatePickerDialog.this.solar = solar;
                WheelDatePickerDialog.this.updateWheels(year, month, day);
                WheelDatePickerDialog.this.dismiss();
            }
        });
        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the listener then reads the selection through the
                // getters, which still see the wheel positions.
                WheelDatePickerDialog.this.dismiss();
                if (WheelDatePickerDialog.this.confirmListener != null) {
                    WheelDatePickerDialog.this.confirmListener.onConfirm(WheelDatePickerDialog.this);
                }
            }
        });
        updateWheels(year, month, day);
    }


    private void updateWeekLabels() {
        int year = getYear();
        int month = getMonth();
        int day = getDay();
        Calendar today = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        // Uses the solar getters, so lunar selections are converted first. The month is
        // zero-based, as Calendar expects.
        selected.set(year, month, day);
        if (selected.get(Calendar.YEAR) == today.get(Calendar.YEAR) && selected.get(Calendar.MONTH) == today.get(Calendar.MONTH) && selected.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            // The centre slot shows "今天" for today's date and the weekday label otherwise. The
            // neighbouring slots show the two days before and the two days after.
            weekText3.setText("今天");
        } else {
            weekText3.setText(PickerDateUtils.getWeekdayLabel(selected.get(Calendar.DAY_OF_WEEK)));
        }

        // Cloned so that stepping backwards does not move selected, which is cloned again for the
        // forward steps.
        Calendar calendar = (Calendar) selected.clone();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        weekText2.setText(PickerDateUtils.getWeekdayLabel(calendar.get(Calendar.DAY_OF_WEEK)));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        weekText1.setText(PickerDateUtils.getWeekdayLabel(calendar.get(Calendar.DAY_OF_WEEK)));

        calendar = (Calendar) selected.clone();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        weekText4.setText(PickerDateUtils.getWeekdayLabel(calendar.get(Calendar.DAY_OF_WEEK)));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        weekText5.setText(PickerDateUtils.getWeekdayLabel(calendar.get(Calendar.DAY_OF_WEEK)));


    }

    public int getDay() {
        if (solar) {
            return dayWheel.getCurrentItem() + 1;
        }
        // Converts the wheel position to a lunar month number. When a leap month L is present,
        // positions after it shift down by one, and the leap entry itself becomes L+12. With L=4,
        // position 4 gives 16 (leap month 4) and position 5 gives 5.
        int monthNumber = monthWheel.getCurrentItem() + 1;
        if (leapMonthEnabled && leapYearEnabled) {
            int leapMonth = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + MIN_YEAR);
            if (leapMonth > 0 && monthNumber > leapMonth) {
                monthNumber--;
                if (monthNumber == leapMonth) {
                    monthNumber += 12;
                }
            }
        }
        // lunarToSolar returns year, month and day at indices 0, 1 and 2; this getter takes the
        // day.
        return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + MIN_YEAR, monthNumber, dayWheel.getCurrentItem() + 1)[2];
    }

    public int getMonth() {
        if (solar) {
            // In solar mode the month wheel position is already the zero-based Calendar month.
            return monthWheel.getCurrentItem();
        }
        int monthNumber = monthWheel.getCurrentItem() + 1;
        if (leapMonthEnabled && leapYearEnabled) {
            int leapMonth = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + MIN_YEAR);
            if (leapMonth > 0 && monthNumber > leapMonth) {
                monthNumber--;
                if (monthNumber == leapMonth) {
                    monthNumber += 12;
                }
            }
        }
        // Subtracts 1 to turn the one-based solar month into a zero-based Calendar month.
        return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + MIN_YEAR, monthNumber, dayWheel.getCurrentItem() + 1)[1] - 1;
    }

    /**
     * Raw one-based day position, with no lunar conversion.
     */
    public int getWheelDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    public int getWheelMonth() {
        return monthWheel.getCurrentItem();
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Builds the date from the solar getters, with the time set to 00:00; seconds and
        // milliseconds keep their current values.
        calendar.set(getYear(), getMonth(), getDay(), 0, 0);
        return calendar;
    }

    public int getYear() {
        if (solar) {
            return yearWheel.getCurrentItem() + MIN_YEAR;
        }
        int monthNumber = monthWheel.getCurrentItem() + 1;
        if (leapMonthEnabled && leapYearEnabled) {
            int leapMonth = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + MIN_YEAR);
            if (leapMonth > 0 && monthNumber > leapMonth) {
                monthNumber--;
                if (monthNumber == leapMonth) {
                    monthNumber += 12;
                }
            }
        }
        return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + MIN_YEAR, monthNumber, dayWheel.getCurrentItem() + 1)[0];
    }

    /**
     * year, month and day are a solar date with a zero-based month. The lunar equivalent computed
     * here seeds the wheels in lunar mode. Each call rebuilds every adapter and registers new
     * change listeners.
     */
    public void updateWheels(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        LunarDate lunarDate = new LunarDate(calendar);
        List longMonths = Arrays.asList(new String[]{"1", "3", "5", "7", "8", "10", "12"});
        List shortMonths = Arrays.asList(new String[]{"4", "6", "9", "11"});

        this.yearWheel = (WheelView) findViewById(R.id.year);
        if (!leapYearEnabled) {
            yearWheel.setVisibility(View.GONE);
        } else {
            yearWheel.setVisibility(View.VISIBLE);
        }
        // 1901..2048 gives 148 items, so NumericWheelAdapter labels each value with the year
        // suffix.
        yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR));
        yearWheel.setCyclic(false);
        if (solar) {
            yearWheel.setCurrentItem(year - MIN_YEAR);
        } else {
            yearWheel.setCurrentItem(lunarDate.getYear() - MIN_YEAR);
        }
        monthWheel = (WheelView) findViewById(R.id.month);
        if (solar) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            monthWheel.setCurrentItem(month);
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter(buildMonthLabels(lunarDate.getYear())));
            // Moves the position past an inserted leap entry. If the lunar month comes after the
            // leap month, or is the leap month itself, the position is one higher.
            int modifiedMonth = lunarDate.getMonth() + 1;
            if (leapMonthEnabled && leapYearEnabled) {
                if (modifiedMonth > LunarDate.getLeapMonth(lunarDate.getYear()) && LunarDate.getLeapMonth(lunarDate.getYear()) > 0) {
                    modifiedMonth++;
                } else if (lunarDate.isLeapMonth()) {
                    modifiedMonth++;
                }
            }
            monthWheel.setCurrentItem(modifiedMonth - 1);
        }
        monthWheel.setCyclic(true);
        dayWheel = (WheelView) findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (solar) {
            int monthValue = month + 1;
            if (longMonths.contains(String.valueOf(monthValue))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (shortMonths.contains(String.valueOf(monthValue))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else if ((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            }
            dayWheel.setCurrentItem(day - 1);
        } else {
            // The month wheel's position is passed one-based, so buildDayLabels can detect the
            // leap-month entry.
            dayWheel.setAdapter(new ArrayWheelAdapter(buildDayLabels(this.yearWheel.getCurrentItem() + MIN_YEAR, this.monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(lunarDate.getDay() - 1);
        }
        updateWeekLabels();
        OnWheelChangedListener yearChangeListener = new OnWheelChangedListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                // In solar mode only February's length can change with the year, but the day
                // adapter is rebuilt for every month. In lunar mode both month and day labels are
                // rebuilt, because the leap month varies by year.
                int newYear = newValue + MIN_YEAR;
                if (solar) {
                    int monthValue = WheelDatePickerDialog.this.monthWheel.getCurrentItem() + 1;
                    if (longMonths.contains(String.valueOf(monthValue))) {
                        WheelDatePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (shortMonths.contains(String.valueOf(monthValue))) {
                        WheelDatePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else if ((newYear % 4 != 0 || newYear % 100 == 0) && newYear % 400 != 0) {
                        WheelDatePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    } else {
                        WheelDatePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    }
                } else {
                    WheelDatePickerDialog.this.monthWheel.setAdapter(new ArrayWheelAdapter(WheelDatePickerDialog.this.buildMonthLabels(newYear)));
                    WheelDatePickerDialog.this.dayWheel.setAdapter(new ArrayWheelAdapter(WheelDatePickerDialog.this.buildDayLabels(newYear, WheelDatePickerDialog.this.monthWheel.getCurrentItem() + 1)));
                }
                // A year without a leap month has 12 month entries instead of 13, so a position of
                // 12 is moved to the last valid entry.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemCount() - 1, true);
                }
                dayWheel.getCurrentItem();
                dayWheel.getAdapter().getItemCount();
                updateWeekLabels();
            }
        };
        this.yearWheel.addChangingListener(yearChangeListener);

        OnWheelChangedListener updateListener = new OnWheelChangedListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheel positions are zero-based, so newMonth is one-based. That matches the month
                // lists and buildDayLabels.
                int newMonth = newValue + 1;
                if (solar) {
                    if (longMonths.contains(String.valueOf(newMonth))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (shortMonths.contains(String.valueOf(newMonth))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else if (((yearWheel.getCurrentItem() + MIN_YEAR) % 4 != 0 || (yearWheel.getCurrentItem() + MIN_YEAR) % 100 == 0) && (yearWheel.getCurrentItem() + MIN_YEAR) % 400 != 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    }
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter(WheelDatePickerDialog.this.buildDayLabels(yearWheel.getCurrentItem() + MIN_YEAR, newMonth)));
                }
                dayWheel.getCurrentItem();
                dayWheel.getAdapter().getItemCount();
                updateWeekLabels();
            }
        };
        this.monthWheel.addChangingListener(updateListener);
        OnWheelChangedListener dayUpdateListener = new OnWheelChangedListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                updateWeekLabels();
            }
        };
        dayWheel.addChangingListener(dayUpdateListener);
    }

    public boolean isLeapYearDisabled() {
        return !leapYearEnabled;
    }

    public boolean isSolar() {
        return solar;
    }

    public WheelDatePickerDialog setOnDeadLineSelectListener(OnDeadLineSelectListener onDeadLineSelectListener) {
        this.deadLineListener = onDeadLineSelectListener;
        return this;
    }

    public WheelDatePickerDialog setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.confirmListener = onConfirmListener;
        return this;
    }

    public interface OnDeadLineSelectListener {
        void onSelect(WheelDatePickerDialog wheelDatePickerDialog);
    }

    public interface OnConfirmListener {
        void onConfirm(WheelDatePickerDialog wheelDatePickerDialog);
    }
}
