/*
 * Shows sport records for a chosen day, week or month, with totals, a sport type filter and
 * deletion of single records. Tab selection, the arrow buttons and the type popup change the date
 * mode, the range or the filter. Each change then runs updateDateLabel and loadSportData, which
 * ask the presenter for records. The presenter answers through showSportList, showError,
 * showSportTypes and showSportEmpty, which fill the shared sportDetails list the adapter draws and
 * the sportTypeList the popup shows. Each mode keeps its own range in separate fields, so
 * switching tabs returns to that mode's last range, and initDates must run before any label or
 * load because every date field starts null.
 */
package com.belvinor.www.fireboltt.mvp.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.SportAdapter;
import com.belvinor.www.fireboltt.adapter.SportTypePopupAdapter;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataFragment;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.sport.SportTypeEntity;
import com.belvinor.www.fireboltt.contract.SportView;
import com.belvinor.www.fireboltt.contract.SyncPresenter;
import com.belvinor.www.fireboltt.mvp.presenter.SportDataPresenter;
import com.belvinor.www.fireboltt.mvp.view.activity.MapActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.RealGpsDataMapActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.SportDetailActivity;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.DensityUtils;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.widgets.ListPopupWindow;
import com.belvinor.www.fireboltt.widgets.SlideRecyclerView;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Sport Fragment
 */
public class SportFragment extends BaseBluetoothDataFragment<SyncPresenter> implements SportView, OnTabSelectListener, SportAdapter.OnItemClickListener {

    private static final String TAG = SportFragment.class.getSimpleName();

    /**
     * Selected day in "day" mode.
     */
    private String selectedDay;
    /**
     * Date string recorded when loadData last ran; onResume compares it with the current date and
     * reruns loadData once the day has changed, which moves every range and navigation limit
     * forward.
     */
    private String today;

    /**
     * Start and end dates of current week (used in "week" mode).
     */
    private String weekStartDay;
    /**
     * Both week fields are always rewritten together by updateWeekRange, never one alone.
     */
    private String weekEndDay;

    /**
     * Formatter used for display and navigation.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * RecyclerView that shows the list of sport items.
     */
    private SlideRecyclerView sportRecyclerView;

    /**
     * Shows currently selected date/date-range in UI.
     */
    private TextView selectDayTv;

    /**
     * Adapter that binds sport details into RecyclerView.
     */
    private SportAdapter sportAdapter;

    /**
     * Dropdown list under sport type selector.
     */
    private ListPopupWindow typePopup;

    /**
     * Summary values of selected metrics.
     */
    private TextView totalDistanceTv;
    private TextView totalCountTv;
    private TextView totalDurationTv;
    private TextView totalCalorieTv;

    /**
     * These unit labels get ScrollingMovementMethod in initView so text longer than the view can
     * be scrolled.
     */
    private TextView distanceUnitTv;
    private TextView countUnitTv;
    private TextView timeUnitTv;
    private TextView calorieUnitTv;

    /**
     * Selected sport type filter, -1 for all types.
     */
    private int selectedSportType = -1;

    /**
     * Right-arrow limits, set only in initDates: the timestamps of today, of the last day of the
     * current week and of the last day of the current month. Moving forward is refused once the
     * day after the shown range would pass the matching limit.
     */
    private long maxDayMillis;
    private long maxWeekMillis;
    private long maxMonthMillis;

    /**
     * Adapter/dataset for sport detail list.
     */
    private List<SportDetailData> sportDetails = new ArrayList<>();
    /**
     * Entries for the filter popup; showSportEmpty, onBindResponse and showSportTypes each clear
     * it and put the "all" entry with type -1 at position 0.
     */
    private List<SportTypeEntity> sportTypeList = new ArrayList<>();

    /**
     * 0 is day, 1 week and 2 month, the same as the tab positions set in initView; it starts at 0,
     * so the screen opens in day mode.
     */
    private int dateMode;

    /**
     * Start and end dates of current month (used in "month" mode).
     */
    private String monthStartDay;
    private String monthEndDay;

    /**
     * Empty-state UI when there is no data.
     */
    private ConstraintLayout emptyLayout;
    private TextView emptyDescTv;

