/*
 * Turns stored health records (Tiwen, heart rate, blood pressure, oxygen, steps and sleep) into
 * chart-ready detail objects and hands them to the view. Each sync method asks the model for one
 * day or for a start-to-end range. It maps the first row, or the whole list, through a matching
 * build method, switches threads with RxSchedulers.applySchedulers and passes the result to a view
 * show method. When the list is null or empty, or the stream fails, it shows a result built from
 * empty input instead. Day builders place each sample on a minute-of-day axis, while range
 * builders put one bar per day on a zero-based day-of-week or day-of-month axis and total, average
 * and bound the values. The save methods take a range result built earlier, overwrite one day's
 * bar in place and show it again; all of them share the inherited model and view fields.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.BloodDetailData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.HeartDetailData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.OxygenDetailData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SleepDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.StepDetailData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.bean.dao.TiwenDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthBloodDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthHeartDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthOxygenDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthSleepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthStepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthTiwenDetailData;
import com.belvinor.www.fireboltt.contract.HealthDetailView;
import com.belvinor.www.fireboltt.contract.HealthSyncPresenter;
import com.belvinor.www.fireboltt.contract.HeartModel;
import com.belvinor.www.fireboltt.data.repository.ContactRepository;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.RxSchedulers;
import com.belvinor.www.fireboltt.widgets.ColumnChartView;
import com.belvinor.www.fireboltt.widgets.ColumnChartViewNew;
import com.belvinor.www.fireboltt.widgets.SleepChartView;
import com.belvinor.www.fireboltt.widgets.SleepHistogramView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads stored health data from the model and turns it into chart data for the health detail view.
 **/
public class HealthDataPresenter extends BaseDataPresenter<HeartModel, HealthDetailView> implements HealthSyncPresenter {
    public HealthDataPresenter(HealthDetailView baseView) {
        super(baseView);
    }

    @Override
    protected HeartModel createModel() {
        // The repository built here from the inherited context is the model that every sync method
        // queries; each query result is consumed through map, compose and subscribe.
        return new ContactRepository(context);
    }

