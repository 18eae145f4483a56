/*
 * Shows one health metric (steps, sleep, heart, tiwen, blood or oxygen, chosen by a code from 101
 * to 106) as a pager of pages, one per day, week or month, running backward from today. loadData
 * works out today's day, week and month bounds and asks the presenter for the page at position
 * 1000. Each reply comes back through a show*Summary callback (day) or a show*Detail callback
 * (week or month). The callback builds a page view and passes it to addDetailView, which steps the
 * date cursor back one period and requests again until five distinct dates are loaded, then hands
 * the page arrays to the adapter. After that, each backward swipe requests one more, older page.
 * Live Bluetooth readings refresh today's page while no backward swipe has happened.
 */
package com.belvinor.www.fireboltt.mvp.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.HealthDetailAdapter;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataFragment;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.bean.health.HealthBloodDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthHeartDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthOxygenDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthSleepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthStepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthTiwenDetailData;
import com.belvinor.www.fireboltt.contract.HealthDetailView;
import com.belvinor.www.fireboltt.contract.HealthSyncPresenter;
import com.belvinor.www.fireboltt.mvp.presenter.HealthDataPresenter;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.HexUtil;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.widgets.ColumnChartView;
import com.belvinor.www.fireboltt.widgets.ColumnChartViewNew;
import com.belvinor.www.fireboltt.widgets.SleepChartView;
import com.belvinor.www.fireboltt.widgets.SleepHistogramView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as the presenter's view through the HealthDetailView callbacks, and listens to its own
 * pager so that backward swipes can load older pages.
 */
