/*
 * Shows a three-wheel date chooser built from ScrollerNumberPicker views for year, month and day,
 * and reports the choice as dash-joined text. The constructor fills the static year, month and day
 * string lists. onFinishInflate then inflates the layout, hands those lists to the wheels and
 * selects defaults from today's date, so the lists must be filled before inflation finishes. When
 * a scroll on the year or month wheel ends, the day list is rebuilt for that year and month, and
 * the day wheel goes back to its first entry.
 */
package com.evdevik.EvdeVik.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evdevik.EvdeVik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：自定义日期选择器view
 */
public class TimeShowPicker extends LinearLayout {

    private ScrollerNumberPicker yearPicker;
    private ScrollerNumberPicker monthPicker;
    private ScrollerNumberPicker dayPicker;
    private OnSelectingListener onSelectingListener;
    private final static int REFRESH_VIEW = 0x001;
    /**
     * Static, so every instance shares these lists; building a second picker clears and refills
     * them under any picker that already shows them.
     */
    private static ArrayList<String> list_year = new ArrayList<String>();
    private static ArrayList<String> list_month = new ArrayList<String>();
    private static ArrayList<String> list_day = new ArrayList<String>();
    private String date_string;
    private String city_code_string;


    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates this view. A REFRESH_VIEW message tells the listener that a selection happened and
     * refreshes date_string; the returned string itself is dropped.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (null != onSelectingListener)
                        onSelectingListener.selected(true);
                    getDate_string();
                    break;
                default:
                    break;
            }
        }

    };

    public TimeShowPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        YearMsg();
        MonthMsg();
        // Sizes the first day list from the last year in list_year and the current month;
        // Calendar.MONTH counts from zero, hence the +1.
        DayMsg(getDaysByYearMonth(Integer.parseInt(list_year.get(list_year.size() - 1)),
                Calendar.getInstance().get(Calendar.MONTH) + 1));
    }

    public void YearMsg() {
        list_year.clear();
        Date date = new Date();
        SimpleDateFormat sp_year = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(sp_year.format(date));
        // Years run from 1900 up to, but not including, the current year, so the last entry is the
        // year before the current one.
        for (int i = 1900; i < year; i++) {
            list_year.add(i + "");
        }


    }


    public void MonthMsg() {
        list_month.clear();
        for (int i = 1; i <= 12; i++) {
            // Months below 10 get a leading zero so they match the two-digit MM text used when
            // defaults are chosen.
            if (i < 10) {
                list_month.add("0" + i);
            } else {
                list_month.add(i + "");
            }
        }


    }


    public void DayMsg(int dayaa) {
        list_day.clear();
        for (int i = 1; i <= dayaa; i++) {
            // Same zero padding as the months, matching the dd text compared in
            // detDefultYear_Month_Day.
            if (i < 10) {
                list_day.add("0" + i);
            } else {
                list_day.add(i + "");
            }
        }
    }

    /**
     * Takes a month counted from 1, moves to day 1 of that month and rolls the day back by one.
     * roll wraps within the month without changing it, so the result is the month's last day: for
     * month 4, day 1 rolls to 30 and 30 is returned; a leap-year February gives 29.
     */
    public static int getDaysByYearMonth(int year, int month) {

        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    Context context;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.time_picker, this);
        yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
        monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
        dayPicker = (ScrollerNumberPicker) findViewById(R.id.day);
        yearPicker.setData(list_year);
        monthPicker.setData(list_month);
        dayPicker.setData(list_day);
        // Runs after setData so the default indices point into wheels that already hold their
        // lists.
        detDefultYear_Month_Day();
        yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                // Pairs the new year with the month currently shown, rebuilds the day list for
                // that pair and resets the day wheel to 01, so a day such as 31 is not left
                // selected in a shorter month.
                int year = Integer.parseInt(text);
                int month = Integer.parseInt(monthPicker.getSelectedText());
                int days = getDaysByYearMonth(year, month);
                System.out.println(year + "==" + month + "====" + days);
                DayMsg(days);
                dayPicker.setData
                        (list_day);
                dayPicker.setDefault(0);
            }
        });
        monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                // Same rebuild as on the year wheel, with the roles swapped: the new month is
                // paired with the year currently selected.
                int year = Integer.parseInt(yearPicker.getSelectedText());
                int month = Integer.parseInt(text);
                int days = getDaysByYearMonth(year, month);
                System.out.println(year + "==" + month + "====" + days);
                DayMsg(days);
                dayPicker.setData
                        (list_day);
                dayPicker.setDefault(0);
            }
        });

    }

    public void detDefultYear_Month_Day() {
        Date date = new Date();
        SimpleDateFormat sp_year = new SimpleDateFormat("yyyy");
        SimpleDateFormat sp_month = new SimpleDateFormat("MM");
        SimpleDateFormat sp_day = new SimpleDateFormat("dd");
        String year = sp_year.format(date);
        String month = sp_month.format(date);
        String day = sp_day.format(date);
        // Selects the last entry, the newest year in the list.
        yearPicker.setDefault(list_year.size() - 1);
        // Month and day are found by comparing text with the zero-padded list entries; if nothing
        // matches, that wheel gets no default here.
        for (int i = 0; i < list_month.size(); i++) {
            if (month.equals(list_month.get(i))) {
                monthPicker.setDefault(i);
                break;
            }
        }
        for (int i = 0; i < list_day.size(); i++) {
            if (day.equals(list_day.get(i))) {
                dayPicker.setDefault(i);
                break;
            }
        }

    }


    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }


    public String getCity_code_string() {
        return city_code_string;
    }

    public String getDate_string() {
        // Each part is the wheel's selected text, so month 3 and day 7 appear as 03 and 07 after
        // the four-digit year.
        date_string = yearPicker.getSelectedText() + "-" + monthPicker.getSelectedText() + "-" + dayPicker.getSelectedText();

        return date_string;
    }

    public interface OnSelectingListener {

        public void selected(boolean selected);
    }

}