    /**
     * Shows one day's Tiwen summary. Only the first row of the day's query is used, and the
     * subscription is handed to addDisposable. A null or empty list, or any error in the query or
     * the mapping, ends with a summary built from a blank TiwenData, so the view still gets a
     * result dated startDate.
     */
    @Override
    public void syncTiwen(String startDate, int count) {
        addDisposable(model
                .queryTiwenDataOfDay(startDate)
                .map(data -> {
                    // Rows after the first are not read.
                    if (data != null && data.size() > 0) {
                        return buildTiwenDetail(data.get(0), startDate, count);
                    } else {
                        // The blank row goes through the same builder, so the empty case still
                        // gets count, the slash-separated date and an empty chart list from one
                        // code path.
                        return buildTiwenDetail(new TiwenData(), startDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            // The result is delivered after the scheduler switch, so the view
                            // field is read again at that point and nothing is shown when it is
                            // null.
                            if (null != view) {
                                view.showTiwenSummary(detail);
                            }
                        },
                        throwable -> {
                            // The fallback is rebuilt from a blank row here because the failing
                            // step may never have produced a result to reuse.
                            if (null != view) {
                                view.showTiwenSummary(buildTiwenDetail(new TiwenData(), startDate, count));
                            }
                        }));
    }

    /**
     * Builds the one-day Tiwen summary and its chart points. Summary values pass through
     * Float.valueOf. The chart gets one point per detail sample, with x in minutes since midnight
     * as formatted by DateUtils and y the sample's Tiwen value. Count and date are only carried
     * through to the result.
     */
    @Override
    public HealthTiwenDetailData buildTiwenDetail(TiwenData rawData, String date, int count) {
        HealthTiwenDetailData data = new HealthTiwenDetailData();
        // Only the average is tested for null; when it is null all four summary values are set to
        // 0f and the other three getters are not read.
        if (rawData.getAvgTiwen() == null) {
            data.setAvgTiwen(0f);
            data.setMaxTiwen(0f);
            data.setMinTiwen(0f);
            data.setTiwen(0f);
        } else {
            data.setAvgTiwen(Float.valueOf(rawData.getAvgTiwen()));
            data.setMaxTiwen(Float.valueOf(rawData.getMaxTiwen()));
            data.setMinTiwen(Float.valueOf(rawData.getMinTiwen()));
            data.setTiwen(Float.valueOf(rawData.getTiwenRate()));
        }
        data.setCount(count);
        // Each "-" in the date becomes "/" for the label; the date is used only for this label,
        // never to filter samples.
        data.setDate(date.replace("-", "/"));
        List<ColumnChartViewNew.ValueBean> tiwenData = new ArrayList<>();
        // A zero timestamp leaves the chart list empty without reading the detail list, so
        // getTiwenDetails is only called on a row that carries a timestamp.
        if (rawData.getTimestamp() != 0) {
            List<TiwenDetailData> tiwenDetails = rawData.getTiwenDetails();
            // The raw samples are logged before conversion, so the detail list must be non-null
            // once the timestamp is set.
            LogUtils.info(HealthDataPresenter.class.getSimpleName(), "dealTiwenData = " + tiwenDetails.toString());
            for (TiwenDetailData detailData : tiwenDetails) {
                ColumnChartViewNew.ValueBean bean = new ColumnChartViewNew.ValueBean();
                // Hour and minute come from formatting the same timestamp twice, with the "HH" and
                // "mm" patterns, and are parsed back to ints.
                int hour = Integer.parseInt(DateUtils.formatTimestamp(detailData.getTimestamp(), "HH"));
                int minute = Integer.parseInt(DateUtils.formatTimestamp(detailData.getTimestamp(), "mm"));
                LogUtils.debug(HealthDataPresenter.class.getSimpleName(), "hour = " + hour + " ; minute = " + minute);
                // Minutes since midnight: a sample at 14:35 gives 14 * 60 + 35 = 875, so a full
                // day spans 0 to 1439.
                bean.setTime(hour * 60 + minute);
                bean.setData(Float.valueOf(detailData.getTiwen()));
                tiwenData.add(bean);
            }
            LogUtils.verbose(HealthDataPresenter.class.getSimpleName(), "dealTiwenData = " + tiwenData.toString());
        }
        // The list is set even when empty, so this method always returns a non-null chart list.
        data.setData(tiwenData);
        return data;
    }

    /**
     * Same shape as buildTiwenDetail, but the summary values are copied without conversion and the
     * detail samples are sorted before they become points.
     */
    @Override
    public HealthHeartDetailData buildHeartDetail(HeartData rawData, String date, int count) {
        HealthHeartDetailData data = new HealthHeartDetailData();
        data.setAvgHeart(rawData.getAvgHeart());
        data.setMaxHeart(rawData.getMaxHeart());
        data.setMinHeart(rawData.getMinHeart());
        data.setHeart(rawData.getHeartRate());
        data.setCount(count);
        data.setDate(date.replace("-", "/"));
        // Heart, blood, oxygen and step charts use ColumnChartView beans, while the Tiwen builders
        // use ColumnChartViewNew beans.
        List<ColumnChartView.ValueBean> heartData = new ArrayList<>();
        if (rawData.getTimestamp() != 0) {
            List<HeartDetailData> heartDetails = rawData.getHeartDetails();
            // Sorts the list from getHeartDetails in place by HeartDetailData's natural ordering,
            // so points follow that order rather than the query order; none of the other day
            // builders sort.
            Collections.sort(heartDetails);
            LogUtils.info(HealthDataPresenter.class.getSimpleName(), "dealHeartData = " + heartDetails.toString());
            for (HeartDetailData detailData : heartDetails) {
                ColumnChartView.ValueBean bean = new ColumnChartView.ValueBean();
                int hour = Integer.parseInt(DateUtils.formatTimestamp(detailData.getTimestamp(), "HH"));
                int minute = Integer.parseInt(DateUtils.formatTimestamp(detailData.getTimestamp(), "mm"));
                LogUtils.debug(HealthDataPresenter.class.getSimpleName(), "hour = " + hour + " ; minute = " + minute + " ; hr = " + detailData.getHeart());
                // Same minute-of-day x value as the Tiwen chart: a sample at 07:05 gives 7 * 60 +
                // 5 = 425.
                bean.setTime(hour * 60 + minute);
                bean.setData(detailData.getHeart());
                heartData.add(bean);
            }
            LogUtils.verbose(HealthDataPresenter.class.getSimpleName(), "dealHeartData = " + heartData.toString());
        }
        data.setData(heartData);
        return data;
    }

    /**
     * Builds the one-day blood pressure result from the row's two averages only. Sbp and the
     * systolic maximum and minimum all take the systolic average, and their diastolic counterparts
     * take the diastolic one. With averages of 120 and 80, every systolic field reads 120 and
     * every diastolic field reads 80.
     */
    @Override
    public HealthBloodDetailData buildBloodDetail(BloodData rawData, String date, int count) {
        HealthBloodDetailData data = new HealthBloodDetailData();
        data.setAvgSBP(rawData.getAvgSBP());
        data.setAvgDBP(rawData.getAvgDBP());
        data.setDbp(rawData.getAvgDBP());
        data.setSbp(rawData.getAvgSBP());
        data.setMaxSBP(rawData.getAvgSBP());
        data.setMaxDBP(rawData.getAvgDBP());
        data.setMinSBP(rawData.getAvgSBP());
        data.setMinDBP(rawData.getAvgDBP());
        data.setCount(count);
        data.setDate(date.replace("-", "/"));
        List<ColumnChartView.ValueBean> bloodSBP = new ArrayList<>();
        List<ColumnChartView.ValueBean> bloodDBP = new ArrayList<>();
        // Each sample becomes two points at the same minute, one in each list, so the systolic and
        // diastolic lists stay the same length and aligned index for index.
        if (rawData.getTimestamp() != 0) {
            List<BloodDetailData> bloodDetails = rawData.getBloodDetails();
            LogUtils.info(HealthDataPresenter.class.getSimpleName(), "dealBloodData = " + bloodDetails.toString());
            for (BloodDetailData detailData : bloodDetails) {
                ColumnChartView.ValueBean bean = new ColumnChartView.ValueBean();
                int hour = Integer.parseInt(DateUtils.formatTimestamp(detailData.getTimestamp(), "HH"));
                int minute = Integer.parseInt(DateUtils.formatTimestamp(detailData.getTimestamp(), "mm"));
                LogUtils.debug(HealthDataPresenter.class.getSimpleName(), "hour = " + hour + " ; minute = " + minute);
                int time = hour * 60 + minute;
                bean.setTime(time);
                bean.setData(detailData.getSBP());
                bloodSBP.add(bean);
                // A fresh bean is needed here: the first bean is already in bloodSBP, so setting
                // the diastolic value on it would overwrite the systolic point.
                bean = new ColumnChartView.ValueBean();
                bean.setTime(time);
                bean.setData(detailData.getDBP());
                bloodDBP.add(bean);
            }
            LogUtils.verbose(HealthDataPresenter.class.getSimpleName(), "dealBloodData = " + bloodSBP.toString());
        }
        // Data carries the systolic series and data2 the diastolic one, the same pairing
        // buildBloodRange and saveBloodDetail use.
        data.setData(bloodSBP);
        data.setData2(bloodDBP);
        return data;
    }

    /**
     * Same flow as syncTiwen for oxygen: the first row of queryOxygenData for startDate, or a
     * blank OxygenData when there is none or the stream fails, delivered to showOxygenSummary.
     */
    @Override
    public void syncOxygen(String startDate, int count) {
        addDisposable(model
                .queryOxygenData(startDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildOxygenDetail(data.get(0), startDate, count);
                    } else {
                        return buildOxygenDetail(new OxygenData(), startDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showOxygenSummary(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showOxygenSummary(buildOxygenDetail(new OxygenData(), startDate, count));
                            }
                        }));
    }

    /**
     * Copies the four oxygen summary values unchanged and builds one point per sample from
     * getOxygenDetailDataList on the minute-of-day axis; a zero timestamp leaves the chart empty.
     */
    @Override
    public HealthOxygenDetailData buildOxygenDetail(OxygenData rawData, String date, int count) {
        HealthOxygenDetailData data = new HealthOxygenDetailData();
        data.setAvgOxygen(rawData.getAvgOxygen());
        data.setMaxOxygen(rawData.getMaxOxygen());
        data.setMinOxygen(rawData.getMinOxygen());
        data.setOxygen(rawData.getOxygen());
        data.setCount(count);
        data.setDate(date.replace("-", "/"));
        List<ColumnChartView.ValueBean> oxygenData = new ArrayList<>();
        if (rawData.getTimestamp() != 0) {
            List<OxygenDetailData> oxygenDetailDataList = rawData.getOxygenDetailDataList();
            LogUtils.info(HealthDataPresenter.class.getSimpleName(), "dealOxygenData = " + oxygenDetailDataList.toString());
            for (OxygenDetailData detailData : oxygenDetailDataList) {
                ColumnChartView.ValueBean bean = new ColumnChartView.ValueBean();
                int hour = Integer.parseInt(DateUtils.formatTimestamp(detailData.getTimestamp(), "HH"));
                int minute = Integer.parseInt(DateUtils.formatTimestamp(detailData.getTimestamp(), "mm"));
                LogUtils.debug(HealthDataPresenter.class.getSimpleName(), "hour = " + hour + " ; minute = " + minute);
                // A sample at 23:59 gives 23 * 60 + 59 = 1439, the largest value this axis
                // reaches.
                bean.setTime(hour * 60 + minute);
                bean.setData(detailData.getOxygen());
                oxygenData.add(bean);
            }
            LogUtils.verbose(HealthDataPresenter.class.getSimpleName(), "dealOxygenData = " + oxygenData.toString());
        }
        data.setData(oxygenData);
        return data;
    }

    /**
     * Day view for steps: the first row of queryStepData, or a blank StepData when the list is
     * null or empty or the stream errors, shown through showStepSummary.
     */
    @Override
    public void syncSteps(String startDate, int count) {
        addDisposable(model
                .queryStepData(startDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildStepDetail(data.get(0), startDate, count);
                    } else {
                        return buildStepDetail(new StepData(), startDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showStepSummary(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showStepSummary(buildStepDetail(new StepData(), startDate, count));
                            }
                        }));
    }

    /**
     * Unlike the other day builders, chart x values come from each detail's position in the list,
     * not from its timestamp, and the largest per-entry count is kept as maxStep.
     */
    @Override
    public HealthStepDetailData buildStepDetail(StepData rawData, String date, int count) {
        LogUtils.verbose(HealthDataPresenter.class.getSimpleName(), "dealStepData stepData = " + rawData.toString());
        HealthStepDetailData data = new HealthStepDetailData();
        // The step, distance and calorie totals come straight from the row; they are not
        // recomputed from the details.
        data.setStep(rawData.getTotalStep());
        data.setDistance(rawData.getTotalDistance());
        data.setCalorie(rawData.getTotalCalorie());
        data.setCount(count);
        data.setDate(date.replace("-", "/"));
        List<ColumnChartView.ValueBean> stepData = new ArrayList<>();
        // Stays 0 when the timestamp is zero or when the detail list is null or empty.
        int maxStep = 0;
        if (rawData.getTimestamp() != 0L) {
            List<StepDetailData> detailDataList = rawData.getStepDetails();
            // Unlike the other day builders, this one also accepts a null or empty detail list and
            // returns an empty chart list with maxStep 0.
            if (detailDataList != null && detailDataList.size() > 0) {
                LogUtils.info(HealthDataPresenter.class.getSimpleName(), "dealStepData detail = " + detailDataList.toString());
                for (int i = 0; i < detailDataList.size(); i++) {
                    ColumnChartView.ValueBean bean = new ColumnChartView.ValueBean();
                    int realStep = detailDataList.get(i).getRealStep();
                    // Tracks the largest getRealStep value: entries of 120, 300 and 90 give a
                    // maxStep of 300.
                    if (maxStep < realStep) {
                        maxStep = realStep;
                    }
                    bean.setData(realStep);
                    // Entry i lands at minute i * 60, on the same minutes-since-midnight scale as
                    // the other day charts: index 3 goes to 180, and a list of 24 entries fills 0
                    // to 1380.
                    bean.setTime(i * 60);
                    stepData.add(bean);
                }
            }
        }
        // The step result takes its points through setDataList, not setData as the other results
        // do.
        data.setDataList(stepData);
        data.setMaxStep(maxStep);
        return data;
    }

    /**
     * Day view for sleep: the first row of querySleepDataOfDay goes through buildSleepDay, and no
     * row or a failed stream gives the blank result instead, shown through showSleepSummary.
     */
    @Override
    public void syncSleep(String startDate, int count) {
        addDisposable(model
                        .querySleepDataOfDay(startDate)
                        .map(data -> {
                            if (data != null && data.size() > 0) {
                                return buildSleepDay(data.get(0), startDate, count);
                            } else {
                                return buildSleepDay(new SleepData(), startDate, count);
                            }
                        })
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(detail -> {
                                    if (null != view) {
                                        view.showSleepSummary(detail);
                                    }
                                },
                                throwable -> {
                                    if (null != view) {
                                        view.showSleepSummary(buildSleepDay(new SleepData(), startDate, count));
                                    }
                                })
        );
    }

    /**
     * Unlike the other day builders, this one is not an interface override. It divides each
     * duration by 60 with integer truncation and turns each sleep segment into a chart entry with
     * a begin time, a length and a mode.
     */
    public HealthSleepDetailData buildSleepDay(SleepData rawData, String date, int count) {
        HealthSleepDetailData data = new HealthSleepDetailData();
        // Integer division drops the remainder: 5459 / 60 gives 90.
        data.setDeepSleep(rawData.getDeepSleepDuration() / 60);
        data.setLightSleep(rawData.getLightSleepDuration() / 60);
        data.setAwakeTime(rawData.getAwakeDuration() / 60);
        data.setCount(count);
        data.setDate(date.replace("-", "/"));
        // Sleep time is deep plus light, each truncated first, and leaves awake time out. Deep
        // 3599 and light 3599 give 59 + 59 = 118, one less than 7198 / 60 = 119.
        data.setSleepTime((rawData.getDeepSleepDuration() / 60 + rawData.getLightSleepDuration() / 60));
        List<SleepChartView.SleepChartEntry> chartDataList = new ArrayList<>();
        // A zero timestamp skips the segments and leaves an empty chart list.
        if (rawData.getTimestamp() != 0L) {
            List<SleepDetailData> sleepDetails = rawData.getSleepDetails();
            for (SleepDetailData detailData : sleepDetails) {
                SleepChartView.SleepChartEntry bean = new SleepChartView.SleepChartEntry();
                // The begin time is stored as an "HH:mm" string, not as a number.
                bean.setBeginTime(DateUtils.formatTimestamp(detailData.getBeginTime(), "HH:mm"));
                // The cast binds before the division, so durations of 1830 and 1859 both give 30.
                bean.setDuration((int) detailData.getSleepDuration() / 60);
                bean.setSleepMode(detailData.getSleepBeginMode());
                chartDataList.add(bean);
            }
        }
        data.setChartDataList(chartDataList);
        return data;
    }

    /**
     * Builds a week or month sleep histogram with one entry per row and totals over all rows.
     * Unlike the other range builders it skips no rows later than today and computes no average.
     * Every row gets an entry, even one whose durations are all zero.
     */
    public HealthSleepDetailData buildSleepRange(List<SleepData> rawData, boolean isWeekData, String startDate, String endDate, int count) {
        HealthSleepDetailData data = new HealthSleepDetailData();
        data.setCount(count);
        if (isWeekData) {
            // Week label: both dates with "-" replaced by "/", joined by a single "-".
            data.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            // The month label keeps only the first two "-"-separated fields of startDate, the year
            // and month of a "yyyy-MM-dd" value; a startDate with no "-" throws
            // ArrayIndexOutOfBoundsException.
            data.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }
        List<SleepHistogramView.SleepHistogramEntry> histogramDataList;
        // An empty list leaves the totals and the histogram list unset, so only count and date are
        // filled on the returned object.
        if (rawData.size() > 0) {
            histogramDataList = new ArrayList<>(rawData.size());
            int total_deepSleep = 0;
            int total_lightSleep = 0;
            int total_sleepTime = 0;
            int total_awakeTime = 0;
            for (SleepData sleepData : rawData) {
                SleepHistogramView.SleepHistogramEntry bean = new SleepHistogramView.SleepHistogramEntry();
                bean.setDeepSleep(sleepData.getDeepSleepDuration() / 60);
                bean.setLightSleep(sleepData.getLightSleepDuration() / 60);
                bean.setAwakeTime(sleepData.getAwakeDuration() / 60);
                if (isWeekData) {
                    // Week mode uses the zero-based day of the week as the bar index, so Monday maps
                    // to 0. The stored timestamp is scaled by 1000 first.
                    bean.setDay(DateUtils.getDayOfWeek(sleepData.getTimestamp() * 1000L) - 1);
                } else {
                    // Month mode formats the day of the month with "dd", using a new
                    // SimpleDateFormat per row, and subtracts 1, so the 15th becomes bar 14.
                    bean.setDay(Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(sleepData.getTimestamp() * 1000L))) - 1);
                }
                histogramDataList.add(bean);
                // Totals add the truncated value of each row, so they can come out lower than
                // truncating the summed raw durations; sleepTime again leaves awake time out.
                total_deepSleep = total_deepSleep + sleepData.getDeepSleepDuration() / 60;
                total_lightSleep = total_lightSleep + sleepData.getLightSleepDuration() / 60;
                total_awakeTime = total_awakeTime + sleepData.getAwakeDuration() / 60;
                total_sleepTime = total_sleepTime + (sleepData.getDeepSleepDuration() / 60 + sleepData.getLightSleepDuration() / 60);
            }
            data.setDeepSleep(total_deepSleep);
            data.setLightSleep(total_lightSleep);
            data.setSleepTime(total_sleepTime);
            data.setAwakeTime(total_awakeTime);
            data.setHistogramDataList(histogramDataList);
        }
        return data;
    }