public class HealthDetailFragment extends BaseBluetoothDataFragment<HealthSyncPresenter> implements HealthDetailView,
        ViewPager.OnPageChangeListener {
    private static final String TAG = HealthDetailFragment.class.getSimpleName();

    /**
     * Metric code read from the "type" argument: 101 steps, 102 sleep, 103 heart, 104 tiwen, 105
     * blood, 106 oxygen. With any other value, refreshChartData sends no request, so no page is
     * ever loaded.
     */
    private int dataType;
    /**
     * Read from the "position" argument. Day pages arrive through the show*Summary callbacks,
     * while week and month pages arrive through the show*Detail callbacks.
     */
    private int period;//0为天（按日期），1为周（按起始时间），2为月（按起始时间）

    /**
     * onPageSelected sets this flag and onPageScrollStateChanged clears it after each state
     * change. That lets the idle-state check tell a swipe that changed page apart from one that
     * bounced back at the last page.
     */
    private boolean pageSelected = false;
    private TextView dateTextView;
    private ViewPager viewPager;
    /**
     * Date cursor that moves back one period with each request. For the day period it is the date
     * of the page just requested. For week and month it is the day before the previous range
     * began, so it falls inside the range now being requested.
     */
    private String selectDate;//当前选择的日期
    /**
     * Set once in initDates. The day branch of each live-data handler compares a reading's
     * formatted date with it to decide whether the reading belongs to today.
     */
    private String todayDate;
    /**
     * Bounds of the week currently being requested. They move back with every step, unlike
     * weekStartDate and weekEndDate, which stay on the current week.
     */
    private String weekFirstDay;
    private String weekLastDay;
    /**
     * Bounds of the month currently being requested, moved back by updateMonthRange on each step.
     * monthStartDate and monthEndDate keep the current month.
     */
    private String monthFirstDay;
    private String monthLastDay;

    /**
     * Copied once in initDates from today's week. The week branches of the live-data handlers test
     * incoming timestamps against these fixed bounds.
     */
    private String weekStartDate;//当周的起始日期
    private String weekEndDate;
    /**
     * Copied once in initDates from today's month and used by the month branches of the live-data
     * handlers. Paging never changes them.
     */
    private String monthStartDate;//当月的起始日期
    private String monthEndDate;
    /**
     * Slot i holds the date string reported for pager position i. The 1001 slots cover positions 0
     * to 1000, with 1000 being today. A slot never filled stays null, and onPageSelected then
     * shows an empty title.
     */
    private String pageDates[] = new String[1001];
    /**
     * Uses the same indexing as pageDates. setPageViews passes the whole array to the adapter, and
     * onClick and onPageScrollStateChanged compare the current position against the length of the
     * adapter's page array.
     */
    private View pageViews[] = new View[1001];

    /**
     * Position sent with the next request. The presenter echoes it back as the reply's count,
     * which addDetailView uses as the slot index. It starts at 1000 and drops by one with every
     * step of the date cursor. After the initial preload of five pages (1000, 999, 998, 997 and
     * 996) it is 996.
     */
    private int baseItemIndex = 1000;//起始页的position
    /**
     * When a reply's count equals this value, the show callbacks keep the reply as the metric's
     * snapshot of today.
     */
    private int todayIndex = 1000;//今天的position
    /**
     * Grows only when a new date is added. The preload chain in addDetailView keeps requesting
     * while this is below 5.
     */
    private int loadedCount = 0;//当前进入过的页数
    /**
     * Updated only in onPageSelected, when the new position is lower than this one, so it never
     * rises. The live-data handlers act only while it still equals todayIndex.
     */
    private int lastPageIndex = 1000;//上一次进入的页数position

    /**
     * De-duplicates replies by date string. A reply whose date is already listed is treated as a
     * refresh of an existing page, not as a new page.
     */
    private ArrayList<String> loadedDates = new ArrayList<>();//已经添加的日期
    /**
     * Every date string here uses this zero-padded pattern, so comparing two such strings as text
     * orders them by date. onStepData relies on this.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Snapshots of today's data for each metric, set when a reply carries todayIndex. The week and
     * month live-data branches pass them to the presenter's save calls and do nothing while the
     * snapshot is still null. Sleep has no snapshot.
     */
    private HealthStepDetailData stepDetailData;
    private HealthHeartDetailData heartDetailData;
    private HealthTiwenDetailData tiwenDetailData;
    private HealthBloodDetailData bloodDetailData;
    private HealthOxygenDetailData oxygenDetailData;
    private HealthDetailAdapter adapter;

    /**
     * Set in initView from the stored "metric" preference, with true as the default. It is read
     * only there, so every step page uses the value present when the view was created.
     */
    private boolean metricUnits = true;//公英制

    /**
     * The fragment passes itself as the view, so the presenter's results come back through the
     * show* callbacks below.
     */
    @Override
    protected HealthSyncPresenter createPresenter() {
        return new HealthDataPresenter(this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Without arguments, both fields keep their default of 0. That means the day period with a
        // metric code that matches no branch, so nothing gets requested.
        Bundle arguments = getArguments();
        if (arguments != null) {
            dataType = arguments.getInt("type");
            period = arguments.getInt("position");
        }
        LogUtils.verbose(TAG, "initView = " + period + " ; " + dataType);
        dateTextView = rootView.findViewById(R.id.health_detail_select_day_tv);
        viewPager = rootView.findViewById(R.id.health_detail_viewPager);
        // The listener is registered before the adapter and start position are set, so selection
        // callbacks caused by that setup reach onPageSelected.
        viewPager.addOnPageChangeListener(this);

        // Both arrow buttons go to onClick, which lets the base class handle the click first.
        rootView.findViewById(R.id.turn_left).setOnClickListener(this);
        rootView.findViewById(R.id.turn_right).setOnClickListener(this);
        adapter = new HealthDetailAdapter();
        viewPager.setAdapter(adapter);
        // Starting at position 1000 puts today at the highest slot. All older pages sit at lower
        // positions, so swiping left moves back in time.
        viewPager.setCurrentItem(baseItemIndex);

        // ViewPager keeps up to four pages on each side of the current one alive. Together with
        // the current page, that covers the five pages the preload chain fetches.
        viewPager.setOffscreenPageLimit(4);//预加载
        // The preference is cast to Boolean, so the stored value must be a Boolean.
        metricUnits = (Boolean) SpUtils.get(context, "metric", true);
    }

    @Override
    protected void initData() {

    }

    /**
     * The order matters. initDates fills selectDate and the range fields that updateDateText and
     * refreshChartData read. If they were called first, those fields would still be null and the
     * string calls would throw.
     */
    @Override
    protected void loadData() {
        initDates();
        updateDateText();
        refreshChartData();
    }

    /**
     * 根据今天计算当天,本周,本月的起止日期
     */
    private void initDates() {
        // Calendar.getInstance uses the device's default time zone, so "today" and the week and
        // month bounds are local dates.
        Calendar calendar = Calendar.getInstance();
        selectDate = dateFormat.format(calendar.getTime());
        todayDate = selectDate;
        // Both ranges start from today. The later copies make weekFirstDay and weekStartDate equal
        // at first.
        updateWeekRange(selectDate);
        updateMonthRange(selectDate);
        // These copies stay fixed while paging moves weekFirstDay, weekLastDay, monthFirstDay and
        // monthLastDay back. The live-data handlers therefore always test against the current week
        // and month.
        weekStartDate = weekFirstDay;
        weekEndDate = weekLastDay;
        monthStartDate = monthFirstDay;
        monthEndDate = monthLastDay;
    }

    /**
     * 请求布局中图表的数据
     */
    private void refreshChartData() {
        // Dispatches first on period, then on dataType. Day requests pass selectDate, while week
        // and month requests pass the moving range bounds. Every request carries baseItemIndex,
        // which returns as the reply's count. Any combination not listed sends nothing.
        if (period == 0) {//天
            if (dataType == 101) {//步数
                presenter.syncSteps(selectDate, baseItemIndex);
            } else if (dataType == 102) {//睡眠
                presenter.syncSleep(selectDate, baseItemIndex);
            } else if (dataType == 103) {//心率
                presenter.syncHeart(selectDate, baseItemIndex);
            } else if (dataType == 104) {//体温
                presenter.syncTiwen(selectDate, baseItemIndex);
            } else if (dataType == 105) {//血压
                presenter.syncBlood(selectDate, baseItemIndex);
            } else if (dataType == 106) {//血氧
                presenter.syncOxygen(selectDate, baseItemIndex);
            }
        } else if (period == 1) {//周
            if (dataType == 101) {
                presenter.syncStepWeek(weekFirstDay, weekLastDay, baseItemIndex);
            } else if (dataType == 102) {
                presenter.syncSleepWeek(weekFirstDay, weekLastDay, baseItemIndex);
            } else if (dataType == 103) {
                presenter.syncHeartWeek(weekFirstDay, weekLastDay, baseItemIndex);
            } else if (dataType == 104) {
                presenter.syncTiwenWeek(weekFirstDay, weekLastDay, baseItemIndex);
            } else if (dataType == 105) {
                presenter.syncBloodWeek(weekFirstDay, weekLastDay, baseItemIndex);
            } else if (dataType == 106) {
                presenter.syncOxygenWeek(weekFirstDay, weekLastDay, baseItemIndex);
            }
        } else if (period == 2) {//月
            if (dataType == 101) {
                presenter.syncStepMonth(monthFirstDay, monthLastDay, baseItemIndex);
            } else if (dataType == 102) {
                presenter.syncSleepMonth(monthFirstDay, monthLastDay, baseItemIndex);
            } else if (dataType == 103) {
                presenter.syncHeartMonth(monthFirstDay, monthLastDay, baseItemIndex);
            } else if (dataType == 104) {
                presenter.syncTiwenMonth(monthFirstDay, monthLastDay, baseItemIndex);
            } else if (dataType == 105) {
                presenter.syncBloodMonth(monthFirstDay, monthLastDay, baseItemIndex);
            } else if (dataType == 106) {
                presenter.syncOxygenMonth(monthFirstDay, monthLastDay, baseItemIndex);
            }
        }
    }

    /**
     * 刷新页面顶部时间文本的显示
     */
    @SuppressLint("SetTextI18n")
    private void updateDateText() {
        // Called only from loadData, so it shows the starting range. After paging, onPageSelected
        // sets the title from pageDates instead. Day shows the date with slashes, week shows first
        // and last day joined by "-", and month shows year and month only.
        if (period == 0) {//日
            dateTextView.setText(selectDate.replace("-", "/"));
        } else if (period == 1) {//周
            dateTextView.setText(weekFirstDay.replace("-", "/") + "-" + weekLastDay.replace("-", "/"));
        } else if (period == 2) {//月
            // Splitting on "-" yields year, month and day in that order, because of the dateFormat
            // pattern.
            String replace = monthFirstDay.split("-")[0];
            String month = monthFirstDay.split("-")[1];
            dateTextView.setText(replace + "-" + month);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first. Only the two arrow ids are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.turn_left:
                // No lower bound is checked here. ViewPager clamps the requested item to its valid
                // range, so tapping left at position 0 just stays on that page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.turn_right:
                // The bound is the length of the adapter's page array. Only at the last position
                // does a right tap show the tomorrow_no toast instead of moving.
                if (viewPager.getCurrentItem() + 1 >= adapter.getPageViews().length) {
                    Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A scroll that settles without selecting a new page while sitting on the last position
        // means the user tried to swipe past today. The flag is reset after every
        // state change, so only a scroll with no selection triggers the toast.
        if (state == ViewPager.SCROLL_STATE_IDLE && !pageSelected && viewPager.getCurrentItem() + 1 >= adapter.getPageViews().length) {
            Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
        }
        pageSelected = false;
    }

    @Override
    public void onPageSelected(int i) {
        // Tells onPageScrollStateChanged that this scroll selected a page, which suppresses its
        // toast.
        pageSelected = true;
        // The title comes straight from the stored yyyy-MM-dd string, so it is formatted
        // differently from updateDateText. A page whose reply has not arrived yet shows an empty
        // title.
        String s = pageDates[i];
        dateTextView.setText(TextUtils.isEmpty(s) ? "" : s);
        // Only moves to a lower position load more. Each one steps the cursor back one period and
        // requests the next lower slot. After the preload (pages 996 to 1000, baseItemIndex 996),
        // selecting 999 requests 995 and then selecting 998 requests 994. Forward moves only
        // update the title.
        if (i < lastPageIndex) {//上一张
            if (period == 0) {
                shiftToPreviousDay(selectDate);
            } else if (period == 1) {
                shiftToPreviousDay(weekFirstDay);
                updateWeekRange(selectDate);
            } else if (period == 2) {
                shiftToPreviousDay(monthFirstDay);
                updateMonthRange(selectDate);
            }
            // Keeps the slot index in step with the cursor, so the reply lands one position below
            // the previous request.
            baseItemIndex--;
            refreshChartData();
            // lastPageIndex is set only on backward moves.
            lastPageIndex = i;
        }
    }

    private void shiftToPreviousDay(String date) {
        // Whatever date is passed in, the result always goes to selectDate. Week and month callers
        // pass their range's first day, so selectDate lands on the day before, which lies in the
        // preceding range.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(dateFormat.parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add carries across month and year boundaries. Stepping back one day from the
        // first of a month gives the last day of the previous month, and from the first of a year
        // gives the last day of the previous year.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        selectDate = dateFormat.format(calendar.getTime());
    }

    private void updateWeekRange(String date) {
        // The week bounds come from DateUtils for the week containing date, formatted with
        // dateFormat. If parsing fails, the previous bounds stay unchanged and the log shows them.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(dateFormat.parse(date)));
            weekFirstDay = dateFormat.format(DateUtils.getFirstDayOfWeek(calendar.getTime()));
            weekLastDay = dateFormat.format(DateUtils.getLastDayOfWeek(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG, "mThisWeekFirstDay = " + weekFirstDay + " ; mThisWeekEndDay = " + weekLastDay);
    }

    private void updateMonthRange(String date) {
        // Works like updateWeekRange, but uses DateUtils' first and last day of the month. On a
        // parse failure monthFirstDay and monthLastDay keep their earlier values.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(dateFormat.parse(date)));
            monthFirstDay = dateFormat.format(DateUtils.getFirstDayOfMonth(calendar.getTime()));
            monthLastDay = dateFormat.format(DateUtils.getLastDayOfMonth(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG, "mThisMonthFirstDay = " + monthFirstDay + " ; mThisMonthEndDay = " + monthLastDay);
    }

    @Override
    public void showStepSummary(HealthStepDetailData healthStepDetailData) {
        // Accepts day-period replies only for the step metric. onStepData also calls it with a
        // freshly built detail for today. In that case the date is already loaded, so
        // addDetailView treats it as a refresh.
        if (period == 0 && dataType == 101) {
            String date = healthStepDetailData.getDate();
            int count = healthStepDetailData.getCount();
            // A reply for today's slot becomes the snapshot that onStepData later passes to the
            // week and month save calls.
            if (count == todayIndex) {
                stepDetailData = healthStepDetailData;
            }
            View stepItemView = createStepItemView(healthStepDetailData);
            addDetailView(stepItemView, date, count);
        }
    }

    @Override
    public void showStepDetail(HealthStepDetailData healthStepDetailData) {
        // Accepts every period-1 reply whatever dataType is, but period-2 replies only when
        // dataType is 101. Period-0 replies are ignored here and arrive through showStepSummary.
        if (period == 1 || (period == 2 && dataType == 101)) {
            String date = healthStepDetailData.getDate();
            int count = healthStepDetailData.getCount();
            if (count == todayIndex) {
                stepDetailData = healthStepDetailData;
            }
            LogUtils.info(getClass().getSimpleName(), "onResponseWeekOrMonthStepData = " + date + " ; " + count);
            View stepItemView = createStepItemView(healthStepDetailData);
            addDetailView(stepItemView, date, count);
        }
    }

    @Override
    public void showHeartDetail(HealthHeartDetailData healthHeartDetailData) {
        // Uses the same period filter as showStepDetail, with 103 as the month-period code. A
        // reply for todayIndex becomes the heart snapshot used by onHeartData.
        if (period == 1 || (period == 2 && dataType == 103)) {
            String date = healthHeartDetailData.getDate();
            int count = healthHeartDetailData.getCount();
            if (count == todayIndex) {
                heartDetailData = healthHeartDetailData;
            }
            LogUtils.info(getClass().getSimpleName(), "onResponseWeekOrMonthHeartData = " + date + " ; " + count);
            View heartItemView = createHeartItemView(healthHeartDetailData);
            addDetailView(heartItemView, date, count);
        }
    }

    @Override
    public void showHeartSummary(HealthHeartDetailData healthHeartDetailData) {
        // Accepts day-period heart replies, including those onHeartData builds from a live reading
        // for today.
        if (period == 0 && dataType == 103) {
            String date = healthHeartDetailData.getDate();
            int count = healthHeartDetailData.getCount();
            LogUtils.info(getClass().getSimpleName(), "onResponseDayHeartData = " + date + " ; " + count);
            if (count == todayIndex) {
                heartDetailData = healthHeartDetailData;
            }
            View heartItemView = createHeartItemView(healthHeartDetailData);
            addDetailView(heartItemView, date, count);
        }
    }

    @Override
    public void showTiwenDetail(HealthTiwenDetailData healthTiwenDetailData) {
        // Uses the same period filter as the other detail callbacks, with 104 for the month
        // period. A reply for todayIndex becomes the snapshot used by onTiwenData.
        if (period == 1 || (period == 2 && dataType == 104)) {
            String date = healthTiwenDetailData.getDate();
            int count = healthTiwenDetailData.getCount();
            if (count == todayIndex) {
                tiwenDetailData = healthTiwenDetailData;
            }
            LogUtils.info(getClass().getSimpleName(), "onResponseWeekOrMonthHeartData = " + date + " ; " + count);
            View tiwenItemView = createTiwenItemView(healthTiwenDetailData);
            addDetailView(tiwenItemView, date, count);
        }
    }

    @Override
    public void showTiwenSummary(HealthTiwenDetailData healthTiwenDetailData) {
        // Accepts day-period tiwen replies, including those onTiwenData builds from a live reading
        // for today.
        if (period == 0 && dataType == 104) {
            String date = healthTiwenDetailData.getDate();
            int count = healthTiwenDetailData.getCount();
            LogUtils.info(getClass().getSimpleName(), "onResponseDayTiwenData = " + date + " ; " + count);
            if (count == todayIndex) {
                tiwenDetailData = healthTiwenDetailData;
            }
            View tiwenItemView = createTiwenItemView(healthTiwenDetailData);
            addDetailView(tiwenItemView, date, count);
        }
    }

    @Override
    public void showSleepDetail(HealthSleepDetailData healthSleepDetailData) {
        // Sleep keeps no today snapshot and has no live-data handler here, so this only builds the
        // page and adds it.
        if (period == 1 || (period == 2 && dataType == 102)) {
            String date = healthSleepDetailData.getDate();
            int count = healthSleepDetailData.getCount();
            LogUtils.info(getClass().getSimpleName(), "onResponseWeekOrMonthSleepData = " + date + " ; " + count);
            View sleepItemView = createSleepItemView(healthSleepDetailData);
            addDetailView(sleepItemView, date, count);
        }
    }

    @Override
    public void showSleepSummary(HealthSleepDetailData healthSleepDetailData) {
        // Accepts day-period sleep replies. Each one either extends the preload chain or refreshes
        // an existing page through addDetailView.
        if (period == 0 && dataType == 102) {
            String date = healthSleepDetailData.getDate();
            int count = healthSleepDetailData.getCount();
            LogUtils.info(getClass().getSimpleName(), "onResponseDaySleepData = " + date + " ; " + count);
            View sleepItemView = createSleepItemView(healthSleepDetailData);
            addDetailView(sleepItemView, date, count);
        }
    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData healthOxygenDetailData) {
        // Uses the same period filter as the other detail callbacks, with 106 for the month
        // period. A reply for todayIndex becomes the snapshot used by onOxygenData.
        if (period == 1 || (period == 2 && dataType == 106)) {
            String date = healthOxygenDetailData.getDate();
            int count = healthOxygenDetailData.getCount();
            if (count == todayIndex) {
                oxygenDetailData = healthOxygenDetailData;
            }
            LogUtils.info(getClass().getSimpleName(), "onResponseWeekOrMonthOxygenData = " + date + " ; " + count);
            View oxygenItemView = createOxygenItemView(healthOxygenDetailData);
            addDetailView(oxygenItemView, date, count);
        }
    }

    @Override
    public void showOxygenSummary(HealthOxygenDetailData healthOxygenDetailData) {
        // Accepts day-period oxygen replies, including those onOxygenData builds from a live
        // reading for today.
        if (period == 0 && dataType == 106) {
            String date = healthOxygenDetailData.getDate();
            int count = healthOxygenDetailData.getCount();
            LogUtils.info(getClass().getSimpleName(), "onResponseDayOxygenData = " + date + " ; " + count);
            if (count == todayIndex) {
                oxygenDetailData = healthOxygenDetailData;
            }
            View oxygenItemView = createOxygenItemView(healthOxygenDetailData);
            addDetailView(oxygenItemView, date, count);
        }
    }

    @Override
    public void showBloodSummary(HealthBloodDetailData healthBloodDetailData) {
        // Accepts day-period blood replies, including those onBloodData builds from a live reading
        // for today.
        if (period == 0 && dataType == 105) {
            String date = healthBloodDetailData.getDate();
            int count = healthBloodDetailData.getCount();
            LogUtils.info(getClass().getSimpleName(), "onResponseDayBloodData = " + date + " ; " + count);
            if (count == todayIndex) {
                bloodDetailData = healthBloodDetailData;
            }
            View bloodItemView = createBloodItemView(healthBloodDetailData);
            addDetailView(bloodItemView, date, count);
        }
    }

    @Override
    public void showBloodDetail(HealthBloodDetailData healthBloodDetailData) {
        // Uses the same period filter as the other detail callbacks, with 105 for the month
        // period. A reply for todayIndex becomes the snapshot used by onBloodData.
        if (period == 1 || (period == 2 && dataType == 105)) {
            String date = healthBloodDetailData.getDate();
            int count = healthBloodDetailData.getCount();
            if (count == todayIndex) {
                bloodDetailData = healthBloodDetailData;
            }
            LogUtils.info(getClass().getSimpleName(), "onResponseWeekOrMonthBloodData = " + date + " ; " + count);
            View bloodItemView = createBloodItemView(healthBloodDetailData);
            addDetailView(bloodItemView, date, count);
        }
    }

    /**
     * Every show callback ends here, with count being the position the request carried. A new date
     * fills its slot and, during preload, triggers the request for the page before it. A known
     * date counts as a refresh of an existing page.
     */
    private void addDetailView(View view, String date, int count) {
        boolean isUpdate = false;
        //添加detail,已添加过的日期只刷新
        if (!loadedDates.contains(date)) {
            // Only new dates increase loadedCount, so live refreshes of today never advance the
            // preload chain.
            loadedDates.add(date);
            loadedCount++;
            pageDates[count] = date;
            pageViews[count] = view;
        } else {
            isUpdate = true;
        }
        // Five distinct dates is the preload threshold. Replies for 1000, 999, 998 and 997 each go
        // to the else branch and request the next lower slot. The reply for 996 reaches 5 and
        // hands the pages to the adapter.
        if (loadedCount >= 5) {
            if (isUpdate) {
                // A refresh replaces only the adapter's slot at count with the new view.
                adapter.setPageView(view, count);
                adapter.notifyDataSetChanged();
            } else {
                // A new page after preload hands over the whole array, including the slot just
                // filled by a backward swipe's request.
                adapter.setPageViews(pageViews);
                adapter.notifyDataSetChanged();
            }
            if (loadedCount <= 3) {
                viewPager.setCurrentItem(todayIndex);
            }
        } else {
            // During preload, a repeated date does nothing, neither updating the adapter nor
            // requesting the next page.
            if (!isUpdate) {
                // This step matches the one in onPageSelected: move the cursor back one period,
                // lower the slot index, and request again.
                if (period == 0) {
                    shiftToPreviousDay(selectDate);
                } else if (period == 1) {
                    shiftToPreviousDay(weekFirstDay);
                    updateWeekRange(selectDate);
                } else if (period == 2) {
                    shiftToPreviousDay(monthFirstDay);
                    updateMonthRange(selectDate);
                }
                baseItemIndex--;
                refreshChartData();
            }
        }
    }

    /**
     * 实时步数
     */
    @Override
    public void onStepData(StepData stepData) {
        // The base class handles the reading first. The code below only refreshes this fragment's
        // view of today's range.
        super.onStepData(stepData);
        long timestamp = stepData.getTimestamp();
        // In the day period, a reading dated today is turned into a fresh day detail for
        // todayIndex and sent through showStepSummary, which refreshes today's page.
        if (period == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))) {//日
            // lastPageIndex never rises, so this holds only until the first backward swipe, and it
            // also requires the step metric to be showing.
            if (lastPageIndex == todayIndex && dataType == 101) {
                if (presenter != null) {
                    showStepSummary(presenter.buildStepDetail(stepData, DateUtils.formatDate(new Date()), todayIndex));
                }
            }
        } else if (period == 1 && !TextUtils.isEmpty(weekStartDate) && !TextUtils.isEmpty(weekEndDate) &&
                DateUtils.parseToTimestamp(weekStartDate, "yyyy-MM-dd") <= timestamp &&
                weekEndDate.compareTo(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd")) >= 0) {
            // The start check compares the numeric timestamp with the parsed start date. The end
            // check compares dates as yyyy-MM-dd text, so a reading at any time on the last day
            // counts. A matching reading is saved with the today snapshot, and true marks the week
            // range.
            if (lastPageIndex == todayIndex && dataType == 101) {
                if (stepDetailData != null) {
                    if (presenter != null) {
                        presenter.saveStepDetail(stepData, stepDetailData, true, weekStartDate, weekEndDate, todayIndex);
                    }
                }
            }
        } else if (period == 2 && !TextUtils.isEmpty(monthEndDate) && !TextUtils.isEmpty(monthStartDate)
                && DateUtils.parseToTimestamp(monthStartDate, "yyyy-MM-dd") <= timestamp &&
                monthEndDate.compareTo(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd")) >= 0) {
            // This branch is the same as the week one but uses the fixed month bounds, with false
            // marking the month range. If today's step reply has not arrived, the null snapshot
            // skips the save.
            if (lastPageIndex == todayIndex && dataType == 101) {
                if (stepDetailData != null) {
                    if (presenter != null) {
                        presenter.saveStepDetail(stepData, stepDetailData, false, monthStartDate, monthEndDate, todayIndex);
                    }
                }
            }
        }
    }

    @Override
    public void onTiwenData(TiwenData tiwenData) {
        // The base class handles the reading first. Unlike onStepData, both range checks below
        // compare against numeric timestamps from DateUtils.parseToTimestamp.
        super.onTiwenData(tiwenData);
        long timestamp = tiwenData.getTimestamp();
        if (period == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))) {
            // Day period: a tiwen reading dated today is built into a fresh detail for todayIndex
            // and refreshes today's page through showTiwenSummary.
            if (lastPageIndex == todayIndex && dataType == 104) {
                if (presenter != null) {
                    showTiwenSummary(presenter.buildTiwenDetail(tiwenData, DateUtils.formatDate(new Date()), todayIndex));
                }
            }
        } else if (period == 1 && !TextUtils.isEmpty(weekStartDate) && !TextUtils.isEmpty(weekEndDate) &&
                DateUtils.parseToTimestamp(weekStartDate, "yyyy-MM-dd") <= timestamp &&
                DateUtils.parseToTimestamp(weekEndDate, "yyyy-MM-dd") >= timestamp) {
            // Week or month: a reading inside the fixed range is saved through the presenter with
            // today's snapshot, with true for week and false for month. This happens only while
            // the snapshot exists and no backward swipe has happened.
            if (lastPageIndex == todayIndex && dataType == 104) {
                if (tiwenDetailData != null) {
                    if (presenter != null) {
                        presenter.saveTiwenDetail(tiwenData, tiwenDetailData, true, weekStartDate, weekEndDate, todayIndex);
                    }
                }
            }
        } else if (period == 2 && !TextUtils.isEmpty(monthEndDate) && !TextUtils.isEmpty(monthStartDate) &&
                DateUtils.parseToTimestamp(monthStartDate, "yyyy-MM-dd") <= timestamp &&
                DateUtils.parseToTimestamp(monthEndDate, "yyyy-MM-dd") >= timestamp) {
            if (lastPageIndex == todayIndex && dataType == 104) {
                if (tiwenDetailData != null) {
                    if (presenter != null) {
                        presenter.saveTiwenDetail(tiwenData, tiwenDetailData, false, monthStartDate, monthEndDate, todayIndex);
                    }
                }
            }
        }
    }

    @Override
    public void onHeartData(HeartData heartData) {
        // The base class handles the reading first. The branches then follow the same pattern as
        // onTiwenData, gated on dataType 103 and the heart snapshot.
        super.onHeartData(heartData);
        long timestamp = heartData.getTimestamp();
        if (period == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))) {
            // A heart reading dated today is built into a fresh detail for todayIndex and
            // refreshes today's page through showHeartSummary.
            if (lastPageIndex == todayIndex && dataType == 103) {
                if (presenter != null) {
                    showHeartSummary(presenter.buildHeartDetail(heartData, DateUtils.formatDate(new Date()), todayIndex));
                }
            }
        } else if (period == 1 && !TextUtils.isEmpty(weekStartDate) && !TextUtils.isEmpty(weekEndDate) &&
                DateUtils.parseToTimestamp(weekStartDate, "yyyy-MM-dd") <= timestamp &&
                DateUtils.parseToTimestamp(weekEndDate, "yyyy-MM-dd") >= timestamp) {
            if (lastPageIndex == todayIndex && dataType == 103) {
                if (heartDetailData != null) {
                    if (presenter != null) {
                        presenter.saveHeartDetail(heartData, heartDetailData, true, weekStartDate, weekEndDate, todayIndex);
                    }
                }
            }
        } else if (period == 2 && !TextUtils.isEmpty(monthEndDate) && !TextUtils.isEmpty(monthStartDate) &&
                DateUtils.parseToTimestamp(monthStartDate, "yyyy-MM-dd") <= timestamp &&
                DateUtils.parseToTimestamp(monthEndDate, "yyyy-MM-dd") >= timestamp) {
            if (lastPageIndex == todayIndex && dataType == 103) {
                if (heartDetailData != null) {
                    if (presenter != null) {
                        presenter.saveHeartDetail(heartData, heartDetailData, false, monthStartDate, monthEndDate, todayIndex);
                    }
                }
            }
        }
    }

    @Override
    public void onOxygenData(OxygenData oxygenData) {
        // The base class handles the reading first. The branches then follow the same pattern as
        // onTiwenData, gated on dataType 106 and the oxygen snapshot.
        super.onOxygenData(oxygenData);
        long timestamp = oxygenData.getTimestamp();
        if (period == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))) {
            // An oxygen reading dated today is built into a fresh detail for todayIndex and
            // refreshes today's page through showOxygenSummary.
            if (lastPageIndex == todayIndex && dataType == 106) {
                if (presenter != null) {
                    showOxygenSummary(presenter.buildOxygenDetail(oxygenData, DateUtils.formatDate(new Date()), todayIndex));
                }
            }
        } else if (period == 1 && !TextUtils.isEmpty(weekStartDate) && !TextUtils.isEmpty(weekEndDate) &&
                DateUtils.parseToTimestamp(weekStartDate, "yyyy-MM-dd") <= timestamp &&
                DateUtils.parseToTimestamp(weekEndDate, "yyyy-MM-dd") >= timestamp) {
            if (lastPageIndex == todayIndex && dataType == 106) {
                if (oxygenDetailData != null) {
                    if (presenter != null) {
                        presenter.saveOxygenDetail(oxygenData, oxygenDetailData, true, weekStartDate, weekEndDate, todayIndex);
                    }
                }
            }
        } else if (period == 2 && !TextUtils.isEmpty(monthEndDate) && !TextUtils.isEmpty(monthStartDate) &&
                DateUtils.parseToTimestamp(monthStartDate, "yyyy-MM-dd") <= timestamp &&
                DateUtils.parseToTimestamp(monthEndDate, "yyyy-MM-dd") >= timestamp) {
            if (lastPageIndex == todayIndex && dataType == 106) {
                if (oxygenDetailData != null) {
                    if (presenter != null) {
                        presenter.saveOxygenDetail(oxygenData, oxygenDetailData, false, monthStartDate, monthEndDate, todayIndex);
                    }
                }
            }
        }
    }

    @Override
    public void onBloodData(BloodData bloodData) {
        // The base class handles the reading first. The branches then follow the same pattern as
        // onTiwenData, gated on dataType 105 and the blood snapshot.
        super.onBloodData(bloodData);
        long timestamp = bloodData.getTimestamp();
        if (period == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))) {
            // A blood reading dated today is built into a fresh detail for todayIndex and
            // refreshes today's page through showBloodSummary.
            if (lastPageIndex == todayIndex && dataType == 105) {
                if (presenter != null) {
                    showBloodSummary(presenter.buildBloodDetail(bloodData, DateUtils.formatDate(new Date()), todayIndex));
                }
            }
        } else if (period == 1 && !TextUtils.isEmpty(weekStartDate) && !TextUtils.isEmpty(weekEndDate) &&
                DateUtils.parseToTimestamp(weekStartDate, "yyyy-MM-dd") <= timestamp &&
                DateUtils.parseToTimestamp(weekEndDate, "yyyy-MM-dd") >= timestamp) {
            if (lastPageIndex == todayIndex && dataType == 105) {
                if (bloodDetailData != null) {
                    if (presenter != null) {
                        presenter.saveBloodDetail(bloodData, bloodDetailData, true, weekStartDate, weekEndDate, todayIndex);
                    }
                }
            }
        } else if (period == 2 && !TextUtils.isEmpty(monthEndDate) && !TextUtils.isEmpty(monthStartDate) &&
                DateUtils.parseToTimestamp(monthStartDate, "yyyy-MM-dd") <= timestamp &&
                DateUtils.parseToTimestamp(monthEndDate, "yyyy-MM-dd") >= timestamp) {
            if (lastPageIndex == todayIndex && dataType == 105) {
                if (bloodDetailData != null) {
                    if (presenter != null) {
                        presenter.saveBloodDetail(bloodData, bloodDetailData, false, monthStartDate, monthEndDate, todayIndex);
                    }
                }
            }
        }
    }

    /**
     * 创建stepView
     */
    private View createStepItemView(HealthStepDetailData healthStepDetailData) {
        LogUtils.debug(TAG, "initStepView = " + healthStepDetailData.toString());
        // The view is inflated without a parent, so the adapter decides where it is attached.
        View currentView = LayoutInflater.from(context).inflate(R.layout.layout_step_detail_item, null, false);
        ((TextView) currentView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.max_step);
        ((TextView) currentView.findViewById(R.id.detail_second_tv_unit)).setText(metricUnits ? R.string.kilometers : R.string.string_distance_unit_metric);
        ((TextView) currentView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.duration_minute);
        ((TextView) currentView.findViewById(R.id.detail_four_tv_unit)).setText(R.string.consumption);
        ((TextView) currentView.findViewById(R.id.detail_first_tv)).setText(String.valueOf(healthStepDetailData.getStep()));
        // In imperial mode the distance is multiplied by 0.62137, so 5.0 shows as "3.11". The
        // third value is Math.round(distance * 15.0) on the unconverted distance, so 2.4 shows as
        // 36.
        double distance = healthStepDetailData.getDistance();
        ((TextView) currentView.findViewById(R.id.detail_second_tv)).setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(metricUnits ? distance : distance * 0.62137)));
        ((TextView) currentView.findViewById(R.id.detail_third_tv)).setText(String.valueOf(Math.round(distance * 15.0)));
        ((TextView) currentView.findViewById(R.id.detail_four_tv)).setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(healthStepDetailData.getCalorie())));
        // Chart mode 0, 1 or 2 matches period. Any other period leaves the chart's default mode.
        ColumnChartView stepChartView = currentView.findViewById(R.id.detail_step_columnChartView);
        if (period == 0) {
            stepChartView.setMode(0);
        } else if (period == 1) {
            stepChartView.setMode(1);
        } else if (period == 2) {
            stepChartView.setMode(2);
        }
        ((TextView) currentView.findViewById(R.id.total_title_tv)).setTextColor(context.getResources().getColor(R.color.color_EEA82C));
        ((TextView) currentView.findViewById(R.id.total_title_tv)).setText(String.valueOf(healthStepDetailData.getStep()));
        ((TextView) currentView.findViewById(R.id.total_title_tv_unit)).setText(R.string.step_unit);
        // The scale comes from the data's own maximum. The title repeats the step total.
        stepChartView.setMaxValue(healthStepDetailData.getMaxStep());
        stepChartView.setHistogramData(healthStepDetailData.getDataList());
        stepChartView.refresh();
        return currentView;
    }

    /**
     * 创建HeartView
     */
    private View createHeartItemView(HealthHeartDetailData healthHeartDetailData) {
        View currentView = LayoutInflater.from(context).inflate(R.layout.layout_heart_detail_item, null, false);
        ((TextView) currentView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.avg_heart_once);
        ((TextView) currentView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.max_heart_once);
        ((TextView) currentView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.min_heart_once);
        // INVISIBLE hides the fourth cell but keeps its space, so the three remaining cells keep
        // their positions.
        currentView.findViewById(R.id.detail_four_ll).setVisibility(View.INVISIBLE);
        ((TextView) currentView.findViewById(R.id.detail_first_tv)).setText(String.valueOf(healthHeartDetailData.getAvgHeart()));
        ((TextView) currentView.findViewById(R.id.detail_second_tv)).setText(String.valueOf(healthHeartDetailData.getMaxHeart()));
        ((TextView) currentView.findViewById(R.id.detail_third_tv)).setText(String.valueOf(healthHeartDetailData.getMinHeart()));
        currentView.findViewById(R.id.heart_title_time).setVisibility(View.GONE);
        ((TextView) currentView.findViewById(R.id.heart_title_heart)).setText(String.valueOf(healthHeartDetailData.getHeart()));
        ColumnChartView heartChartView = currentView.findViewById(R.id.detail_heart_columnChartView);
        if (period == 0) {
            heartChartView.setMode(0);
        } else if (period == 1) {
            heartChartView.setMode(1);
        } else if (period == 2) {
            heartChartView.setMode(2);
        }
        heartChartView.setFirstLineValue(healthHeartDetailData.getData());
        // Without a positive maximum, for example when there are no readings, the scale falls back
        // to 200.
        if (healthHeartDetailData.getMaxHeart() > 0) {
            heartChartView.setMaxValue(healthHeartDetailData.getMaxHeart());
        } else {
            heartChartView.setMaxValue(200);
        }
        heartChartView.refresh();
        return currentView;
    }

    /**
     * 创建tiwenView
     */
    private View createTiwenItemView(HealthTiwenDetailData healthTiwenDetailData) {
        View currentView = LayoutInflater.from(context).inflate(R.layout.layout_tiwen_detail_item, null, false);
        ((TextView) currentView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.avg_tiwen_once);
        ((TextView) currentView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.max_tiwen_once);
        ((TextView) currentView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.min_tiwen_once);
        currentView.findViewById(R.id.detail_four_ll).setVisibility(View.INVISIBLE);
        // The average and current values go through HexUtil.formatDecimal with 1, while maximum
        // and minimum are printed with String.valueOf.
        String s = HexUtil.formatDecimal(1, healthTiwenDetailData.getAvgTiwen());
        ((TextView) currentView.findViewById(R.id.detail_first_tv)).setText(s);
        ((TextView) currentView.findViewById(R.id.detail_second_tv)).setText(String.valueOf(healthTiwenDetailData.getMaxTiwen()));
        ((TextView) currentView.findViewById(R.id.detail_third_tv)).setText(String.valueOf(healthTiwenDetailData.getMinTiwen()));
        currentView.findViewById(R.id.heart_title_time).setVisibility(View.GONE);
        String s1 = HexUtil.formatDecimal(1, healthTiwenDetailData.getTiwen());
        ((TextView) currentView.findViewById(R.id.heart_title_heart)).setText(s1);
        ColumnChartViewNew tiwenColumnChartView = currentView.findViewById(R.id.detail_tiwen_columnChartView);
        if (period == 0) {
            tiwenColumnChartView.setMode(0);
        } else if (period == 1) {
            tiwenColumnChartView.setMode(1);
        } else if (period == 2) {
            tiwenColumnChartView.setMode(2);
        }
        tiwenColumnChartView.setFirstLineValue(healthTiwenDetailData.getData());
        // Adds 8 of headroom above the maximum, so a maximum of 30 gives a scale of 38. If no
        // positive maximum exists, the scale is 45.
        if (healthTiwenDetailData.getMaxTiwen() > 0) {
            tiwenColumnChartView.setMaxValue(healthTiwenDetailData.getMaxTiwen() + 8);
        } else {
            tiwenColumnChartView.setMaxValue(45);
        }
        tiwenColumnChartView.refresh();
        return currentView;
    }

    /**
     * 创建BloodView
     */
    private View createBloodItemView(HealthBloodDetailData healthBloodDetailData) {
        View currentView = LayoutInflater.from(context).inflate(R.layout.layout_blood_detail_item, null, false);
        ((TextView) currentView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.avg_sbp_once);
        ((TextView) currentView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.avg_dbp_once);
        ((TextView) currentView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.max_sbp_once);
        ((TextView) currentView.findViewById(R.id.detail_four_tv_unit)).setText(R.string.max_dbp_once);
        ((TextView) currentView.findViewById(R.id.detail_five_tv_unit)).setText(R.string.min_sbp_once);
        ((TextView) currentView.findViewById(R.id.detail_six_tv_unit)).setText(R.string.min_dbp_once);
        ((TextView) currentView.findViewById(R.id.detail_first_tv)).setText(String.valueOf(healthBloodDetailData.getAvgSBP()));
        ((TextView) currentView.findViewById(R.id.detail_second_tv)).setText(String.valueOf(healthBloodDetailData.getAvgDBP()));
        ((TextView) currentView.findViewById(R.id.detail_third_tv)).setText(String.valueOf(healthBloodDetailData.getMaxSBP()));
        ((TextView) currentView.findViewById(R.id.detail_four_tv)).setText(String.valueOf(healthBloodDetailData.getMaxDBP()));
        ((TextView) currentView.findViewById(R.id.detail_five_tv)).setText(String.valueOf(healthBloodDetailData.getMinSBP()));
        ((TextView) currentView.findViewById(R.id.detail_six_tv)).setText(String.valueOf(healthBloodDetailData.getMinDBP()));
        ((TextView) currentView.findViewById(R.id.total_sbp_tv)).setText(String.valueOf(healthBloodDetailData.getSbp()));
        ((TextView) currentView.findViewById(R.id.total_dbp_tv)).setText(String.valueOf(healthBloodDetailData.getDbp()));
        ColumnChartView bloodChartView = currentView.findViewById(R.id.detail_blood_columnChartView);
        // Blood draws two series: getData on the first histogram and getData2 on the second. Both
        // share the fixed scale of 220.
        bloodChartView.setShowHistogram2(true);
        if (period == 0) {
            bloodChartView.setMode(0);
        } else if (period == 1) {
            bloodChartView.setMode(1);
        } else if (period == 2) {
            bloodChartView.setMode(2);
        }
        bloodChartView.setHistogramData(healthBloodDetailData.getData());
        bloodChartView.setHistogramData2(healthBloodDetailData.getData2());
        bloodChartView.setMaxValue(220);
        bloodChartView.refresh();
        return currentView;
    }

    /**
     * 创建OxygenView
     */
    private View createOxygenItemView(HealthOxygenDetailData healthOxygenDetailData) {
        View currentView = LayoutInflater.from(context).inflate(R.layout.layout_oxygen_detail_item, null, false);
        ((TextView) currentView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.avg_oxygen_once);
        ((TextView) currentView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.max_oxygen_once);
        ((TextView) currentView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.min_oxygen_once);
        currentView.findViewById(R.id.detail_four_ll).setVisibility(View.INVISIBLE);
        ((TextView) currentView.findViewById(R.id.detail_first_tv)).setText(String.valueOf(healthOxygenDetailData.getAvgOxygen()));
        ((TextView) currentView.findViewById(R.id.detail_second_tv)).setText(String.valueOf(healthOxygenDetailData.getMaxOxygen()));
        ((TextView) currentView.findViewById(R.id.detail_third_tv)).setText(String.valueOf(healthOxygenDetailData.getMinOxygen()));
        currentView.findViewById(R.id.heart_title_time).setVisibility(View.GONE);
        ((TextView) currentView.findViewById(R.id.heart_title_heart)).setText(String.valueOf(healthOxygenDetailData.getOxygen()));
        ColumnChartView oxygenChartView = currentView.findViewById(R.id.detail_oxygen_columnChartView);
        if (period == 0) {
            oxygenChartView.setMode(0);
        } else if (period == 1) {
            oxygenChartView.setMode(1);
        } else if (period == 2) {
            oxygenChartView.setMode(2);
        }
        oxygenChartView.setFirstLineValue(healthOxygenDetailData.getData());
        // Oxygen uses a fixed scale of 100, whatever the data's maximum is.
        oxygenChartView.setMaxValue(100);
        oxygenChartView.refresh();
        return currentView;
    }

    /**
     * 创建SleepView
     */
    private View createSleepItemView(HealthSleepDetailData healthSleepDetailData) {
        View currentView = LayoutInflater.from(context).inflate(R.layout.layout_sleep_detail_item, null, false);

        ((TextView) currentView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.deep_sleep_duration);
        ((TextView) currentView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.light_sleep_duration);
        ((TextView) currentView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.sleep_duration);
        ((TextView) currentView.findViewById(R.id.detail_four_tv_unit)).setText(R.string.awake_duration);

        // Each duration is in minutes and is split by 60 into zero-padded hours and minutes, so
        // 125 gives "02:05". Padding sets only a minimum width, so 6000 gives "100:00".
        String deepSleepHourStr = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getDeepSleep() / 60);
        String deepSleepMinStr = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getDeepSleep() % 60);
        String deepSleep = deepSleepHourStr + ":" + deepSleepMinStr;

        String lightSleepHourStr = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getLightSleep() / 60);
        String lightSleepMinStr = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getLightSleep() % 60);
        String lightSleep = lightSleepHourStr + ":" + lightSleepMinStr;

        String awakeTimeHourStr = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getAwakeTime() / 60);
        String awakeTimeMinStr = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getAwakeTime() % 60);
        String awakeTime = awakeTimeHourStr + ":" + awakeTimeMinStr;

        String sleepTimeHour = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getSleepTime() / 60);
        String sleepTimeMin = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getSleepTime() % 60);
        String sleepTime = sleepTimeHour + ":" + sleepTimeMin;

        ((TextView) currentView.findViewById(R.id.detail_first_tv)).setText(deepSleep);
        ((TextView) currentView.findViewById(R.id.detail_second_tv)).setText(lightSleep);
        ((TextView) currentView.findViewById(R.id.detail_third_tv)).setText(sleepTime);
        ((TextView) currentView.findViewById(R.id.detail_four_tv)).setText(awakeTime);

        SleepChartView sleepChartView = currentView.findViewById(R.id.detail_sleepChartView);
        SleepHistogramView sleepHistogramView = currentView.findViewById(R.id.detail_sleepHistogramView);
        // Day pages draw the sleep chart. Week and month pages draw the histogram instead, where
        // mode 0 means week and 1 means month, unlike the column charts' numbering. A null or
        // empty list clears the chart instead of setting values.
        if (period == 0) {
            sleepChartView.setVisibility(View.VISIBLE);
            sleepHistogramView.setVisibility(View.GONE);
            List<SleepChartView.SleepChartEntry> chartDataList = healthSleepDetailData.getChartDataList();
            if (chartDataList != null && chartDataList.size() > 0) {
                sleepChartView.setValue(chartDataList);
            } else {
                sleepChartView.clearData();
            }
        } else {
            sleepChartView.setVisibility(View.GONE);
            sleepHistogramView.setVisibility(View.VISIBLE);
            if (period == 1) {
                sleepHistogramView.setMode(0);//周
            } else {
                sleepHistogramView.setMode(1);//月
            }
            List<SleepHistogramView.SleepHistogramEntry> histogramDataList = healthSleepDetailData.getHistogramDataList();
            if (histogramDataList != null && histogramDataList.size() > 0) {
                sleepHistogramView.setValue(histogramDataList);
            } else {
                sleepHistogramView.clearData();
            }
        }

        // The total uses the same split with "h" and "m" suffixes, so 455 gives "07h 35m". The
        // separate unit label is hidden because the text already carries the units.
        String sleepTimeStr = String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getSleepTime() / 60)
                + "h " + String.format(Locale.getDefault(), "%02d", healthSleepDetailData.getSleepTime() % 60) + "m";
        ((TextView) currentView.findViewById(R.id.total_title_tv)).setTextColor(context.getResources().getColor(R.color.color_6161ED));
        ((TextView) currentView.findViewById(R.id.total_title_tv)).setText(sleepTimeStr);
        currentView.findViewById(R.id.total_title_tv_unit).setVisibility(View.GONE);
        return currentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_detail;
    }

    /**
     * The "type" and "position" keys are exactly the ones initView reads into dataType and period.
     */
    public static HealthDetailFragment newInstance(int type, int position) {
        HealthDetailFragment fragment = new HealthDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInvisible() {
    }
}