    private TextView realGpsMapTv;
    private TextView sportTypeTv;
    private ImageView sportTypeIv;

    /**
     * If parsing fails the calendar keeps the current time, so the result is the day before now
     * rather than before currentDay.
     */
    private String getPreviousDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(dateFormat.parse(currentDay)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, -1);   // move to previous day
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Any day of a month gives the same range, so callers may pass a day just outside the current
     * range to move a whole month. On a parse failure both month fields keep their previous
     * values.
     */
    private void updateMonthRange(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(dateFormat.parse(date)));
            Date monthStartDate = DateUtils.getFirstDayOfMonth(calendar.getTime());
            monthStartDay = dateFormat.format(monthStartDate);

            Date monthEndDate = DateUtils.getLastDayOfMonth(calendar.getTime());
            monthEndDay = dateFormat.format(monthEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LogUtils.info(TAG, "mMonthStartDay = " + monthStartDay + " ; mMonthEndDay = " + monthEndDay);
    }

    /**
     * Calendar.add rolls over month and year ends, so the day after the last day of a month is the
     * first day of the next.
     */
    private String getNextDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(dateFormat.parse(currentDay)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, 1);    // move to next day
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Works like updateMonthRange with the week bounds DateUtils gives; a failed parse leaves both
     * week fields unchanged.
     */
    private void updateWeekRange(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(dateFormat.parse(date)));
            Date weekStartDate = DateUtils.getFirstDayOfWeek(calendar.getTime());
            weekStartDay = dateFormat.format(weekStartDate);

            Date weekEndDate = DateUtils.getLastDayOfWeek(calendar.getTime());
            weekEndDay = dateFormat.format(weekEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LogUtils.info(TAG, "mWeekStartDay = " + weekStartDay + " ; mWeekEndDay = " + weekEndDay);
    }

    /**
     * Initializes date ranges on screen entry.
     */
    private void initDates() {
        selectedDay = DateUtils.formatDate(new Date());
        today = selectedDay;

        updateWeekRange(selectedDay);
        updateMonthRange(selectedDay);

        // The limits come from the ranges that contain today, so they stay fixed until loadData
        // runs again.
        maxDayMillis = DateUtils.parseToTimestamp(selectedDay, "yyyy-MM-dd");
        maxWeekMillis = DateUtils.parseToTimestamp(weekEndDay, "yyyy-MM-dd");
        maxMonthMillis = DateUtils.parseToTimestamp(monthEndDay, "yyyy-MM-dd");
    }

    /**
     * Updates the date label for the selected mode (day/week/month).
     */
    @SuppressLint("SetTextI18n")
    private void updateDateLabel() {
        if (dateMode == 0) {
            // day mode: display as yyyy/MM/dd
            selectDayTv.setText(selectedDay.replace("-", "/"));
        } else if (dateMode == 1) {
            selectDayTv.setText(weekStartDay.replace("-", "/") + "-" + weekEndDay.replace("-", "/"));
            // week mode: display date range
        } else if (dateMode == 2) {
            // Year is taken from the start date and month from the end date; both lie in the same
            // month, so the label reads as year and month, e.g. "yyyy-MM".
            selectDayTv.setText(monthStartDay.split("-")[0] + "-" + monthEndDay.split("-")[1]);
            // month mode: display year-month
        }
    }

    private void onSportTypeSelected(List<SportTypeEntity> data, int position) {
        // The type comes from sportTypeList and the name from data at the same position; data is
        // the list the popup adapter was built with in bindTypeList. The reload is requested
        // before the popup is dismissed.
        selectedSportType = sportTypeList.get(position).getType();
        sportTypeTv.setText(data.get(position).getSportName());
        loadSportData();
        typePopup.dismiss();
    }

    private void bindTypeList(View view, int layoutId) {
        RecyclerView list = view.findViewById(R.id.popup_data_list);
        // A new adapter is built each time the popup binds, so it reflects the current
        // sportTypeList, and selectedSportType lets it mark the active filter.
        SportTypePopupAdapter adapter = new SportTypePopupAdapter(getContext(), sportTypeList, selectedSportType);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener(this::onSportTypeSelected);
    }

