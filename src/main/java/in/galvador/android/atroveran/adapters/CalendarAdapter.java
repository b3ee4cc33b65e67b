/*
 * Fills a month grid with one cell per day, padded with the last days of the previous month and
 * the first days of the next so that every row has seven cells. refreshDays builds the static
 * dayString list of yyyy-MM-dd strings and loads period and fertile intervals for the three months
 * around the shown month. getView then reads one string per position and queries the event DAO for
 * that day to show icons. It picks text colour and background from whether the day is in the
 * month, is the selected date, and falls in a loaded interval. isEnabled applies the same in-month
 * test as getView.
 */
package in.galvador.android.atroveran.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.preferences.PreferenceManager;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class CalendarAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * This is the caller's calendar object, not a copy; the constructor moves it to day 1, so the
     * caller's object changes and every grid computation starts from the 1st.
     */
    private Calendar month;
    public GregorianCalendar pmonth;
    /**
     * calendar instance for previous month for getting complete view
     */
    public GregorianCalendar pmonthmaxset;
    /**
     * Cloned before month is moved to day 1, so it keeps the day the caller passed; its formatted
     * form, curentDateString, marks the highlighted cell.
     */
    private GregorianCalendar selectedDate;
    /**
     * DAY_OF_WEEK of the 1st, from 1 (Sunday) to 7; day 1 lands at position firstDay - 1, after
     * firstDay - 1 cells from the previous month.
     */
    int firstDay;
    int maxWeeknumber;
    int maxP;
    int calMaxP;
    int mnthlength;
    String itemvalue, curentDateString;
    DateFormat df;

    private ArrayList<Event> items;
    /**
     * Static, so all adapter instances share one list; the constructor replaces it, refreshDays
     * refills it, and getCount, getItem, getView and isEnabled all index into it.
     */
    public static List<String> dayString;
    private View previousView;

    private Dao<Event, Long> mEventDao;
    /**
     * Rebuilt by buildPeriodos on each refreshDays; getView tests each cell's day against these
     * intervals.
     */
    private List<Interval> mMenstrualPeriods = new ArrayList<>();
    private List<Interval> mFertilPeriods = new ArrayList<>();
    /**
     * Epoch-millisecond bounds of the query window set in refreshDays: 00:00:00.000 on the 1st of
     * the previous month to 23:59:59.999 on the last day of the next month.
     */
    private long Lmonth;
    private long Rmonth;

    private PreferenceManager mPreferenceManager;

    public CalendarAdapter(Context c, GregorianCalendar monthCalendar,
                           Dao<Event, Long> eventDao) {
        CalendarAdapter.dayString = new ArrayList<>();
        month = monthCalendar;
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        mContext = c;
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        items = new ArrayList<>();
        df = new SimpleDateFormat("yyyy-MM-dd");
        curentDateString = df.format(selectedDate.getTime());
        mEventDao = eventDao;
        mPreferenceManager = PreferenceManager.getDefault(mContext.getApplicationContext());

        // refreshDays reads month, df, items and mEventDao, so it must run after they are set.
        refreshDays();
    }

    public int getCount() {
        return dayString.size();
    }

    public Object getItem(int position) {
        return dayString.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.calendar_item, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view still shows the icons of the day it held before, so all five are hidden
        // first, and only this day's events turn them back on.
        holder.mDateRelacoes.setVisibility(View.GONE);
        holder.mDateMedico.setVisibility(View.GONE);
        holder.mDateNotas.setVisibility(View.GONE);
        holder.mDateTbg.setVisibility(View.GONE);
        holder.mDatePill.setVisibility(View.GONE);

        // separates daystring into parts.
        String date = dayString.get(position);
        // taking last part of date. ie; 2 from 2012-12-02
        String gridvalue = date.split("-")[2].replaceFirst("^0*", "");
        holder.mDate.setText(gridvalue);



        // Matches only events whose DATE_START equals midnight of this day as parsed by df, so an
        // event stored at any other time of day gets no icon. items is a scratch list refilled for
        // each cell; it is cleared first, so a failed query or parse leaves the cell with no
        // icons.
        try {
            items.clear();
            items.addAll(mEventDao.queryBuilder().where().eq("DATE_START", df.parse(date)).query());
        } catch (SQLException | ParseException e) {
            e.printStackTrace();
        }

        for (Event event : items) {
            switch (event.TYPE) {
                case PILL:
                    // Only the pill type has two images, chosen by DONE.
                    if (event.DONE)
                        holder.mDatePill.setImageResource(R.drawable.ic_lens_t_pilula);
                    else
                        holder.mDatePill.setImageResource(R.drawable.ic_lens_n_pilula);
                    holder.mDatePill.setVisibility(View.VISIBLE);
                    break;
                case RELATIONSHIP:
                    holder.mDateRelacoes.setVisibility(View.VISIBLE);
                    break;
                case MEDICAL:
                    holder.mDateMedico.setVisibility(View.VISIBLE);
                    break;
                case NOTE:
                    holder.mDateNotas.setVisibility(View.VISIBLE);
                    break;
                case TBG:
                    holder.mDateTbg.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // checking whether the day is in current month or not.
        if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay) || (Integer.parseInt(gridvalue) < 7) && (position > 28)) {
            if (dayString.get(position).equals(curentDateString)) {
                // When the KEY_CONTROL_PILL preference is true (a missing value counts as false),
                // period and fertile shading are skipped and the plain style applies. The period
                // check runs first, so it wins when a day is in both kinds of interval.
                if (isMensturalPeriod(date) && !mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)) {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_30));
                    convertView.setBackgroundResource(R.drawable.calendar_item_selected_periodo_disabled_background);
                } else if (isFertilPeriod(date) && !mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)) {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_30));
                    convertView.setBackgroundResource(R.drawable.calendar_item_selected_fertil_disabled_background);
                } else {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.light_gray_10));
                    convertView.setBackgroundResource(R.drawable.calendar_item_selected_disabled_background);
                }
            } else {
                if (isMensturalPeriod(date) && !mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)) {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_30));
                    convertView.setBackgroundResource(R.drawable.calendar_item_periodo_disabled_background);
                } else if (isFertilPeriod(date) && !mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)) {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_30));
                    convertView.setBackgroundResource(R.drawable.calendar_item_fertil_disabled_background);
                } else {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.light_gray_10));
                    convertView.setBackgroundResource(R.drawable.calendar_item_disabled_background);
                }
            }
        } else {

            if (dayString.get(position).equals(curentDateString)) {
                // Only the in-month cell for the selected date is kept here; the out-of-month
                // branch never sets previousView.
                previousView = convertView;
                if (isMensturalPeriod(date) && !mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)) {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_100));
                    convertView.setBackgroundResource(R.drawable.calendar_item_selected_periodo_background);
                } else if (isFertilPeriod(date) && !mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)) {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_100));
                    convertView.setBackgroundResource(R.drawable.calendar_item_selected_fertil_background);
                } else {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.gray));
                    convertView.setBackgroundResource(R.drawable.calendar_item_selected_background);
                }
            } else {
                if (isMensturalPeriod(date) && !mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)) {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_100));
                    convertView.setBackgroundResource(R.drawable.calendar_item_periodo_background);
                } else if (isFertilPeriod(date) && !mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)) {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.white_100));
                    convertView.setBackgroundResource(R.drawable.calendar_item_fertil_background);
                } else {
                    holder.mDate.setTextColor(mContext.getResources().getColor(R.color.gray));
                    convertView.setBackgroundResource(R.drawable.calendar_item_background);
                }
            }
        }

        return convertView;
    }

    /**
     * The whole day is checked: a period that covers any part of it marks it, whatever the time
     * of day. Interval excludes its end, so a period ending at 00:00 does not mark that day.
     */
    private boolean isMensturalPeriod(String curentDateString) {
        // Expects the yyyy-MM-dd form built by refreshDays; toInterval spans that calendar day in
        // the default time zone.
        String[] dateSplit = curentDateString.split("-");
        Interval day = new LocalDate(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]), Integer.parseInt(dateSplit[2])).toInterval();
        for (Interval period : mMenstrualPeriods) {
            if (period.overlaps(day))
                return true;
        }

        return false;
    }

    /**
     * Same whole-day overlap test as isMensturalPeriod, run against mFertilPeriods.
     */
    private boolean isFertilPeriod(String curentDateString) {
        String[] dateSplit = curentDateString.split("-");
        Interval day = new LocalDate(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]), Integer.parseInt(dateSplit[2])).toInterval();
        for (Interval period : mFertilPeriods) {
            if (period.overlaps(day))
                return true;
        }

        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Uses the same out-of-month test as getView, so a cell drawn with a disabled style
        // returns false here.
        String[] separatedTime = dayString.get(position).split("-");
        // taking last part of date. ie; 2 from 2012-12-02
        String gridvalue = separatedTime[2].replaceFirst("^0*", "");
        // checking whether the day is in current month or not.
        return !((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) && !((Integer.parseInt(gridvalue) < 7) && (position > 28));
    }

    /**
     * Rebuilds all state that derives from month; getCount and getView read only what it leaves
     * behind, so it must run again after month changes.
     */
    public void refreshDays() {
        // clear items
        items.clear();

        CalendarAdapter.dayString.clear();
        mMenstrualPeriods.clear();
        mFertilPeriods.clear();

        // The window spans the previous, current and next month so that cells padded in from
        // either side can still be shaded. For March, for example, the bounds are 1 February
        // 00:00:00.000 and 30 April 23:59:59.999.
        LocalDateTime dateTime = LocalDateTime.fromCalendarFields(month);
        // 1 less than the current month
        Lmonth = dateTime.minusMonths(1).dayOfMonth().withMinimumValue().withTime(0, 0, 0, 0).toDate().getTime();
        // 1 more than the current month
        Rmonth = dateTime.plusMonths(1).dayOfMonth().withMaximumValue().withTime(23, 59, 59, 999).toDate().getTime();

        // Must run after Lmonth and Rmonth are set, because its queries use them.
        buildPeriodos();

        // Cloned before getMaxP, which moves pmonth back one month; pmonthmaxset is cloned after
        // that, so it starts in the previous month.
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
        // finding number of weeks in current month.
        maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // allocating maximum row number for the gridview.
        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP(); // previous month maximum day 31,30....
        // With a 31-day previous month and the 1st on a Wednesday (firstDay 4), calMaxP is 28 and
        // the grid starts on the 29th. With firstDay 1 it starts on day maxP + 1, which the
        // lenient calendar rolls over to the 1st of the current month.
        calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
        /**
         * Calendar instance for getting a complete gridview including the three
         * month's (previous,current,next) dates.
         */
        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        /**
         * setting the start date as previous month's required date.
         */
        pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

        /**
         * filling calendar gridview.
         */

        for (int n = 0; n < mnthlength; n++) {

            // Each pass records the date and then moves on one day, so the calendar itself crosses
            // month and year boundaries.
            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE, 1);

            CalendarAdapter.dayString.add(itemvalue);

        }
    }

    /**
     * Loads PERIOD events and then FERTIL events whose DATE_START lies between Lmonth and Rmonth
     * into intervals. A null start or end falls back to the matching window bound, so an
     * open-ended event runs to the window's last millisecond. A SQLException is printed, and the
     * intervals added before it are kept. An end before its start makes Interval throw
     * IllegalArgumentException, which this catch does not handle.
     */
    private void buildPeriodos() {
        try {
            QueryBuilder<Event, Long> queryBuilder = mEventDao.queryBuilder();
            queryBuilder.where()
                    .eq("TYPE", Event.EventType.PERIOD)
                    .and()
                    .between("DATE_START", new Date(Lmonth), new Date(Rmonth));
            List<Event> events = queryBuilder.query();
            for (Event event : events) {
                long init = Lmonth;
                long end = Rmonth;
                if (event.DATE_START != null)
                    init = event.DATE_START.getTime();
                if (event.DATE_END != null)
                    end = event.DATE_END.getTime();

                mMenstrualPeriods
                        .add(new Interval(init, end));
            }

            events.clear();

            // The same builder is reused with a FERTIL condition for the second list.
            queryBuilder.where()
                    .eq("TYPE", Event.EventType.FERTIL)
                    .and()
                    .between("DATE_START", new Date(Lmonth), new Date(Rmonth));
            events = queryBuilder.query();
            for (Event event : events) {
                long init = Lmonth;
                long end = Rmonth;
                if (event.DATE_START != null)
                    init = event.DATE_START.getTime();
                if (event.DATE_END != null)
                    end = event.DATE_END.getTime();

                mFertilPeriods
                        .add(new Interval(init, end));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves pmonth to the month before month and returns that month's length. January is handled
     * separately and becomes December of the year before. In every other month only MONTH is
     * decreased, and since month sits on day 1 the day never spills into the following month. For
     * example, March 2024 gives February 2024 and returns 29.
     */
    private int getMaxP() {
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            pmonth.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }
        return pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    }

    /**
     * Caches the six child views of one calendar_item layout, bound by the generated injector;
     * getView stores it as the view's tag.
     */
    static class ViewHolder {

        @InjectView(R.id.date_pill)
        public ImageView mDatePill;
        @InjectView(R.id.date_tbg)
        public ImageView mDateTbg;
        @InjectView(R.id.date)
        public TextView mDate;
        @InjectView(R.id.date_relacoes)
        public ImageView mDateRelacoes;
        @InjectView(R.id.date_medico)
        public ImageView mDateMedico;
        @InjectView(R.id.date_notas)
        public ImageView mDateNotas;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