    /**
     * Month range for Tiwen: queryTiwenData rows between the two dates go to buildTiwenRange with
     * false, which gives the year-month label and day-of-month bar indexes, and the result reaches
     * showTiwenDetail.
     */
    @Override
    public void syncTiwenMonth(String startDate, String endDate, int count) {
        addDisposable(model.queryTiwenData(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildTiwenRange(data, false, startDate, endDate, count);
                    } else {
                        return buildTiwenRange(new ArrayList<>(), false, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showTiwenDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showTiwenDetail(buildTiwenRange(new ArrayList<>(), false, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Week range for heart rate: queryHeartData rows go to buildHeartRange with true, so bars are
     * indexed by day of the week and the label spans both dates.
     */
    @Override
    public void syncHeartWeek(String startDate, String endDate, int count) {
        addDisposable(model
                .queryHeartData(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildHeartRange(data, true, startDate, endDate, count);
                    } else {
                        return buildHeartRange(new ArrayList<>(), true, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showHeartDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showHeartDetail(buildHeartRange(new ArrayList<>(), true, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Builds week or month step totals. Every row becomes a bar: no rows later than today are
     * skipped and zero counts are not filtered. The result carries the step sum, the largest
     * single day and the summed calories and distance.
     */
    public HealthStepDetailData buildStepRange(List<StepData> rawData, boolean isWeekData, String startDate, String endDate, int count) {
        // The whole list is logged first, so rawData must be non-null; the sync callers pass a new
        // empty list instead of null.
        LogUtils.info(HealthDataPresenter.class.getSimpleName(), "dealStepWeekOrMonthData = " + rawData.toString());
        HealthStepDetailData data = new HealthStepDetailData();
        data.setCount(count);
        if (isWeekData) {
            data.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            data.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }
        List<ColumnChartView.ValueBean> stepData;
        if (rawData.size() > 0) {
            stepData = new ArrayList<>(rawData.size());
            int currentDayStep;
            int maxStep = 0;
            // Calories and distance are summed as doubles, whatever numeric type their getters
            // return.
            double totalCal = 0;
            double totalDistance = 0;
            int total_currentDayStep = 0;
            for (StepData stepTotalData : rawData) {
                currentDayStep = stepTotalData.getTotalStep();
                if (currentDayStep > maxStep) {
                    maxStep = currentDayStep;
                }
                total_currentDayStep = total_currentDayStep + currentDayStep;
                totalCal = totalCal + stepTotalData.getTotalCalorie();
                totalDistance = totalDistance + stepTotalData.getTotalDistance();
                ColumnChartView.ValueBean bean = new ColumnChartView.ValueBean();
                if (isWeekData) {
                    // Same zero-based day-of-week index as the sleep histogram uses in week mode.
                    bean.setTime(DateUtils.getDayOfWeek(stepTotalData.getTimestamp() * 1000L) - 1);
                } else {
                    bean.setTime(Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(stepTotalData.getTimestamp() * 1000L))) - 1);
                }
                bean.setData(currentDayStep);
                stepData.add(bean);
            }
            // Duration is always 0 on a range result.
            data.setDuration(0);
            data.setCalorie(totalCal);
            data.setDistance(totalDistance);
            data.setMaxStep(maxStep);
            // Step is the sum over the days and maxStep the largest single day: 4000, 6500 and
            // 3000 give a step of 13500 and a maxStep of 6500.
            data.setStep(total_currentDayStep);
            data.setDataList(stepData);
        }
        return data;
    }

    /**
     * Month range for steps through queryStepDataRange and buildStepRange with false, shown by
     * showStepDetail, with the empty-list result when there is no data or the stream fails.
     */
    @Override
    public void syncStepMonth(String startDate, String endDate, int count) {
        addDisposable(model.queryStepDataRange(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildStepRange(data, false, startDate, endDate, count);
                    } else {
                        return buildStepRange(new ArrayList<>(), false, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showStepDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showStepDetail(buildStepRange(new ArrayList<>(), false, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Week range for sleep through querySleepData and buildSleepRange with true; the month variant
     * differs only in the flag.
     */
    @Override
    public void syncSleepWeek(String startDate, String endDate, int count) {
        addDisposable(model
                .querySleepData(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildSleepRange(data, true, startDate, endDate, count);
                    } else {
                        return buildSleepRange(new ArrayList<>(), true, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showSleepDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showSleepDetail(buildSleepRange(new ArrayList<>(), true, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Month range for sleep: the same query as the week variant, but with false, so bars use the
     * day of the month minus one and the label holds year and month.
     */
    @Override
    public void syncSleepMonth(String startDate, String endDate, int count) {
        addDisposable(model
                .querySleepData(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildSleepRange(data, false, startDate, endDate, count);
                    } else {
                        return buildSleepRange(new ArrayList<>(), false, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showSleepDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showSleepDetail(buildSleepRange(new ArrayList<>(), false, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * The true flag gives the start-to-end label.
     */
    @Override
    public void syncBloodWeek(String startDate, String endDate, int count) {
        // Rows from queryBloodDataRange go to buildBloodRange. A null or empty list, or a stream
        // error, gives the result built from an empty list, which carries only count and the
        // label.
        addDisposable(model.queryBloodDataRange(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildBloodRange(data, true, startDate, endDate, count);
                    } else {
                        return buildBloodRange(new ArrayList<>(), true, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showBloodDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showBloodDetail(buildBloodRange(new ArrayList<>(), true, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Week range for Tiwen: the same query as the month variant, with true selecting day-of-week
     * indexes and the two-date label.
     */
    @Override
    public void syncTiwenWeek(String startDate, String endDate, int count) {
        addDisposable(model
                .queryTiwenData(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildTiwenRange(data, true, startDate, endDate, count);
                    } else {
                        return buildTiwenRange(new ArrayList<>(), true, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showTiwenDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showTiwenDetail(buildTiwenRange(new ArrayList<>(), true, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Builds a week or month Tiwen summary. Rows later than today are skipped, every other row
     * feeds the sum, the minimum and the maximum, and only rows with a positive average become
     * bars.
     */
    public HealthTiwenDetailData buildTiwenRange(List<TiwenData> rawData, boolean isWeekData, String startDate, String endDate, int count) {
        // Formatting the current date and parsing it back with "yyyy-MM-dd" drops the time of day,
        // so the cut-off is the start of today as DateUtils computes it; it is compared directly
        // with each row's stored timestamp.
        long today = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()), "yyyy-MM-dd");
        HealthTiwenDetailData data = new HealthTiwenDetailData();
        data.setCount(count);
        if (isWeekData) {
            data.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            data.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }
        List<ColumnChartViewNew.ValueBean> tiwenData;
        if (rawData.size() > 0) {
            tiwenData = new ArrayList<>(rawData.size());
            float avgTiwen;
            // The maximum starts at 0f, so only positive values raise it.
            float maxTiwen = 0f;
            float total_currentDayTiwen = 0f;
            float minTiwen = 0f;
            // The first row that is not skipped always replaces the 0f starting minimum; minimums
            // of 36.2 and then 35.9 give 35.9.
            boolean isMin = false;
            for (TiwenData stepTotalData : rawData) {
                if (stepTotalData.getTimestamp() > today) continue; // skip entries after today
                ColumnChartViewNew.ValueBean bean = new ColumnChartViewNew.ValueBean();
                // The sum includes rows with a zero average, which add nothing to it but are also
                // left out of the bar count.
                total_currentDayTiwen = total_currentDayTiwen + Float.valueOf(stepTotalData.getAvgTiwen());
                if (!isMin) {
                    minTiwen = Float.valueOf(stepTotalData.getMinTiwen());
                    isMin = true;
                } else {
                    if (minTiwen > Float.valueOf(stepTotalData.getMinTiwen())) {
                        minTiwen = Float.valueOf(stepTotalData.getMinTiwen());
                    }
                }
                // Minimum and maximum are read from every included row, including rows whose
                // average is zero and that therefore get no bar.
                if (maxTiwen < Float.valueOf(stepTotalData.getMaxTiwen())) {
                    maxTiwen = Float.valueOf(stepTotalData.getMaxTiwen());
                }
                // Only a positive average makes a bar; otherwise the bean created above is
                // dropped.
                if (Float.valueOf(stepTotalData.getAvgTiwen()) > 0) {
                    if (isWeekData) {
                        bean.setTime(DateUtils.getDayOfWeek(stepTotalData.getTimestamp() * 1000L) - 1);
                    } else {
                        bean.setTime(Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(stepTotalData.getTimestamp() * 1000L))) - 1);
                    }

                    bean.setData(Float.valueOf(stepTotalData.getAvgTiwen()));
                    tiwenData.add(bean);
                }
            }
            // The divisor is the number of chart points, so rows skipped as later than today and
            // rows with a zero average do not count; averages 36.5, 36.7 and 0 give 73.2 / 2 = 36.6. A null or
            // non-numeric value string throws from Float.valueOf, and in the sync path that lands
            // in the error branch, which shows an empty result.
            avgTiwen = tiwenData.isEmpty() ? 0f : total_currentDayTiwen / tiwenData.size();
            // Tiwen and avgTiwen receive the same mean; when every row was skipped, the mean is 0f
            // and the minimum and maximum keep their 0f starting values.
            data.setData(tiwenData);
            data.setTiwen(avgTiwen);
            data.setMinTiwen(minTiwen);
            data.setMaxTiwen(maxTiwen);
            data.setAvgTiwen(avgTiwen);
        }
        return data;
    }

    /**
     * Blood pressure range builder on the same pattern. It takes integer means of the daily
     * systolic and diastolic averages and keeps a separate bar list for each. Its bounds are taken
     * over the daily averages, not over per-row maximums and minimums.
     */
    public HealthBloodDetailData buildBloodRange(List<BloodData> rawData, boolean isWeekData, String startDate, String endDate, int count) {
        long today = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()), "yyyy-MM-dd");
        HealthBloodDetailData data = new HealthBloodDetailData();
        data.setCount(count);
        if (isWeekData) {
            data.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            data.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }
        List<ColumnChartView.ValueBean> bloodSBP;
        List<ColumnChartView.ValueBean> bloodDBP;
        if (rawData.size() > 0) {
            bloodSBP = new ArrayList<>(rawData.size());
            bloodDBP = new ArrayList<>(rawData.size());
            int maxSBP = 0;
            int maxDBP = 0;
            // The minimums start at Integer.MAX_VALUE, so the first included row always replaces
            // them; the maximums start at 0.
            int minSBP = Integer.MAX_VALUE;
            int minDBP = Integer.MAX_VALUE;
            int avgSBP;
            int avgDBP;
            int total_currentDaySBP = 0;
            int total_currentDayDBP = 0;
            for (BloodData detailData : rawData) {
                if (detailData.getTimestamp() > today) continue; // skip entries after today
                // Two beans per row, one for each series; each is added only if its own average is
                // positive.
                ColumnChartView.ValueBean bloodSYS = new ColumnChartView.ValueBean();
                ColumnChartView.ValueBean bloodDIA = new ColumnChartView.ValueBean();
                total_currentDaySBP = total_currentDaySBP + detailData.getAvgSBP();
                total_currentDayDBP = total_currentDayDBP + detailData.getAvgDBP();
                if (detailData.getAvgSBP() > maxSBP) {
                    maxSBP = detailData.getAvgSBP();
                }
                if (detailData.getAvgDBP() > maxDBP) {
                    maxDBP = detailData.getAvgDBP();
                }
                if (detailData.getAvgSBP() < minSBP) {
                    minSBP = detailData.getAvgSBP();
                }
                if (detailData.getAvgDBP() < minDBP) {
                    minDBP = detailData.getAvgDBP();
                }
                // Systolic and diastolic bars are filtered separately. A row with a systolic
                // average but a zero diastolic one adds a bar to bloodSBP only, so the two lists
                // can differ in length.
                if (detailData.getAvgSBP() > 0) {
                    if (isWeekData) {
                        bloodSYS.setTime(DateUtils.getDayOfWeek(detailData.getTimestamp() * 1000L) -1);
                    } else {
                        bloodSYS.setTime(Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(detailData.getTimestamp() * 1000L))) - 1);
                    }
                    bloodSYS.setData(detailData.getAvgSBP());
                    bloodSBP.add(bloodSYS);
                }
                if (detailData.getAvgDBP() > 0) {
                    if (isWeekData) {
                        bloodDIA.setTime(DateUtils.getDayOfWeek(detailData.getTimestamp() * 1000L) - 1);
                    } else {
                        bloodDIA.setTime(Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(detailData.getTimestamp() * 1000L))) - 1);
                    }
                    bloodDIA.setData(detailData.getAvgDBP());
                    bloodDBP.add(bloodDIA);
                }
            }
            // Integer division over the points in each series, so skipped and zero rows do not count.
            // Averages 120, 118 and 0 give 238 / 2 = 119, with any fraction dropped.
            avgSBP = bloodSBP.isEmpty() ? 0 : total_currentDaySBP / bloodSBP.size();
            avgDBP = bloodDBP.isEmpty() ? 0 : total_currentDayDBP / bloodDBP.size();
            data.setData(bloodSBP);
            data.setData2(bloodDBP);
            // Sbp and avgSBP get the same value, as do dbp and avgDBP.
            data.setSbp(avgSBP);
            data.setDbp(avgDBP);
            data.setAvgSBP(avgSBP);
            data.setAvgDBP(avgDBP);
            data.setMaxSBP(maxSBP);
            data.setMaxDBP(maxDBP);
            data.setMinSBP(minSBP);
            data.setMinDBP(minDBP);
        }
        return data;
    }

    /**
     * Oxygen range builder with the same steps as buildTiwenRange on int values. It skips rows
     * after today, takes the first included row as the starting minimum, tracks the maximum from 0
     * and makes bars only for positive averages.
     */
    public HealthOxygenDetailData buildOxygenRange(List<OxygenData> rawData, boolean isWeekData, String startDate, String endDate, int count) {
        long today = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()), "yyyy-MM-dd");
        HealthOxygenDetailData data = new HealthOxygenDetailData();
        data.setCount(count);
        if (isWeekData) {
            data.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            data.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }
        List<ColumnChartView.ValueBean> oxygenData;
        if (rawData.size() > 0) {
            oxygenData = new ArrayList<>(rawData.size());
            int avgOXY;
            int maxOXY = 0;
            int minOXY = 0;
            int total_currentDayOXY = 0;
            boolean isMin = false;
            for (OxygenData detailData : rawData) {
                if (detailData.getTimestamp() > today) continue; // skip entries after today
                ColumnChartView.ValueBean bean = new ColumnChartView.ValueBean();
                // An integer sum of the daily averages; zero rows add nothing but still count
                // toward the bounds.
                total_currentDayOXY = total_currentDayOXY + detailData.getAvgOxygen();
                if (!isMin) {
                    minOXY = detailData.getMinOxygen();
                    isMin = true;
                } else {
                    if (minOXY > detailData.getMinOxygen()) {
                        minOXY = detailData.getMinOxygen();
                    }
                }

                if (maxOXY < detailData.getMaxOxygen()) {
                    maxOXY = detailData.getMaxOxygen();
                }
                if (detailData.getAvgOxygen() > 0) {
                    if (isWeekData) {
                        bean.setTime(DateUtils.getDayOfWeek(detailData.getTimestamp() * 1000L) - 1);
                    } else {
                        bean.setTime(Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(detailData.getTimestamp() * 1000L))) - 1);
                    }

                    bean.setData(detailData.getAvgOxygen());
                    oxygenData.add(bean);
                }
            }
            // Same divisor rule as the other range builders: averages 97, 98 and 0 give 195 / 2 =
            // 97 by integer division.
            avgOXY = oxygenData.isEmpty() ? 0 : total_currentDayOXY / oxygenData.size();
            data.setData(oxygenData);
            // Oxygen and avgOxygen share the integer mean.
            data.setOxygen(avgOXY);
            data.setMinOxygen(minOXY);
            data.setMaxOxygen(maxOXY);
            data.setAvgOxygen(avgOXY);
        }
        return data;
    }

    /**
     * Heart rate range builder on the same pattern as buildOxygenRange, over getAvgHeart,
     * getMinHeart and getMaxHeart.
     */
    public HealthHeartDetailData buildHeartRange(List<HeartData> rawData, boolean isWeekData, String startDate, String endDate, int count) {
        long today = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()), "yyyy-MM-dd");
        HealthHeartDetailData data = new HealthHeartDetailData();
        data.setCount(count);
        if (isWeekData) {
            data.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            data.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }
        // The local list has the same name as the row type; the loop header below still compiles
        // because a name in a type position resolves to the type.
        List<ColumnChartView.ValueBean> HeartData;
        if (rawData.size() > 0) {
            HeartData = new ArrayList<>(rawData.size());
            int avgHeart;
            int maxHeart = 0;
            int total_currentDayHeart = 0;
            int minHeart = 0;
            boolean isMin = false;
            for (HeartData stepTotalData : rawData) {
                if (stepTotalData.getTimestamp() > today) continue; // skip entries after today
                ColumnChartView.ValueBean bean = new ColumnChartView.ValueBean();
                total_currentDayHeart = total_currentDayHeart + stepTotalData.getAvgHeart();
                if (!isMin) {
                    // The first included row sets the starting minimum; minimums of 58, 61 and 55
                    // give 55.
                    minHeart = stepTotalData.getMinHeart();
                    isMin = true;
                } else {
                    if (minHeart > stepTotalData.getMinHeart()) {
                        minHeart = stepTotalData.getMinHeart();
                    }
                }

                if (maxHeart < stepTotalData.getMaxHeart()) {
                    maxHeart = stepTotalData.getMaxHeart();
                }
                if (stepTotalData.getAvgHeart() > 0) {
                    if (isWeekData) {
                        bean.setTime(DateUtils.getDayOfWeek(stepTotalData.getTimestamp() * 1000L) - 1);
                    } else {
                        bean.setTime(Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(stepTotalData.getTimestamp() * 1000L))) - 1);
                    }
                    bean.setData(stepTotalData.getAvgHeart());
                    HeartData.add(bean);
                }
            }
            // Same divisor rule: averages 72, 80 and 0 give 152 / 2 = 76 by integer division.
            avgHeart = HeartData.isEmpty() ? 0 : total_currentDayHeart / HeartData.size();
            data.setData(HeartData);
            // Heart and avgHeart share the integer mean, and when all rows are skipped the minimum
            // and maximum stay 0.
            data.setHeart(avgHeart);
            data.setMinHeart(minHeart);
            data.setMaxHeart(maxHeart);
            data.setAvgHeart(avgHeart);
        }
        return data;
    }

    /**
     * Week range for oxygen through queryOxygenDataRange and buildOxygenRange with true, shown by
     * showOxygenDetail.
     */
    @Override
    public void syncOxygenWeek(String startDate, String endDate, int count) {
        addDisposable(model.queryOxygenDataRange(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildOxygenRange(data, true, startDate, endDate, count);
                    } else {
                        return buildOxygenRange(new ArrayList<>(), true, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showOxygenDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showOxygenDetail(buildOxygenRange(new ArrayList<>(), true, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Month variant of syncOxygenWeek; only the flag passed to buildOxygenRange differs.
     */
    @Override
    public void syncOxygenMonth(String startDate, String endDate, int count) {
        addDisposable(model.queryOxygenDataRange(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildOxygenRange(data, false, startDate, endDate, count);
                    } else {
                        return buildOxygenRange(new ArrayList<>(), false, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showOxygenDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showOxygenDetail(buildOxygenRange(new ArrayList<>(), false, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Month range for blood pressure: buildBloodRange with false gives the year-month label and
     * day-of-month indexes for both series.
     */
    @Override
    public void syncBloodMonth(String startDate, String endDate, int count) {
        addDisposable(model.queryBloodDataRange(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildBloodRange(data, false, startDate, endDate, count);
                    } else {
                        return buildBloodRange(new ArrayList<>(), false, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showBloodDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showBloodDetail(buildBloodRange(new ArrayList<>(), false, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Day view for blood pressure: the first row of queryBloodData for startDate, or a blank
     * BloodData when there is no data or an error, shown with showBloodSummary.
     */
    @Override
    public void syncBlood(String startDate, int count) {
        addDisposable(model.queryBloodData(startDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildBloodDetail(data.get(0), startDate, count);
                    } else {
                        return buildBloodDetail(new BloodData(), startDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showBloodSummary(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showBloodSummary(buildBloodDetail(new BloodData(), startDate, count));
                            }
                        }));
    }

    /**
     * Week range for steps: the true flag selects the start-to-end label and the getDayOfWeek
     * index.
     */
    @Override
    public void syncStepWeek(String startDate, String endDate, int count) {
        // An empty or failed query still yields a result with count and the two-date label, from
        // the empty-list path.
        addDisposable(model.queryStepDataRange(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildStepRange(data, true, startDate, endDate, count);
                    } else {
                        return buildStepRange(new ArrayList<>(), true, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showStepDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showStepDetail(buildStepRange(new ArrayList<>(), true, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Month range for heart rate: the same query as the week variant, with false.
     */
    @Override
    public void syncHeartMonth(String startDate, String endDate, int count) {
        addDisposable(model.queryHeartData(startDate, endDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildHeartRange(data, false, startDate, endDate, count);
                    } else {
                        return buildHeartRange(new ArrayList<>(), false, startDate, endDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showHeartDetail(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showHeartDetail(buildHeartRange(new ArrayList<>(), false, startDate, endDate, count));
                            }
                        }));
    }

    /**
     * Day view for heart rate through queryHeartDataOfDay and buildHeartDetail, which also sorts
     * the samples; the blank HeartData path covers both no data and errors.
     */
    @Override
    public void syncHeart(String startDate, int count) {
        addDisposable(model
                .queryHeartDataOfDay(startDate)
                .map(data -> {
                    if (data != null && data.size() > 0) {
                        return buildHeartDetail(data.get(0), startDate, count);
                    } else {
                        return buildHeartDetail(new HeartData(), startDate, count);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(detail -> {
                            if (null != view) {
                                view.showHeartSummary(detail);
                            }
                        },
                        throwable -> {
                            if (null != view) {
                                view.showHeartSummary(buildHeartDetail(new HeartData(), startDate, count));
                            }
                        }));
    }

    /**
     * Updates one day of a Tiwen range result in place instead of rebuilding it. It finds the bar
     * with the row's day index and, if the new average differs, widens max and min, replaces the
     * bar value, resets count and label and shows the object again. If no bar matches, nothing
     * changes and the view is not called; the average fields are never recomputed.
     */
    @Override
    public void saveTiwenDetail(TiwenData rawData, HealthTiwenDetailData totalData, boolean isWeekData, String startDate, String endDate, int count) {
        long timestamp = rawData.getTimestamp();
        // The stored timestamp is scaled by 1000 before formatting. The result is the zero-based
        // day of the week or of the month, the x value buildTiwenRange gives each bar.
        int time = isWeekData ? DateUtils.getDayOfWeek(timestamp * 1000) - 1 : Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(timestamp * 1000))) - 1;
        for (ColumnChartViewNew.ValueBean bean : totalData.getData()) {
            // A bar matches only when its index equals the day and its value differs, so an
            // unchanged reading causes no redraw. A day without a bar, such as one dropped by
            // buildTiwenRange for a zero average, cannot be added here.
            if (bean.getTime() == time && Float.valueOf(rawData.getAvgTiwen()) != bean.getData()) {
                // The bounds only widen: a current max of 37.0 and a new daily max of 37.4 give
                // 37.4, while a lower new max leaves 37.0.
                if (totalData.getMaxTiwen() < Float.valueOf(rawData.getMaxTiwen())) {
                    totalData.setMaxTiwen(Float.valueOf(rawData.getMaxTiwen()));
                }
                if (totalData.getMinTiwen() > Float.valueOf(rawData.getMinTiwen())) {
                    totalData.setMinTiwen(Float.valueOf(rawData.getMinTiwen()));
                }
                bean.setData(Float.valueOf(rawData.getAvgTiwen()));
                // Count and label are rewritten from the arguments, so passing other dates changes
                // the label of this object.
                totalData.setCount(count);
                if (isWeekData) {
                    totalData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
                } else {
                    totalData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
                }
                if (null != view) {
                    view.showTiwenDetail(totalData);
                }
                // Only the first matching bar is changed.
                break;
            }
        }
    }

    /**
     * Heart rate counterpart of saveTiwenDetail, working on the int bars in getData; it calls
     * showHeartDetail only when a bar changed.
     */
    @Override
    public void saveHeartDetail(HeartData rawData, HealthHeartDetailData totalData, boolean isWeekData, String startDate, String endDate, int count) {
        long timestamp = rawData.getTimestamp();
        // Same day lookup as saveTiwenDetail; matching and widening follow the same
        // rules.
        int time = isWeekData ? DateUtils.getDayOfWeek(timestamp * 1000) - 1 : Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(timestamp * 1000))) - 1;
        for (ColumnChartView.ValueBean bean : totalData.getData()) {
            if (bean.getTime() == time && rawData.getAvgHeart() != bean.getData()) {
                if (totalData.getMaxHeart() < rawData.getMaxHeart()) {
                    totalData.setMaxHeart(rawData.getMaxHeart());
                }
                if (totalData.getMinHeart() > rawData.getMinHeart()) {
                    totalData.setMinHeart(rawData.getMinHeart());
                }
                // The bar takes the new daily average; avgHeart and heart keep the values
                // buildHeartRange computed.
                bean.setData(rawData.getAvgHeart());
                totalData.setCount(count);
                if (isWeekData) {
                    totalData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
                } else {
                    totalData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
                }
                if (null != view) {
                    view.showHeartDetail(totalData);
                }
                break;
            }
        }
    }

    /**
     * Oxygen counterpart of saveTiwenDetail, with the same matching and widening on int values,
     * shown through showOxygenDetail.
     */
    @Override
    public void saveOxygenDetail(OxygenData rawData, HealthOxygenDetailData totalData, boolean isWeekData, String startDate, String endDate, int count) {
        long timestamp = rawData.getTimestamp();
        // Same day lookup as saveTiwenDetail; matching and widening follow the same
        // rules.
        int time = isWeekData ? DateUtils.getDayOfWeek(timestamp * 1000) - 1 : Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(timestamp * 1000))) - 1;
        for (ColumnChartView.ValueBean bean : totalData.getData()) {
            if (bean.getTime() == time && rawData.getAvgOxygen() != bean.getData()) {
                if (totalData.getMaxOxygen() < rawData.getMaxOxygen()) {
                    totalData.setMaxOxygen(rawData.getMaxOxygen());
                }
                if (totalData.getMinOxygen() > rawData.getMinOxygen()) {
                    totalData.setMinOxygen(rawData.getMinOxygen());
                }
                // Only the bar value changes; avgOxygen and oxygen are not recomputed.
                bean.setData(rawData.getAvgOxygen());
                totalData.setCount(count);
                if (isWeekData) {
                    totalData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
                } else {
                    totalData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
                }
                if (null != view) {
                    view.showOxygenDetail(totalData);
                }
                break;
            }
        }
    }

    /**
     * Updates one day of a step range result only when the new total is higher than the bar's
     * value, so a day's count can grow here but never shrink. Unlike the other save methods, it
     * uses DateUtils.getDayOfMonth for month mode.
     */
    @Override
    public void saveStepDetail(StepData rawData, HealthStepDetailData totalData, boolean isWeekData, String startDate, String endDate, int count) {
        // Zero-based day of the week or month, the same x value buildStepRange gives each bar, so
        // the 15th matches bar 14.
        int time = isWeekData ? DateUtils.getDayOfWeek(rawData.getTimestamp() * 1000L) - 1 : DateUtils.getDayOfMonth(rawData.getTimestamp() * 1000L) - 1;
        for (ColumnChartView.ValueBean bean : totalData.getDataList()) {
            if (bean.getTime() == time && rawData.getTotalStep() > bean.getData()) {
                // The overall sum moves by the difference: a bar of 4000, a new total of 5200 and
                // a sum of 13500 give 13500 + 1200 = 14700.
                totalData.setStep(rawData.getTotalStep() - bean.getData() + totalData.getStep());
                bean.setData(rawData.getTotalStep());
                // Count and label are reset only when this day becomes the new maximum; otherwise
                // they keep their earlier values, though the view is still refreshed.
                if (totalData.getMaxStep() < rawData.getTotalStep()) {
                    totalData.setMaxStep(rawData.getTotalStep());
                    totalData.setCount(count);
                    if (isWeekData) {
                        totalData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
                    } else {
                        totalData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
                    }
                }
                if (null != view) {
                    view.showStepDetail(totalData);
                }
                break;
            }
        }
    }

    /**
     * Blood pressure counterpart of saveTiwenDetail. A systolic bar with the row's day index and a
     * different value takes the new systolic average, and every diastolic bar with the same index
     * takes the new diastolic average.
     */
    @Override
    public void saveBloodDetail(BloodData rawData, HealthBloodDetailData totalData, boolean isWeekData, String startDate, String endDate, int count) {
        long timestamp = rawData.getTimestamp();
        // Same day lookup. Here only the day's two bar values, count and date are updated;
        // maximum and minimum are left as they were.
        int time = isWeekData ? DateUtils.getDayOfWeek(timestamp * 1000) - 1 : Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(DateUtils.toDate(timestamp * 1000))) - 1;
        for (ColumnChartView.ValueBean bean : totalData.getData()) {
            // The bars in getData() are the systolic ones, those in getData2() the diastolic ones.
            if (bean.getTime() == time && rawData.getAvgSBP() != bean.getData()) {
                bean.setData(rawData.getAvgSBP());
                // This inner loop has no break, so every diastolic bar with that index changes; if
                // the day has no diastolic bar, only the systolic one is updated.
                for (ColumnChartView.ValueBean diastolic : totalData.getData2()) {
                    if (diastolic.getTime() == time) {
                        diastolic.setData(rawData.getAvgDBP());
                    }
                }
                totalData.setCount(count);
                if (isWeekData) {
                    totalData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
                } else {
                    totalData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
                }
                if (null != view) {
                    view.showBloodDetail(totalData);
                }
                break;
            }
        }
    }
}