    private void resetTypeArrow() {
        // Set as the popup's dismiss listener in showTypePopup, turning the arrow back down after
        // it was switched up when the popup opened.
        sportTypeIv.setImageResource(R.mipmap.icon_down);
    }

    /**
     * -1 (all types) goes through loadSportDetails and any other type through loadSportDetailsOfType with that
     * type. Day mode passes selectedDay as both bounds. Nothing loads while presenter is null.
     */
    private void loadSportData() {
        if (presenter != null) {
            if (dateMode == 0) {
                if (selectedSportType == -1) {
                    presenter.loadSportDetails(selectedDay, selectedDay);
                } else {
                    presenter.loadSportDetailsOfType(selectedDay, selectedDay, selectedSportType);
                }
            } else if (dateMode == 1) {
                if (selectedSportType == -1) {
                    presenter.loadSportDetails(weekStartDay, weekEndDay);
                } else {
                    presenter.loadSportDetailsOfType(weekStartDay, weekEndDay, selectedSportType);
                }
            } else if (dateMode == 2) {
                if (selectedSportType == -1) {
                    presenter.loadSportDetails(monthStartDay, monthEndDay);
                } else {
                    presenter.loadSportDetailsOfType(monthStartDay, monthEndDay, selectedSportType);
                }
            }
        }
    }

    /**
     * Opens dropdown list for sport type filtering.
     */
    private void showTypePopup(View anchorView) {
        // Returning while open stops a second popup being built over the first and replacing the
        // typePopup reference.
        if (typePopup != null && typePopup.isShowing()) {
            return;
        }

        ListPopupWindow.ListPopupBuilder builder = new ListPopupWindow.ListPopupBuilder(getContext());
        builder.setBackgroundAlpha(0.95f);
        builder.setLayoutId(R.layout.popup_list);
        // Height is 50 dp per entry, capped at six entries: 3 types give 150 dp and 9 types give
        // 300 dp.
        builder.setSize(
                WindowManager.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 50.0f) * (sportTypeList.size() <= 6 ? sportTypeList.size() : 6)
        );
        builder.setAnimationStyle(R.style.PopAnimDown);
        builder.setOnBindListener(this::bindTypeList);
        builder.setOutsideTouchable(true);

        typePopup = builder.build();
        typePopup.showAsDropDown(anchorView);
        typePopup.setOnDismissListener(this::resetTypeArrow);
        sportTypeIv.setImageResource(R.mipmap.icon_up);
    }

    @Override
    public void onDelete(List<SportDetailData> dataList, int position) {
        // The record is taken by position from the list the adapter passed in and then removed
        // from sportDetails as an object. The delete request goes to the presenter, while the row
        // leaves the screen at once without waiting for a reply.
        SportDetailData deleteSport = dataList.get(position);
        presenter.deleteSportDetail(deleteSport.getId());

        sportDetails.remove(deleteSport);
        sportAdapter.notifyDataSetChanged();

        sportRecyclerView.closeMenu();
        // Removing the last row swaps the list and its description for the empty layout; otherwise
        // the list stays visible.
        if (sportDetails.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);

            sportRecyclerView.setVisibility(View.GONE);
            emptyDescTv.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);

            sportRecyclerView.setVisibility(View.VISIBLE);
            emptyDescTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(List<SportDetailData> dataList, int position) {
        SportDetailData sportDetailData = dataList.get(position);
        // Records carrying GPS data (non-null and non-empty) open the map screen; all others open
        // the detail screen with the record's time, type and id.
        if (sportDetailData.getGpsDataFromJson() != null && !sportDetailData.getGpsDataFromJson().isEmpty()) {
            MapActivity.start(context, sportDetailData.getSportType(), sportDetailData.getId());
        } else {
            SportDetailActivity.start(context, sportDetailData.getSportTimes(),
                    sportDetailData.getSportType(), sportDetailData.getId());
        }
        dataList.get(position).toString();
    }

    @Override
    protected void loadData() {
        // Dates must be set before the label, which reads the ranges. The stored types are loaded
        // before the new range loads.
        initDates();
        updateDateLabel();
        if (presenter != null) {
            presenter.loadSportTypes();
        }
        loadSportData();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.j(true);
        immersionBar.Z(R.color.color_write);
        immersionBar.b0(true);
        immersionBar.C();
    }

    @Override
    public void showSportEmpty() {
        // Leaves only the "all" entry and clears the filter to -1, so the next load covers all
        // types.
        sportTypeList.clear();
        selectedSportType = -1;
        sportTypeList.add(new SportTypeEntity(-1, getString(R.string.string_all_sport)));
    }

    @Override
    public void onBindResponse() {
        // Does the same reset as showSportEmpty and also sets the type label back to "all";
        // nothing is reloaded here.
        super.onBindResponse();
        sportTypeTv.setText(getString(R.string.string_all_sport));
        selectedSportType = -1;
        sportTypeList.clear();
        sportTypeList.add(new SportTypeEntity(-1, getString(R.string.string_all_sport)));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        SegmentTabLayout sportDateTab = rootView.findViewById(R.id.sport_date_tabLayout);
        sportRecyclerView = rootView.findViewById(R.id.sport_list_recyclerView);
        selectDayTv = rootView.findViewById(R.id.sport_select_day_tv);
        realGpsMapTv = rootView.findViewById(R.id.tv_real_gps_map);

        totalDistanceTv = rootView.findViewById(R.id.total_distance_unit);
        totalCountTv = rootView.findViewById(R.id.total_count_value);
        totalDurationTv = rootView.findViewById(R.id.total_duration_value);
        totalCalorieTv = rootView.findViewById(R.id.total_calorie_value);

        sportTypeTv = rootView.findViewById(R.id.sport_type);
        sportTypeIv = rootView.findViewById(R.id.sport_type_iv);

        emptyLayout = rootView.findViewById(R.id.sport_list_empty_layout);
        emptyDescTv = rootView.findViewById(R.id.sport_list_desc);

        distanceUnitTv = rootView.findViewById(R.id.sport_sum_distance_unit);
        countUnitTv = rootView.findViewById(R.id.sport_sum_count_unit);
        timeUnitTv = rootView.findViewById(R.id.sport_sum_time_unit);
        calorieUnitTv = rootView.findViewById(R.id.sport_sum_calorie_unit);

        distanceUnitTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        countUnitTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        timeUnitTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        calorieUnitTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The order of these titles defines the dateMode values: day 0, week 1, month 2.
        sportDateTab.setTabData(new String[]{getString(R.string.string_day),
                getString(R.string.string_week),
                getString(R.string.string_month)});
        sportDateTab.setCurrentTab(dateMode);
        // Both arrows, the type text and icon, and the GPS link all go to onClick.
        rootView.findViewById(R.id.turn_right).setOnClickListener(this);
        rootView.findViewById(R.id.turn_left).setOnClickListener(this);
        sportTypeTv.setOnClickListener(this);
        sportTypeIv.setOnClickListener(this);
        realGpsMapTv.setOnClickListener(this);
        // The underline flag makes the GPS text look like a link.
        realGpsMapTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        realGpsMapTv.getPaint().setAntiAlias(true);

        sportDateTab.setOnTabSelectListener(this);

        // sportDetails is handed to the adapter, and this class only ever changes it in place
        // (clear, addAll, remove) followed by a notify call.
        sportAdapter = new SportAdapter(context, sportDetails);
        sportAdapter.setHasStableIds(true);
        sportAdapter.setOnItemClickListener(this);

        sportRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        sportRecyclerView.setAdapter(sportAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void showError() {
        super.showError();
        LogUtils.debug(TAG, "onResponseSportEmptyData");
        // Totals drop to zero strings; the old size is read before clear so the removal notice
        // covers every old row.
        totalDistanceTv.setText("0.0");
        totalCalorieTv.setText("0.0");
        totalCountTv.setText("0");
        totalDurationTv.setText("0");
        int size = sportDetails.size();
        sportDetails.clear();
        sportAdapter.notifyItemRangeRemoved(0, size);
        emptyLayout.setVisibility(View.VISIBLE);
        sportRecyclerView.setVisibility(View.GONE);
        emptyDescTv.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldLoadOnVisible() {
        return true;
    }

    @Override
    protected SyncPresenter createPresenter() {
        // The presenter receives this fragment so it can call back the show methods.
        return new SportDataPresenter(this);
    }

    @Override
    public void showSport(SportDetailData sportDetailData) {
        super.showSport(sportDetailData);
        long sportTimes = sportDetailData.getSportTimes();
        int sportType = sportDetailData.getSportType();
        // Day mode reloads only when the record's formatted date equals selectedDay and its type
        // passes the filter. For example, with filter 2 a record of type 5 reloads nothing.
        if (dateMode == 0 && !TextUtils.isEmpty(selectedDay) && selectedDay.equals(DateUtils.formatTimestamp(sportTimes, "yyyy-MM-dd"))) {
            if (selectedSportType == -1 || selectedSportType == sportType) {
                if (selectedSportType == -1) {
                    presenter.loadSportDetails(selectedDay, selectedDay);
                } else {
                    presenter.loadSportDetailsOfType(selectedDay, selectedDay, selectedSportType);
                }
                return;
            }
        }

        // The upper bound is the day after weekEndDay with a strict less-than, so a record at any
        // time on the end date itself still falls inside the week.
        if (dateMode == 1 && !TextUtils.isEmpty(weekStartDay) && !TextUtils.isEmpty(weekEndDay)
                && DateUtils.parseToTimestamp(weekStartDay, "yyyy-MM-dd") <= sportTimes
                && DateUtils.parseToTimestamp(getNextDay(weekEndDay), "yyyy-MM-dd") > sportTimes) {
            if (selectedSportType == -1 || selectedSportType == sportType) {
                if (selectedSportType == -1) {
                    presenter.loadSportDetails(weekStartDay, weekEndDay);
                } else {
                    presenter.loadSportDetailsOfType(weekStartDay, weekEndDay, selectedSportType);
                }
                return;
            }
        }

        // A record outside the shown range, or outside the filter, passes none of the three
        // checks, and the method ends without a reload.
        if (dateMode == 2 && !TextUtils.isEmpty(monthStartDay) && !TextUtils.isEmpty(monthEndDay)
                && DateUtils.parseToTimestamp(monthStartDay, "yyyy-MM-dd") <= sportTimes
                && DateUtils.parseToTimestamp(getNextDay(monthEndDay), "yyyy-MM-dd") > sportTimes) {
            if (selectedSportType == -1 || selectedSportType == sportType) {
                if (selectedSportType == -1) {
                    presenter.loadSportDetails(monthStartDay, monthEndDay);
                    return;
                } else {
                    presenter.loadSportDetailsOfType(monthStartDay, monthEndDay, selectedSportType);
                    return;
                }

            }
        }
    }

    @Override
    public void showSportList(List<SportDetailData> sportDetailDataList) {
        super.showSportList(sportDetailDataList);
        LogUtils.debug(TAG, "onResponseSportListData = " + sportDetailDataList.toString());
        // The list view is shown here for any incoming list; the empty layout is set up by
        // showError and onDelete.
        emptyLayout.setVisibility(View.GONE);
        sportRecyclerView.setVisibility(View.VISIBLE);
        emptyDescTv.setVisibility(View.VISIBLE);
        // Distance is summed and divided by 1000 and duration by 3600, each with one decimal.
        // Summed values of 2500 and 5400 show as "2.5" and "1.5"; calories show as summed and the
        // count is the number of records.
        double distanceSummary = 0;
        double calorieSummary = 0;
        int timeSummary = 0;

        for (SportDetailData sportData : sportDetailDataList) {
            timeSummary += sportData.getDuration();
            calorieSummary += sportData.getCalorie();
            distanceSummary += sportData.getDistance();
        }

        totalDistanceTv.setText(String.format(Locale.getDefault(), "%.1f", distanceSummary * 1.0 / 1000));

        totalCalorieTv.setText(String.format(Locale.getDefault(), "%.1f", calorieSummary));
        totalCountTv.setText(String.valueOf(sportDetailDataList.size()));
        totalDurationTv.setText(String.format(Locale.getDefault(), "%.1f", timeSummary * 1.0 / 3600));

        // Old rows are removed and notified before the new list is added, and the insertion
        // notification covers only the new count.
        int size = sportDetails.size();
        sportDetails.clear();
        sportAdapter.notifyItemRangeRemoved(0, size);

        sportDetails.addAll(sportDetailDataList);

        sportAdapter.notifyItemRangeInserted(0, sportDetailDataList.size());

        // The stored types are loaded again once the list is on screen.
        presenter.loadSportTypes();
    }

    @Override
    public void onVisible() {
        // Reloads the range and filter that are already shown, without resetting any dates.
        loadSportData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport;
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sport_type:
            case R.id.sport_type_iv:
                showTypePopup(sportTypeTv);
                break;
            case R.id.tv_real_gps_map:
                RealGpsDataMapActivity.start(getActivity());
                break;
            case R.id.turn_left:
                if (dateMode == 0) {
                    // Day mode steps back one day; week and month modes take the day before the
                    // current start and recompute the whole range around it, one full week or
                    // month back. There is no lower limit.
                    selectedDay = getPreviousDay(selectedDay);
                } else if (dateMode == 1) {
                    updateWeekRange(getPreviousDay(weekStartDay));
                } else if (dateMode == 2) {
                    updateMonthRange(getPreviousDay(monthStartDay));
                }
                updateDateLabel();
                loadSportData();
                break;
            case R.id.turn_right:
                if (dateMode == 0) {
                    // Each mode checks the day after its current end against its limit. On the
                    // current week, for example, that day lies after the week's last day, so a
                    // toast appears and the method returns with the range unchanged and nothing
                    // reloaded.
                    String nextDay = getNextDay(selectedDay);
                    if (DateUtils.parseToTimestamp(nextDay, "yyyy-MM-dd") > maxDayMillis) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedDay = nextDay;
                } else if (dateMode == 1) {
                    String nextDay = getNextDay(weekEndDay);
                    if (DateUtils.parseToTimestamp(nextDay, "yyyy-MM-dd") > maxWeekMillis) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateWeekRange(nextDay);
                } else if (dateMode == 2) {
                    String nextDay = getNextDay(monthEndDay);
                    if (DateUtils.parseToTimestamp(nextDay, "yyyy-MM-dd") > maxMonthMillis) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateMonthRange(nextDay);
                }
                updateDateLabel();
                loadSportData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the date differs from today, loadData resets selectedDay, every range and every
        // limit to the new day.
        if (!DateUtils.formatDate(new Date()).equals(today)) {
            loadData();
        }
    }

    @Override
    public void showSportTypes(List<SportDetailData> sportDetailData) {
        // Collects each distinct type once and sorts them ascending; records of types 3, 1, 3 give
        // popup entries all, 1, 3.
        List<Integer> cacheList = new ArrayList<>();
        for (int i = 0; i < sportDetailData.size(); i++) {
            if (!cacheList.contains(sportDetailData.get(i).getSportType())) {
                cacheList.add(sportDetailData.get(i).getSportType());
            }
        }

        Collections.sort(cacheList);

        sportTypeList.clear();
        // Rebuilding the list keeps the chosen filter, with the "all" entry first at position 0.
        sportTypeList.add(new SportTypeEntity(-1, getString(R.string.string_all_sport)));
        for (int i = 0; i < cacheList.size(); i++) {
            // The type value is used as an index into the sport_detail_type string array, so every
            // stored type must be a valid index there.
            sportTypeList.add(new SportTypeEntity(cacheList.get(i), getResources().getStringArray(R.array.sport_detail_type)[cacheList.get(i)]));
        }

    }

    @Override
    public void onTabSelect(int position) {
        // The position becomes dateMode directly; ranges are not recomputed, so each mode shows
        // the range it was last moved to.
        dateMode = position;
        updateDateLabel();
        loadSportData();
    }

    @Override
    public void onTabReselect(int position) {

    }
}
