/*
 * Turns raw frames from a BLE wearable into health records and stored settings. Heart, oxygen,
 * blood, tiwen, step, sleep and sport-summary history frames are each parsed inside an RxJava
 * Flowable registered with addDisposable. Each is saved through the HealthDataRepository model,
 * and the saved result is posted on EventBus as a KeyValue. Realtime frames and device-setting
 * frames go straight into SpUtils preferences, each followed by a change notice. Step history
 * spans a 0x70 frame followed by a 0x30 or 0x20 frame, which are joined through the buffer and
 * binLength fields. Sport file frames gather in a caller-owned map until a call with isSave true
 * stores them.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.BloodDetailData;
import com.belvinor.www.fireboltt.bean.dao.GpsData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.HeartDetailData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.OxygenDetailData;
import com.belvinor.www.fireboltt.bean.dao.RTHeartData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SleepDetailData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.StepDetailData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.bean.dao.TiwenDetailData;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.contract.BleDataPresenter;
import com.belvinor.www.fireboltt.contract.HomeActivityView;
import com.belvinor.www.fireboltt.contract.HealthDataRepository;
import com.belvinor.www.fireboltt.data.repository.DataModelImpl;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.HexUtil;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.NetworkUtils;
import com.belvinor.www.fireboltt.util.RxSchedulers;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.google.gson.Gson;

import io.reactivex.Flowable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * The model field comes from createModel and the context field from BaseDataPresenter. All
 * persistence below goes through that model.
 */
public class HealthDataPresenter2 extends BaseDataPresenter<HealthDataRepository, HomeActivityView> implements BleDataPresenter {
    /**
     * Tag used for the verbose, debug and info logs of the parsers; the class-based log calls use
     * the class instead.
     */
    private static final String TAG = "s3";
    /**
     * Holds one day of step history while its frames arrive: at most 292 bytes, starting at byte
     * 13 of each frame. It is set back to null once the continuation frame has been handed to the
     * parser.
     */
    private byte[] buffer;   // 历史计步数据数组
    /**
     * The only use in this class is clearing its queue in detachView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Used only by parseSleepData to turn "yyyy-MM-dd HH:mm:ss" strings into epoch milliseconds,
     * which are then divided down to seconds.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Day-only format that parseSleepData uses to read the start day and to print the following
     * day.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Number of step bytes the last 0x70 frame copied into buffer. The continuation frame is
     * written starting at this offset.
     */
    private int binLength;

    public HealthDataPresenter2(HomeActivityView view) {
        super(view);
        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Built once here and reused by every parseSleepData call.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
        // Starts with no partial step record, so a continuation frame that arrives first is
        // written at offset 0.
        binLength = 0;
    }

    @Override
    protected HealthDataRepository createModel() {
        // Builds the repository implementation from the presenter's context. The saveX,
        // saveSportDetails and syncAlarms calls in this class all go through the model field it
        // fills.
        return new DataModelImpl(context);
    }

    /**
     * Runs as the onNext consumer of handleTiwenHistory. If it throws, the exception reaches that
     * chain's empty error handler, so nothing surfaces.
     */
    private void postTiwenData(TiwenData tiwenData) throws Exception {
        //发送保存数据通知
        EventBus.getDefault().post(new KeyValue("receive_response_tiwen_data", tiwenData));
        String data = tiwenData.toString();
        LogUtils.debug(HealthDataPresenter2.class, "heartData = " + data);
    }

    /**
     * Parses i records of 8 bytes each. Each record holds year-2000, month, day, hour, minute,
     * second, then two bytes that form the reading. realTimeStep is a scratch array that every
     * record overwrites. Readings of zero are counted as invalid and skipped. Min, max, average
     * and the last valid reading go into one TiwenData, whose date and day timestamps come from
     * the last valid record. The object handed on is whatever model.saveTiwen returns.
     */
    private TiwenData parseTiwenData(final int i, final byte[] realTimeStep, final byte[] bytes, final byte[] bytes1) throws Exception {

        TiwenData tiwenData = new TiwenData();
        List<TiwenDetailData> detailDataList = new ArrayList<>();
        // Device address saved in preferences. It is "" when none has been stored.
        String mac = (String) SpUtils.get(context, "mac", "");

        // All accumulators start at 0. For minTiwen, 0 means that no valid reading has been seen
        // yet.
        float avgTiwen = 0;
        float maxTiwen = 0;
        float minTiwen = 0;
        float realHeart = 0;
        long time = 0L;
        long binTime = 0;
        String date = "";
        // Number of zero readings. Subtracting it from i gives the divisor for the average.
        int invalidDataFlag = 0;

        for (int c = 0; c < i; c++) {
            // Record c starts after the 5-byte header. For example, c = 2 covers bytes 21 to 28.
            // The caller has already checked that i*8+5 fits in the frame.
            System.arraycopy(bytes1, 5 + c * 8, realTimeStep, 0, 8);

            // The year byte counts from 2000, so 24 becomes "2024". The & 0xff reads the byte
            // unsigned, as 0 to 255.
            final String year = String.format(Locale.getDefault(), "20%02d", realTimeStep[0] & 0xff);
            LogUtils.verbose(TAG, "heart year =" + year);
            final String mouth = String.format(Locale.getDefault(), "%02d", realTimeStep[1] & 0xff);
            LogUtils.verbose(TAG, "heart mouth =" + mouth);
            final String day = String.format(Locale.getDefault(), "%02d", realTimeStep[2] & 0xff);
            LogUtils.verbose(TAG, "heart day =" + day);
            final String hour = String.format(Locale.getDefault(), "%02d", realTimeStep[3] & 0xff);
            LogUtils.verbose(TAG, "heart hour =" + hour);
            final String minute = String.format(Locale.getDefault(), "%02d", realTimeStep[4] & 0xff);
            LogUtils.verbose(TAG, "heart minute =" + minute);
            final String second = String.format(Locale.getDefault(), "%02d", realTimeStep[5] & 0xff);
            LogUtils.verbose(TAG, "heart second =" + second);

            // The value is built as text from two unsigned bytes. For example, 36 and 5 give
            // "36.5", which parses to 36.5f.
            float hearts = Float.valueOf( (realTimeStep[6] & 0xff) + "." + (realTimeStep[7] & 0xff));
            LogUtils.verbose(TAG, "tiwen hearts =" + hearts);

            // A reading of zero or less marks a slot with no measurement. It adds nothing to the
            // totals and gets no detail row.
            if (hearts <= 0) {
                invalidDataFlag++;
                continue;
            }
            // Each valid record overwrites this, so after the loop it holds the last valid reading
            // in frame order.
            realHeart = hearts;
            time = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);
            date = year + "-" + mouth + "-" + day;
            // Midnight of the record's day. It is the day key stored on every detail row and on
            // the summary.
            binTime = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " 00:00:00");

            avgTiwen += hearts;
            // Without the == 0 test, the starting value 0 would always stay below any real
            // reading, so the first valid value seeds the minimum.
            if(minTiwen == 0 || minTiwen > hearts){
                minTiwen = hearts;
            }
            if(maxTiwen < hearts){
                maxTiwen = hearts;
            }


            TiwenDetailData detailDTO = new TiwenDetailData();
            detailDTO.setTiwen(hearts + "");
            detailDTO.setTimes(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);
            detailDTO.setDetailTimestamp(binTime);
            detailDTO.setTimestamp(time);
            detailDataList.add(detailDTO);
        }

        tiwenData.setMid(0);
        tiwenData.setMacAddress(mac);
        // If no record was valid, binTime is still 0, so both timestamps are 0 and date stays "".
        tiwenData.setDetailTimestamp(binTime);
        tiwenData.setTimestamp(binTime);
        // With every record invalid the average is "0", which also prevents a division by zero.
        // Otherwise the sum is divided by the valid count. For example, i = 4 with one invalid
        // slot and valid readings 36.4, 36.5 and 36.6 gives about 36.5.
        tiwenData.setAvgTiwen( (invalidDataFlag == i ? "0" : (avgTiwen / (i - invalidDataFlag)) + "" ));
        tiwenData.setMaxTiwen(maxTiwen + "");
        tiwenData.setMinTiwen(minTiwen + "");
        tiwenData.setTiwenRate(realHeart + "");
        tiwenData.setDate(date);
        tiwenData.setTiwenDetails(detailDataList);

        // The saved object, not the locally built one, is passed to postTiwenData.
        return model.saveTiwen(tiwenData);

    }

    /**
     * onNext consumer for handleHeartHistory. It posts "receive_response_heart_data" carrying the
     * saved HeartData.
     */
    private void postHeartData(HeartData heartData) throws Exception {
        //发送保存数据通知
        EventBus.getDefault().post(new KeyValue("receive_response_heart_data", heartData));
        String data = heartData.toString();
        LogUtils.debug(HealthDataPresenter2.class, "heartData = " + data);
    }

    /**
     * Same flow as parseTiwenData, but with 7-byte records whose last byte is a whole heart value
     * from 0 to 255. All the statistics are ints, so the average is truncated.
     */
    private HeartData parseHeartData(final int i, final byte[] realTimeStep, final byte[] bytes1) throws Exception {

        HeartData heartData = new HeartData();
        List<HeartDetailData> detailDataList = new ArrayList<>();
        String mac = (String) SpUtils.get(context, "mac", "");

        int avgHeart = 0;
        int maxHeart = 0;
        int minHeart = 0;
        int realHeart = 0;
        long time = 0L;
        long binTime = 0;
        String date = "";
        int invalidDataFlag = 0;

        for (int c = 0; c < i; c++) {
            // Record c starts at 5 + c*7. For example, c = 1 reads bytes 12 to 18.
            System.arraycopy(bytes1, 5 + c * 7, realTimeStep, 0, 7);

            final String year = String.format(Locale.getDefault(), "20%02d", realTimeStep[0] & 0xff);
            LogUtils.verbose(TAG, "heart year =" + year);
            final String mouth = String.format(Locale.getDefault(), "%02d", realTimeStep[1] & 0xff);
            LogUtils.verbose(TAG, "heart mouth =" + mouth);
            final String day = String.format(Locale.getDefault(), "%02d", realTimeStep[2] & 0xff);
            LogUtils.verbose(TAG, "heart day =" + day);
            final String hour = String.format(Locale.getDefault(), "%02d", realTimeStep[3] & 0xff);
            LogUtils.verbose(TAG, "heart hour =" + hour);
            final String minute = String.format(Locale.getDefault(), "%02d", realTimeStep[4] & 0xff);
            LogUtils.verbose(TAG, "heart minute =" + minute);
            final String second = String.format(Locale.getDefault(), "%02d", realTimeStep[5] & 0xff);
            LogUtils.verbose(TAG, "heart second =" + second);

            // The unsigned read keeps a high byte such as 0xC8 as 200. Without it the value would
            // be -56, and the <= 0 test below would drop it as invalid.
            final int hearts = realTimeStep[6] & 0xff;
            LogUtils.verbose(TAG, "heart hearts =" + hearts);

            if (hearts <= 0) {
                invalidDataFlag++;
                continue;
            }
            realHeart = hearts;
            time = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);
            date = year + "-" + mouth + "-" + day;
            binTime = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " 00:00:00");
            avgHeart += hearts;
            // A minimum of 0 means that none is set yet, so the first valid value replaces it.
            if(minHeart == 0 || minHeart > hearts){
                minHeart = hearts;
            }
            if(maxHeart < hearts){
                maxHeart = hearts;
            }

            HeartDetailData detailDTO = new HeartDetailData();
            detailDTO.setHeart(hearts);
            detailDTO.setTimes(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);
            detailDTO.setDetailTimestamp(binTime);
            detailDTO.setTimestamp(time);
            detailDataList.add(detailDTO);
        }

        heartData.setMid(0);
        heartData.setMacAddress(mac);
        heartData.setDetailTimestamp(binTime);
        heartData.setTimestamp(binTime);
        // Integer division truncates. For example, valid values 70 and 71 average to 70. If all
        // slots are zero the result is 0.
        heartData.setAvgHeart( (invalidDataFlag == i ? 0 : (avgHeart / (i - invalidDataFlag)) ));
        heartData.setMaxHeart(maxHeart);
        heartData.setMinHeart(minHeart);
        heartData.setHeartRate(realHeart);
        heartData.setDate(date);
        heartData.setHeartDetails(detailDataList);

        // The saved HeartData, as returned by the repository, continues down the chain.
        return model.saveHeart(heartData);

    }

    /**
     * onNext consumer for handleOxygenHistory. It posts the saved OxygenData under
     * "receive_response_oxygen_data".
     */
    private void postOxygenData(OxygenData oxygenData) throws Exception {
        //发送保存数据通知
        EventBus.getDefault().post(new KeyValue("receive_response_oxygen_data", oxygenData));
        String data = oxygenData.toString();
        LogUtils.debug(HealthDataPresenter2.class, "oxygenData = " + data);
    }


    /**
     * Same 7-byte record layout as heart history. Unlike heart and tiwen, it sets no date string
     * and no per-row time text; the detail rows carry only the value and the two timestamps.
     */
    private OxygenData parseOxygenData(final int i, final byte[] realTimeStep, final byte[] bytes1) throws Exception {

        OxygenData oxygenData = new OxygenData();
        List<OxygenDetailData> detailDataList = new ArrayList<>();
        String mac = (String) SpUtils.get(context, "mac", "");

        int avgOxygen = 0;
        int maxOxygen = 0;
        int minOxygen = 0;
        int realOxygen = 0;
        long time = 0L;
        long binTime = 0;
        int invalidDataFlag = 0;

        for (int c = 0; c < i; c++) {
            // Record c sits at bytes 5 + c*7 through 11 + c*7.
            System.arraycopy(bytes1, 5 + c * 7, realTimeStep, 0, 7);

            final String year = String.format(Locale.getDefault(), "20%02d", realTimeStep[0] & 0xff);
            LogUtils.debug(TAG, "heart year =" + year);
            final String mouth = String.format(Locale.getDefault(), "%02d", realTimeStep[1] & 0xff);
            LogUtils.debug(TAG, "heart mouth =" + mouth);
            final String day = String.format(Locale.getDefault(), "%02d", realTimeStep[2] & 0xff);
            LogUtils.debug(TAG, "heart day =" + day);
            final String hour = String.format(Locale.getDefault(), "%02d", realTimeStep[3] & 0xff);
            LogUtils.debug(TAG, "heart hour =" + hour);
            final String minute = String.format(Locale.getDefault(), "%02d", realTimeStep[4] & 0xff);
            LogUtils.debug(TAG, "heart minute =" + minute);
            final String second = String.format(Locale.getDefault(), "%02d", realTimeStep[5] & 0xff);
            LogUtils.debug(TAG, "heart second =" + second);

            final int oxygens = realTimeStep[6] & 0xff;
            LogUtils.debug(TAG, "oxygen oxygens =" + oxygens);

            // Zero readings are skipped and counted, so they do not pull the average down.
            if (oxygens <= 0) {
                invalidDataFlag++;
                continue;
            }
            realOxygen = oxygens;
            time = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);
            // Midnight of the last valid record's day. It stays 0 when every slot is invalid.
            binTime = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " 00:00:00");
            avgOxygen += oxygens;
            if(minOxygen == 0 || minOxygen > oxygens){
                minOxygen = oxygens;
            }
            if(maxOxygen < oxygens){
                maxOxygen = oxygens;
            }

            OxygenDetailData detailDTO = new OxygenDetailData();
            detailDTO.setOxygen(oxygens);
            detailDTO.setOxygenDetailTimestamp(binTime);
            detailDTO.setTimestamp(time);
            detailDataList.add(detailDTO);
        }

        oxygenData.setMid(0);
        oxygenData.setMacAddress(mac);
        oxygenData.setTimestamp(binTime);
        oxygenData.setOxygenDetailTimestamp(binTime);
        // Truncating integer average over the valid slots only. For example, 97, 98 and 0 give (97
        // + 98) / 2 = 97.
        oxygenData.setAvgOxygen( (invalidDataFlag == i ? 0 : (avgOxygen / (i - invalidDataFlag)) ));
        oxygenData.setMaxOxygen(maxOxygen);
        oxygenData.setMinOxygen(minOxygen);
        oxygenData.setOxygen(realOxygen);
        oxygenData.setOxygenDetailDataList(detailDataList);

        return model.saveOxygen(oxygenData);

    }

    /**
     * onNext consumer for handleBloodHistory. It posts under "receive_response_blood_data".
     */
    private void postBloodData(BloodData bloodData) throws Exception {
        //发送保存数据通知
        EventBus.getDefault().post(new KeyValue("receive_response_blood_data", bloodData));
        String data = bloodData.toString();
        LogUtils.debug(HealthDataPresenter2.class, "bloodData = " + data);
    }

    /**
     * Parses 8-byte records whose bytes 6 and 7 are unsigned SBP and DBP values. A record is
     * dropped if either value is zero. Only truncated averages of the two values are kept on the
     * summary, with no minimum or maximum.
     */
    private BloodData parseBloodData(final int i, final byte[] realTimeStep, final byte[] bytes1) throws Exception {

        BloodData bloodData = new BloodData();
        List<BloodDetailData> detailDataList = new ArrayList<>();
        String mac = (String) SpUtils.get(context, "mac", "");

        int avgBpSbp = 0;
        int avgBpDbp = 0;
        long time = 0L;
        long binTime = 0;
        int invalidDataFlag = 0;

        for (int c = 0; c < i; c++) {
            // Record c covers bytes 5 + c*8 to 12 + c*8.
            System.arraycopy(bytes1, 5 + c * 8, realTimeStep, 0, 8);

            final String year = String.format(Locale.getDefault(), "20%02d", realTimeStep[0] & 0xff);
            LogUtils.debug(TAG, "blood year =" + year);
            final String mouth = String.format(Locale.getDefault(), "%02d", realTimeStep[1] & 0xff);
            LogUtils.debug(TAG, "blood mouth =" + mouth);
            final String day = String.format(Locale.getDefault(), "%02d", realTimeStep[2] & 0xff);
            LogUtils.debug(TAG, "blood day =" + day);
            final String hour = String.format(Locale.getDefault(), "%02d", realTimeStep[3] & 0xff);
            LogUtils.debug(TAG, "blood hour =" + hour);
            final String minute = String.format(Locale.getDefault(), "%02d", realTimeStep[4] & 0xff);
            LogUtils.debug(TAG, "blood minute =" + minute);
            final String second = String.format(Locale.getDefault(), "%02d", realTimeStep[5] & 0xff);
            LogUtils.debug(TAG, "blood second =" + second);

            final int sbps = realTimeStep[6] & 0xff;
            final int dbps = realTimeStep[7] & 0xff;
            LogUtils.debug(TAG, "bp sbps =" + sbps);
            LogUtils.debug(TAG, "bp dbps =" + dbps);
            // One zero value is enough to discard the whole pair, so both averages share the same
            // valid count.
            if (sbps <= 0 || dbps <= 0) {
                invalidDataFlag++;
                continue;
            }
            time = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);
            binTime = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " 00:00:00");
            avgBpSbp += sbps;
            avgBpDbp += dbps;



            BloodDetailData detailDTO = new BloodDetailData();
            detailDTO.setSBP(sbps);
            detailDTO.setDBP(dbps);
            detailDTO.setBloodDetailTimestamp(binTime);
            detailDTO.setTimestamp(time);
            detailDataList.add(detailDTO);
        }

        bloodData.setMid(0);
        bloodData.setMacAddress(mac);
        bloodData.setBloodDetailTimestamp(binTime);
        bloodData.setTimestamp(binTime);
        // For example, valid pairs 120/80 and 131/85 give an average SBP of 125 and an average DBP
        // of 82, both truncated.
        bloodData.setAvgSBP( (invalidDataFlag == i ? 0 : (avgBpSbp / (i - invalidDataFlag)) ));
        bloodData.setAvgDBP( (invalidDataFlag == i ? 0 : (avgBpDbp / (i - invalidDataFlag)) ));
        bloodData.setBloodDetails(detailDataList);
        return model.saveBlood(bloodData);
    }

    /**
     * Checks the frame before starting any async work. The record count is the big-endian length
     * in bytes 3 and 4 divided by 7. If that is zero, or the frame is too short for the records it
     * announces, the frame is ignored.
     */
    @Override
    public void handleOxygenHistory(byte[] bytes) {
        // A new scratch array is made for each call, so two frames being parsed at once do not
        // share it.
        final byte[] realTimeStep = new byte[7];
        // The masks remove the sign extension of the shifted byte. For example, 0x01 0x06 gives
        // 262, and 262 / 7 = 37 records. Any remainder bytes are dropped by the division.
        int i = (bytes[3] << 8 & 0xff00 | bytes[4] & 0xff) / 7;
        if (i <= 0) {
            return;
        }
        // The header takes 5 bytes, so 37 records need at least 264 bytes in the frame.
        if ((i * 7 + 5) > bytes.length) {
            return;
        }
        // Parse, save and post form one chain. Any exception thrown along it reaches the empty
        // error handler and is dropped.
        addDisposable(Flowable.just(bytes)
                .map(bytes1 -> parseOxygenData(i, realTimeStep, bytes1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(oxygenData -> postOxygenData(oxygenData), throwable -> {

                }));
    }

    /**
     * Same checks as oxygen history, but with 8-byte records. For example, a length of 24 gives 3
     * records and needs 29 bytes.
     */
    @Override
    public void handleBloodHistory(final byte[] bytes) {
        final byte[] realTimeStep = new byte[8];
        int i = (bytes[3] << 8 & 0xff00 | bytes[4] & 0xff) / 8;
        if (i <= 0) {
            return;
        }
        if ((i * 8 + 5) > bytes.length) {
            return;
        }
        // A parse or save failure ends in the empty error handler, and no notice is posted.
        addDisposable(Flowable.just(bytes)
                .map(bytes1 -> parseBloodData(i, realTimeStep, bytes1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(bloodData -> postBloodData(bloodData), throwable -> {

                }));
    }

    /**
     * Same checks and flow as oxygen history, with 7-byte records passed to parseHeartData.
     */
    @Override
    public void handleHeartHistory(final byte[] bytes) {
        final byte[] realTimeStep = new byte[7];
        int i = (bytes[3] << 8 & 0xff00 | bytes[4] & 0xff) / 7;
        if (i <= 0) {
            return;
        }
        if ((i * 7 + 5) > bytes.length) {
            return;
        }
        // Errors from parsing or saving are dropped by the empty handler.
        addDisposable(Flowable.just(bytes)
                .map(bytes1 -> parseHeartData(i, realTimeStep, bytes1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(heartData -> postHeartData(heartData), throwable -> {

                }));
    }

    /**
     * 8-byte records. The frame is passed to parseTiwenData both as the captured bytes and as the
     * emitted bytes1, which is the same array.
     */
    @Override
    public void handleTiwenHistory(byte[] bytes) {
        final byte[] realTimeStep = new byte[8];
        int i = (bytes[3] << 8 & 0xff00 | bytes[4] & 0xff) / 8;
        if (i <= 0) {
            return;
        }
        if ((i * 8 + 5) > bytes.length) {
            return;
        }
        // Failures in parseTiwenData or saveTiwen are dropped by the empty error handler.
        addDisposable(Flowable.just(bytes)
                .map(bytes1 -> parseTiwenData(i, realTimeStep, bytes, bytes1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(tiwenData -> postTiwenData(tiwenData), throwable -> {

                }));
    }


    /**
     * Cuts one settings frame into fixed slices and hands each to its apply method. Each slice is
     * applied only if the frame reaches the slice's end offset, so a short frame applies just its
     * leading blocks. Every apply method stores values and posts its own change notice.
     */
    @Override
    public void handleDeviceSettings(final byte[] bytesList) {
        final byte[] clocks = new byte[25];
        final byte[] sits = new byte[8];
        final byte[] userInfos = new byte[8];
        final byte[] remindMode = new byte[1];
        final byte[] disturbMode = new byte[5];
        final byte[] hrSwitch = new byte[6];
        final byte[] systems = new byte[4];
        final byte[] drinks = new byte[8];
        final byte[] reserved = new byte[4];
        final byte[] raises = new byte[3];
        final byte[] tiwens = new byte[6];

        // Five header bytes plus 25 alarm bytes (five alarms of 5 bytes) need a frame of at least
        // 30 bytes.
        if (bytesList.length >= 30) {
            System.arraycopy(bytesList, 5, clocks, 0, 25);
            saveAlarmClocks(clocks);
        }
        // The sit block is bytes 30 to 37.
        if (bytesList.length >= 38) {
            System.arraycopy(bytesList, 30, sits, 0, 8);
            applySitSettings(sits);
        }
        // The user block is bytes 38 to 45.
        if (bytesList.length >= 46) {
            System.arraycopy(bytesList, 38, userInfos, 0, 8);
            applyUserProfile(userInfos);
        }
        // The single reminder-mode byte is at offset 46.
        if (bytesList.length >= 47) {
            System.arraycopy(bytesList, 46, remindMode, 0, 1);
            applyReminderMode(remindMode);
        }
        // The disturb block is bytes 47 to 51.
        if (bytesList.length >= 52) {
            System.arraycopy(bytesList, 47, disturbMode, 0, 5);
            applyDisturbMode(disturbMode);
        }
        // The heart-detection block is bytes 52 to 57.
        if (bytesList.length >= 58) {
            System.arraycopy(bytesList, 52, hrSwitch, 0, 6);
            applyHeartSettings(hrSwitch);
        }
        // The system block is bytes 58 to 61.
        if (bytesList.length >= 62) {
            System.arraycopy(bytesList, 58, systems, 0, 4);
            applySystemSettings(systems);
        }
        // The drink block is bytes 62 to 69.
        if (bytesList.length >= 70) {
            System.arraycopy(bytesList, 62, drinks, 0, 8);
            applyDrinkSettings(drinks);
        }
        if (bytesList.length >= 74) {
            System.arraycopy(bytesList, 64, reserved, 0, 4);
            applyReserved(reserved);
        }
        // The raise-hand block is bytes 76 to 78.
        if (bytesList.length >= 79) {
            System.arraycopy(bytesList, 76, raises, 0, 3);
            applyRaiseHand(raises);
        }
        // The tiwen-detection block is bytes 79 to 84, so the full layout needs an 85-byte frame.
        if (bytesList.length >= 85) {
            System.arraycopy(bytesList, 79, tiwens, 0, 6);
            applyTiwenSettings(tiwens);
        }
    }


    public void applyReserved(byte[] data) {

    }

    /**
     * Three flag bytes. Each is stored as true only when it equals exactly 1; any other value,
     * including 2, stores false.
     */
    public void applyRaiseHand(byte[] data) {
        byte handleType = data[0];
        LogUtils.info(HealthDataPresenter2.class, "手势智控--左右手----" + handleType);
        byte hand = data[1];
        LogUtils.info(HealthDataPresenter2.class, "手势智控--抬手亮屏----:" + hand);
        byte hand2 = data[2];
        LogUtils.info(HealthDataPresenter2.class, "手势智控--翻腕亮屏----:" + hand2);
        SpUtils.put(context, "TB_GESTURE_HAND", data[0] == 1);
        SpUtils.put(context, "RAISE_BRIGHT", data[1] == 1);
        SpUtils.put(context, "FANWAN_BRIGHT", data[2] == 1);
        // Posted after all three preferences are written, so listeners read the new values.
        EventBus.getDefault().post(new KeyValue("receive_change_raise_hand"));
    }

    /**
     * Only logs the profile and stores nothing. The four leading bytes are read unsigned, and the
     * step count is four bytes read by MiscUtils.bytesToInt from offset 4.
     */
    public void applyUserProfile(byte[] data) {
        final int sex = data[0] & 0xff;
        LogUtils.info(HealthDataPresenter2.class, "用户性别:" + sex);
        final int age = data[1] & 0xff;
        LogUtils.info(HealthDataPresenter2.class, "用户年龄:" + age);
        final int height = data[2] & 0xff;
        LogUtils.info(HealthDataPresenter2.class, "用户身高:" + height);
        final int weight = data[3] & 0xff;
        LogUtils.info(HealthDataPresenter2.class, "用户体重:" + weight);
        int stepCount = MiscUtils.bytesToInt(data, 4);
        LogUtils.info(HealthDataPresenter2.class, "用户步数:" + stepCount);
    }

    /**
     * Logs the raw block, then checks each field before storing it. Hours outside 0 to 23 become
     * 0, minutes other than 0 or 30 become 0, and an interval not in the options list becomes 10.
     * Because bytes are signed, a raw hour of 200 reads as -56 and is set to 0.
     */
    public void applyHeartSettings(byte[] data) {
        byte heartSwitch = data[0];
        LogUtils.info(HealthDataPresenter2.class, "心率检测开关:" + heartSwitch);
        byte startHour = data[1];
        LogUtils.info(HealthDataPresenter2.class, "心率检测开始小时:" + startHour);
        byte startMinute = data[2];
        LogUtils.info(HealthDataPresenter2.class, "心率检测开始分钟:" + startMinute);
        byte stopHour = data[3];
        LogUtils.info(HealthDataPresenter2.class, "心率检测结束小时:" + stopHour);
        byte stopMinute = data[4];
        LogUtils.info(HealthDataPresenter2.class, "心率检测结束分钟:" + stopMinute);
        byte interval = data[5];
        LogUtils.info(HealthDataPresenter2.class, "心率检测结束间隔:" + interval);

        byte startH = data[1];
        byte startMin = data[2];
        byte stopH = data[3];
        byte stopMin = data[4];
        byte frequency = data[5];

        if (startH > 23 || startH < 0) {
            startH = 0;
        }

        // Only half-hour starts are kept. For example, 15 becomes 0 and 30 stays 30.
        if (startMin != 0 && startMin != 30) {
            startMin = 0;
        }
        if (stopH > 23 || stopH < 0) {
            stopH = 0;
        }
        if (stopMin != 0 && stopMin != 30) {
            stopMin = 0;
        }
        // Matching compares the byte with each option string parsed as an int. temp stays 0 on no
        // match, and also when the byte is 0, so both cases fall back to 10.
        List<String> list = MiscUtils.getTenStepOptions();
        int temp = 0;
        for (int i = 0; i < list.size(); i++) {
            if (frequency == Integer.parseInt(list.get(i))) {
                temp = frequency;
                break;
            }
        }
        if (temp == 0) {
            frequency = 10;
        }
        // The switch is stored as true only for a byte of exactly 1, and the notice goes out after
        // all six keys are written.
        SpUtils.put(context, "HEART_SWITCH", data[0] == 1);
        SpUtils.put(context, "HEART_START_TIME", (int) startH);
        SpUtils.put(context, "HEART_START_TIME_MIN", (int) startMin);
        SpUtils.put(context, "HEART_STOP_TIME", (int) stopH);
        SpUtils.put(context, "HEART_STOP_TIME_MIN", (int) stopMin);
        SpUtils.put(context, "HEART_FREQUENCY", (int) frequency);
        EventBus.getDefault().post(new KeyValue("receive_change_heart_detection"));
    }

    /**
     * Sit block: switch, start hour, stop hour, a repeat-day byte, then two big-endian 16-bit
     * fields for duration and step threshold. The hours are checked as in the other blocks. The
     * duration falls back to 30 and the threshold to 100 when not found in their option lists.
     */
    public void applySitSettings(byte[] data) {
        byte sitSwitch = data[0];
        LogUtils.info(HealthDataPresenter2.class, "久坐开关:" + sitSwitch);
        byte startTime = data[1];
        LogUtils.info(HealthDataPresenter2.class, "久坐开始时间:" + startTime);
        byte stopTime = data[2];
        LogUtils.info(HealthDataPresenter2.class, "久坐结束时间:" + stopTime);
        byte temp = data[3];
        // Only the first seven characters of MiscUtils.byteToBinary's text are kept as the repeat
        // pattern.
        String repeatDayStr = MiscUtils.byteToBinary(temp);
        repeatDayStr = repeatDayStr.substring(0, 7);
        LogUtils.info(HealthDataPresenter2.class, "久坐重复:" + repeatDayStr);
        // For example, bytes 0x00 0x3C give a duration of 60.
        int duration = (data[4] << 8 & 0xff00 | data[5] & 0xff);
        LogUtils.info(HealthDataPresenter2.class, "久坐时间:" + duration);
        int step = (data[6] << 8 & 0xff00 | data[7] & 0xff);
        LogUtils.info(HealthDataPresenter2.class, "久坐阈值:" + step);




        byte start = data[1];
        byte stop = data[2];
        int dur = (data[4] << 8 & 0xff00 | data[5] & 0xff);
        int stepTemp = (data[6] << 8 & 0xff00 | data[7] & 0xff);

        // Start and stop are signed bytes, so anything outside 0 to 23 becomes 0.
        if (start > 23 || start < 0) {
            start = 0;
        }
        if (stop > 23 || stop < 0) {
            stop = 0;
        }
        List<String> list1 = MiscUtils.getDurationOptions();
        List<String> list2 = MiscUtils.getStepGoalOptions();

        // values not among the offered options fall back to the defaults
        int i = 0;
        // Leaves dur unchanged when it matches an option. Running past the list sets it to 0,
        // which the next check turns into 30.
        while (true) {
            if (i >= list1.size()) {
                dur = 0;
                break;
            }
            if (dur == Integer.parseInt(list1.get(i))) {
                break;
            }
            i++;
        }
        if (dur == 0) {
            dur = 30;
        }


        int i1 = 0;
        // Same search for the step threshold. An unmatched value becomes 0 and then the default
        // 100, and so does an input of 0.
        while (true) {
            if (i1 >= list2.size()) {
                stepTemp = 0;
                break;
            }
            if (stepTemp == Integer.parseInt(list2.get(i1))) {
                break;
            }
            i1++;
        }
        if (stepTemp == 0) {
            stepTemp = 100;
        }

        // Recomputes the same seven-character pattern from data[3] that was logged above.
        SpUtils.put(context, "SIT_REPEAT_WEEK", MiscUtils.byteToBinary(data[3]).substring(0, 7));
        SpUtils.put(context, "SIT_SWITCH", data[0] == 1);
        SpUtils.put(context, "SIT_START_TIME", (int) start);
        SpUtils.put(context, "SIT_STOP_TIME", (int) stop);
        SpUtils.put(context, "SIT_TIME", dur);
        SpUtils.put(context, "SIT_STEP", stepTemp);



        EventBus.getDefault().post(new KeyValue("receive_change_sit_sedentary"));
    }


    /**
     * Drink block: switch, start hour and minute, stop hour and minute, a repeat-day byte, then a
     * big-endian 16-bit interval. Times are checked like the heart block, and an interval not
     * among the time-interval options becomes 30.
     */
    public void applyDrinkSettings(byte[] data) {
        byte drinkSwitch = data[0];
        LogUtils.info(HealthDataPresenter2.class, "喝水提醒开关:" + drinkSwitch);
        byte startHour = data[1];
        LogUtils.info(HealthDataPresenter2.class, "喝水提醒开始小时:" + startHour);
        byte startMinute = data[2];
        LogUtils.info(HealthDataPresenter2.class, "喝水提醒开始分钟:" + startMinute);
        byte stopHour = data[3];
        LogUtils.info(HealthDataPresenter2.class, "喝水提醒结束小时:" + stopHour);
        byte stopMinute = data[4];
        LogUtils.info(HealthDataPresenter2.class, "喝水提醒结束分钟:" + stopMinute);
        String repeatNumber = MiscUtils.byteToBinary(data[5]);
        repeatNumber = repeatNumber.substring(0, 7);
        LogUtils.info(HealthDataPresenter2.class, "喝水提醒重复:" + repeatNumber);
        // For example, 0x00 0x5A gives 90.
        int interval = (data[6] << 8 & 0xff00 | data[7] & 0xff);
        LogUtils.info(HealthDataPresenter2.class, "喝水提醒间隔:" + interval);

        byte drinksStartHour = data[1];
        byte drinksStartMinute = data[2];

        byte drinksStopHour = data[3];
        byte drinksStopMinute = data[4];

        int intervalTemp = (data[6] << 8 & 0xff00 | data[7] & 0xff);

        if (drinksStartHour > 23 || drinksStartHour < 0) {
            drinksStartHour = 0;
        }

        if (drinksStartMinute != 0 && drinksStartMinute != 30) {
            drinksStartMinute = 0;
        }
        if (drinksStopHour > 23 || drinksStopHour < 0) {
            drinksStopHour = 0;
        }
        if (drinksStopMinute != 0 && drinksStopMinute != 30) {
            drinksStopMinute = 0;
        }
        // A match copies the interval into temp2. No match, or an interval of 0, leaves temp2 at
        // 0, which then becomes 30.
        List<String> list = MiscUtils.getTimeIntervalOptions();
        int temp2 = 0;
        for (int i = 0; i < list.size(); i++) {
            if (intervalTemp == Integer.parseInt(list.get(i))) {
                temp2 = intervalTemp;
                break;
            }
        }
        if (temp2 == 0) {
            temp2 = 30;
        }


        // All seven keys are written before "receive_change_water" is posted.
        SpUtils.put(context, "DRINK_SWITCH", data[0] == 1);
        SpUtils.put(context, "DRINK_REPEAT_WEEK", MiscUtils.byteToBinary(data[5]).substring(0, 7));
        SpUtils.put(context, "DRINK_START_TIME", (int) drinksStartHour);
        SpUtils.put(context, "DRINK_START_TIME_MIN", (int) drinksStartMinute);
        SpUtils.put(context, "DRINK_STOP_TIME", (int) drinksStopHour);
        SpUtils.put(context, "DRINK_STOP_TIME_MIN", (int) drinksStopMinute);
        SpUtils.put(context, "DRINK_FREQUENCY", temp2);


        EventBus.getDefault().post(new KeyValue("receive_change_water"));
    }

    /**
     * Same layout and checks as applyHeartSettings, stored under TIWEN_ keys: hours from 0 to 23,
     * minutes of 0 or 30, and a frequency from the ten-step options with a default of 10.
     */
    public void applyTiwenSettings(byte[] data) {
        byte tiwenSwitch = data[0];
        LogUtils.info(HealthDataPresenter2.class, "体温检测开关:" + tiwenSwitch);
        byte startHour = data[1];
        LogUtils.info(HealthDataPresenter2.class, "体温检测开始小时:" + startHour);
        byte startMinute = data[2];
        LogUtils.info(HealthDataPresenter2.class, "体温检测开始分钟:" + startMinute);
        byte stopHour = data[3];
        LogUtils.info(HealthDataPresenter2.class, "体温检测结束小时:" + stopHour);
        byte stopMinute = data[4];
        LogUtils.info(HealthDataPresenter2.class, "体温检测结束分钟:" + stopMinute);
        byte interval = data[5];
        LogUtils.info(HealthDataPresenter2.class, "体温检测结束间隔:" + interval);

        byte startH = data[1];
        byte startMin = data[2];
        byte stopH = data[3];
        byte stopMin = data[4];
        byte frequency = data[5];

        if (startH > 23 || startH < 0) {
            startH = 0;
        }

        if (startMin != 0 && startMin != 30) {
            startMin = 0;
        }
        if (stopH > 23 || stopH < 0) {
            stopH = 0;
        }
        if (stopMin != 0 && stopMin != 30) {
            stopMin = 0;
        }
        // The frequency must equal one of the parsed option values. Otherwise, or when it is 0, it
        // is stored as 10.
        List<String> list = MiscUtils.getTenStepOptions();
        int temp = 0;
        for (int i = 0; i < list.size(); i++) {
            if (frequency == Integer.parseInt(list.get(i))) {
                temp = frequency;
                break;
            }
        }
        if (temp == 0) {
            frequency = 10;
        }
        // The switch is true only for a byte of 1.
        SpUtils.put(context, "TIWEN_SWITCH", data[0] == 1);
        SpUtils.put(context, "TIWEN_START_TIME", (int) startH);
        SpUtils.put(context, "TIWEN_START_TIME_MIN", (int) startMin);
        SpUtils.put(context, "TIWEN_STOP_TIME", (int) stopH);
        SpUtils.put(context, "TIWEN_STOP_TIME_MIN", (int) stopMin);
        SpUtils.put(context, "TIWEN_FREQUENCY", (int) frequency);
        EventBus.getDefault().post(new KeyValue("receive_change_tiwen_detection"));
    }


    /**
     * Do-not-disturb block: switch, start hour and minute, stop hour and minute. Hours outside 0
     * to 23 and minutes other than 0 or 30 become 0 before being stored.
     */
    public void applyDisturbMode(byte[] data) {
        byte disturbSwitch = data[0];
        LogUtils.info(HealthDataPresenter2.class, "免打扰开关:" + disturbSwitch);
        byte startHour = data[1];
        LogUtils.info(HealthDataPresenter2.class, "免打扰开始小时:" + startHour);
        byte startMinute = data[2];
        LogUtils.info(HealthDataPresenter2.class, "免打扰开始分钟:" + startMinute);
        byte stopHour = data[3];
        LogUtils.info(HealthDataPresenter2.class, "免打扰结束小时:" + stopHour);
        byte stopMinute = data[4];
        LogUtils.info(HealthDataPresenter2.class, "免打扰结束分钟:" + stopMinute);

        byte startH = data[1];
        byte startMin = data[2];
        byte stopH = data[3];
        byte stopMin = data[4];

        if (startH > 23 || startH < 0) {
            startH = 0;
        }

        if (startMin != 0 && startMin != 30) {
            startMin = 0;
        }

        if (stopH > 23 || stopH < 0) {
            stopH = 0;
        }

        if (stopMin != 0 && stopMin != 30) {
            stopMin = 0;
        }
        SpUtils.put(context, "NO_START_TIME", (int) startH);
        SpUtils.put(context, "NO_START_TIME_MIN", (int) startMin);
        SpUtils.put(context, "NO_STOP_TIME", (int) stopH);
        SpUtils.put(context, "NO_STOP_TIME_MIN", (int) stopMin);
        // The switch is written last, and the notice is posted only after all five keys are in
        // place.
        SpUtils.put(context, "NO_SWITCH", data[0] == 1);

        EventBus.getDefault().post(new KeyValue("receive_change_disturb_mode"));
    }

    /**
     * Keeps a mode byte from 1 to 3. Any other value, including 0 or a negative byte, is stored as
     * 3.
     */
    public void applyReminderMode(byte[] data) {
        byte reminderMode = data[0];
        LogUtils.info(HealthDataPresenter2.class, "提醒模式:" + reminderMode);

        byte alarmMode = data[0];
        if (alarmMode > 3 || alarmMode < 1) {
            alarmMode = 3;
        }
        SpUtils.put(context, "ALARM_MODE", (int) alarmMode);

        EventBus.getDefault().post(new KeyValue("receive_change_reminder_mode"));
    }

    /**
     * Logs all four system bytes, but stores only the hour-system flag. time_system is true when
     * byte 1 is 0.
     */
    public void applySystemSettings(byte[] data) {
        byte language = data[0];
        LogUtils.info(HealthDataPresenter2.class, "系统设置语言:" + language);
        byte hourSystem = data[1];
        LogUtils.info(HealthDataPresenter2.class, "系统设置小时制:" + hourSystem);
        byte bright = data[2];
        LogUtils.info(HealthDataPresenter2.class, "系统设置亮屏:" + bright);
        byte pair = data[3];
        LogUtils.info(HealthDataPresenter2.class, "系统设置手机配对:" + pair);
        SpUtils.put(context, "time_system", data[1] == 0);
        EventBus.getDefault().post(new KeyValue("receive_change_time_system"));
    }


    /**
     * 保存闹钟数据
     */
    public void saveAlarmClocks(byte[] data) {
        // Decodes the 25-byte alarm block as five 5-byte entries: hour, minute, repeat byte, label
        // byte and on/off byte. Only entries whose label byte equals 1 are kept. The kept list,
        // which may be empty, replaces the stored alarms through model.syncAlarms, and the notice
        // is posted afterwards.
        ArrayList<AlarmClockData> list = new ArrayList<>();
        String mac = (String) SpUtils.get(context, "mac", "");
        // The mid preference is cast to Integer and defaults to 0 when unset.
        int mid = (Integer) SpUtils.get(context, "mid", 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // 25 / 5 gives five entries. Bytes beyond a multiple of five would be ignored.
        for (int j = 0; j < data.length / 5; j++) {
            byte hour = data[j * 5];
            LogUtils.info(HealthDataPresenter2.class, "闹钟" + (j + 1) + "  小时:" + hour);
            byte minute = data[j * 5 + 1];
            LogUtils.info(HealthDataPresenter2.class, "闹钟" + (j + 1) + "  分钟:" + minute);
            String repeat = MiscUtils.byteToBinary(data[j * 5 + 2]);
            LogUtils.info(HealthDataPresenter2.class, "闹钟" + (j + 1) + "  重复:" + repeat);
            byte label = data[j * 5 + 3];
            LogUtils.info(HealthDataPresenter2.class, "闹钟" + (j + 1) + "  标签:" + label);
            byte on_off = data[j * 5 + 4];
            LogUtils.info(HealthDataPresenter2.class, "闹钟" + (j + 1) + "  开关:" + on_off);

            AlarmClockData alarmClockData = new AlarmClockData();
            // An entry with any label byte other than 1 is left out of the list passed to
            // syncAlarms.
            if (data[j * 5 + 3] == 1) {
                byte curHour = data[j * 5];
                byte curMin = data[j * 5 + 1];
                // Out-of-range values become 0, so a raw 25:70 is stored as "00:00".
                if (curHour > 23 || curHour < 0) {
                    curHour = 0;
                }
                if (curMin > 59 || curMin < 0) {
                    curMin = 0;
                }

                alarmClockData.setRemind(data[j * 5 + 3] + "");
                alarmClockData.setTime(
                        String.format(Locale.getDefault(),
                                "%02d", curHour) + ":" + String.format(Locale.getDefault(), "%02d", curMin));
                alarmClockData.setCycle(MiscUtils.byteToBinary(data[j * 5 + 2]));
                alarmClockData.setMac(mac);
                alarmClockData.setMid(mid);
                alarmClockData.setType(data[j * 5 + 4] + "");
                // The date part is the day this method runs. Only the hour and minute come from
                // the device.
                alarmClockData.setAlarm_time(dateFormat.format(new Date()) + " " +
                        String.format(Locale.getDefault(), "%02d", curHour) + ":" +
                        String.format(Locale.getDefault(), "%02d", curMin));
                // New entries are marked with "0" in the upload field.
                alarmClockData.setUpload("0");
                list.add(alarmClockData);
            }
        }

        // The mid and mac read at the top are passed along with the list.
        model.syncAlarms(mid, mac, list);
        EventBus.getDefault().post(new KeyValue("receive_change_alarm_clock"));
    }

    /**
     * Handles one frame of a sport file. Byte 5 selects the block: 0xAA is the summary, stored
     * under "AA"; 0xB0 holds GPS points, appended to "B0"; 0xB3 holds heart samples, appended to
     * "B3". Unknown types change nothing in the map. When isSave is true, saveSportData merges
     * whatever the map holds. A frame with an empty length still triggers that save.
     */
    @Override
    public void handleSportFileData(byte[] data, Map<String, Object> map, boolean isSave) {


        // Big-endian payload length from bytes 3 and 4. It is only used to decide whether the
        // frame is empty.
        int i = (data[3] << 8 & 0xff00 | data[4] & 0xff);

        if (i <= 0) {
            if (isSave) {
                saveSportData(map);
            }
            return;
        }

        byte recordCount = 0;
        switch (data[5]) {
            case (byte) 0xAA:
                recordCount = data[6];
                int type = data[7] & 0xff;
                LogUtils.info(TAG, "Multi sportType = " + type);
                // The year is stored as an offset from 2000, so 24 becomes 2024.
                int year = (data[8] & 0xff) + 2000;
                LogUtils.info(TAG, "Multi year = " + year);
                int month = data[9] & 0xff;
                LogUtils.info(TAG, "Multi month = " + month);
                int day = data[10] & 0xff;
                LogUtils.info(TAG, "Multi day = " + day);
                int hour = data[11] & 0xff;
                LogUtils.info(TAG, "Multi hour = " + hour);
                int minute = data[12] & 0xff;
                LogUtils.info(TAG, "Multi minute = " + minute);
                int second = data[13] & 0xff;
                LogUtils.info(TAG, "Multi second = " + second);
                // Duration, distance, calorie and steps are 4-byte values read by
                // MiscUtils.bytesToInt at offsets 14, 18, 22 and 26.
                int time = MiscUtils.bytesToInt(data, 14);
                LogUtils.info(TAG, "Multi duration = " + time);
                int distance = MiscUtils.bytesToInt(data, 18);
                LogUtils.info(TAG, "Multi distance = " + distance);
                int calorie = MiscUtils.bytesToInt(data, 22);
                LogUtils.info(TAG, "Multi calorie = " + calorie);
                int steps = MiscUtils.bytesToInt(data, 26);
                LogUtils.info(TAG, "Multi step = " + steps);
                int max_hr = data[30] & 0xff;
                LogUtils.info(TAG, "Multi maxHeart = " + max_hr);
                int avg_hr = data[31] & 0xff;
                LogUtils.info(TAG, "Multi avgHeart = " + avg_hr);
                int min_hr = data[32] & 0xff;
                LogUtils.info(TAG, "Multi minHeart = " + min_hr);
                int max_step_frq = (data[33] >> 8 & 0xff) | (data[34] & 0xff);
                LogUtils.info(TAG, "Multi maxFrequency = " + max_step_frq);
                int avg_step_frq = (data[35] << 8 & 0xff00) | (data[36] & 0xff);
                LogUtils.info(TAG, "Multi avgFrequency = " + avg_step_frq);
                int min_step_frq = (data[37] >> 8 & 0xff) | (data[38] & 0xff);
                LogUtils.info(TAG, "Multi minFrequency = " + min_step_frq);
                int max_pace = (data[39] << 8 & 0xff00) | (data[40] & 0xff);
                LogUtils.info(TAG, "Multi maxPace = " + max_pace);
                int avg_pace = (data[41] << 8 & 0xff00) | (data[42] & 0xff);
                LogUtils.info(TAG, "Multi avgPace = " + avg_pace);
                int min_pace = (data[43] << 8 & 0xff00) | (data[44] & 0xff);
                LogUtils.info(TAG, "Multi minPace = " + min_pace);
                int startAltitude = (data[45] >> 8 & 0xff) | (data[46] & 0xff);
                LogUtils.info(TAG, "Multi startAltitude = " + startAltitude);
                int endAltitude = (data[47] >> 8 & 0xff) | (data[48] & 0xff);
                LogUtils.info(TAG, "Multi endAltitude = " + endAltitude);
                int gpsNumber = MiscUtils.bytesToInt(data, 49);
                LogUtils.info(TAG, "Multi gpsNumber = " + gpsNumber);
                int kmNumber = (data[53] >> 8 & 0xff) | (data[54] & 0xff);
                LogUtils.info(TAG, "Multi kmNumber = " + kmNumber);
                int stepNumber = (data[55] >> 8 & 0xff) | (data[56] & 0xff);
                LogUtils.info(TAG, "Multi stepNumber = " + stepNumber);
                int heartNumber = MiscUtils.bytesToInt(data, 57);
                LogUtils.info(TAG, "Multi heartNumber = " + heartNumber);

                SportDetailData detailDTO = new SportDetailData();
                detailDTO.setMid(0);
                detailDTO.setMac((String) SpUtils.get(context, "mac", ""));
                detailDTO.setDuration(time);
                // The raw calorie is divided by 1000. For example, 12345 becomes 12.345.
                detailDTO.setCalorie(calorie * 1.0f / 1000);
                detailDTO.setDistance(distance);
                detailDTO.setStepNumber(steps);
                // The parts are not zero-padded. For example, 2024, 3, 5, 7, 8, 9 give "2024-3-5
                // 7:8:9".
                detailDTO.setSportTimes(DateUtils.parseToTimestamp(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second));
                detailDTO.setDeviceType(2);
                // The stored sport type is one less than the device's byte. For example, 1 is
                // stored as 0.
                detailDTO.setSportType(type - 1);
                detailDTO.setPace(avg_pace);
                // Speed is distance/1000 divided by time/3600. For example, 5000 and 1800 give 5 /
                // 0.5 = 10. A duration of 0 makes the float division return Infinity, or NaN when
                // the distance is also 0.
                detailDTO.setSpeed((distance * 1.0f / 1000) / (time * 1.0f / 3600));
                detailDTO.setAltitudeDetails("");
                detailDTO.setCalorieDetails("");
                detailDTO.setHasDetail(0);
                detailDTO.setPaceDetails("");
                detailDTO.setStrideDetails("");
                detailDTO.setHeartDetails(avg_hr + "");
                detailDTO.setStepFrequencyDetails(avg_step_frq + "");
                detailDTO.setSportTrajectoryDetails("");
                detailDTO.setStrideDetails("");
                // A later 0xAA frame replaces the earlier summary rather than adding a second one.
                map.put("AA", detailDTO);

                break;
            case (byte) 0xB0: {

                // Points parsed before an exception are kept, because the list is merged into the
                // map after the catch.
                List<GpsData> gpsDatas = new ArrayList<>();
                try {
                    //总条数
                    recordCount = data[6];
                    //基准起始时间
                    int gpsTime = MiscUtils.bytesToInt(data, 7);
                    // Scratch array that holds one 11-byte GPS record at a time.
                    final byte[] gpsTemp = new byte[11];


                    // Points start after 5 header bytes, the type byte, the count byte and a
                    // 4-byte base time, which is offset 11. Three records need bytes 11 to 43.
                    int offset = 11;
                    // Stops at the announced count, or when fewer than 11 bytes remain, so a short
                    // frame yields fewer points and no array error.
                    for (int j1 = 0; j1 < recordCount && offset + 11 <= data.length; j1++) {
                        System.arraycopy(data, offset, gpsTemp, 0, 11);
                        offset += 11;
                        parseGpsRecord(gpsDatas, gpsTime, gpsTemp, j1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Appending to the existing list lets GPS points from several frames of one file
                // build up under "B0".
                List list1 = (List) map.get("B0");
                if (list1 != null) {
                    list1.addAll(gpsDatas);
                } else {
                    map.put("B0", gpsDatas);
                }
                break;
            }
            case (byte) 0xB3: {

                List<RTHeartData> rtHeartDatas = new ArrayList<>();

                // Read once and copied onto every sample in this frame.
                String mac = (String) SpUtils.get(context, "mac", "");

                try {
                    //总条数
                    recordCount = data[6];
                    //基准起始时间
                    int heartTime = MiscUtils.bytesToInt(data, 7);


                    // each record is one interval byte followed by one heart rate byte
                    int index = 11;
                    // count is incremented before it is used, so the first sample is one interval
                    // after the base time. With interval 5, the third sample gets base + 15.
                    int count = 0;
                    // Each sample needs two bytes, so the loop stops when index + 1 passes the end
                    // of the frame.
                    while (count < recordCount && index + 1 < data.length) {

                        RTHeartData rtHeartData = new RTHeartData();
                        rtHeartData.setMac(mac);
                        byte interval = data[index];
                        count++;
                        rtHeartData.setCrtTime(interval * count + heartTime);
                        // The heart byte is read unsigned. The interval byte above is not.
                        rtHeartData.setHeart(data[index + 1] & 0xff);

                        rtHeartDatas.add(rtHeartData);
                        LogUtils.debug("Multi hr=" + data[index + 1] + ",interval=" + data[index] + ",j=" + index);
                        index += 2;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // As with "B0", samples from several frames build up under "B3" until the save.
                List list2 = (List) map.get("B3");
                if (list2 != null) {
                    list2.addAll(rtHeartDatas);
                } else {
                    map.put("B3", rtHeartDatas);
                }
                break;
            }
            default:
                break;
        }

        // Logs whether this frame ends the file.
        LogUtils.debug("======end======= " + isSave);

        // The save happens after this frame's block has been merged, so the last frame's data is
        // included.
        if (isSave) {
            saveSportData(map);
        }

    }

    /**
     * Stores the file only if an "AA" summary is present. Without one nothing is saved or posted.
     * The GPS and heart lists are written as Gson JSON into the summary before the save, and the
     * first saved record is posted.
     */
    private void saveSportData(Map<String, Object> map) {
        SportDetailData detailDTO = (SportDetailData) map.get("AA");
        if (detailDTO != null) {
            Gson gson = new Gson();
            if (map.get("B0") != null) {
                // The whole "B0" list is serialized into one JSON string on the summary.
                detailDTO.setSportTrajectoryDetails(gson.toJson(map.get("B0")));
            }
            if (map.get("B3") != null) {
                detailDTO.setSportHeartRateDetails(gson.toJson(map.get("B3")));
            }

            List<SportDetailData> detailDataList = model.saveSportDetails(detailDTO);

            // Posts only when the repository returns at least one record, and only the first one.
            if (detailDataList != null && !detailDataList.isEmpty()) {
                EventBus.getDefault().post(new KeyValue("receive_response_sport_data", detailDataList.get(0)));
            }

        }
        LogUtils.debug("======save sport data=======");
    }

    /**
     * Latitude and longitude are 4-byte values scaled by one million. For example, 12345678
     * becomes 12.345678. Points with either within 1.0 of zero, which includes zero, are dropped.
     */
    private void parseGpsRecord(List<GpsData> gpsDatas, int gpsTime, final byte[] gpsTemp, int j) {

        // The step byte is signed. The point time is the base time plus (j + 1) steps, so base
        // 1000, step 2 and j = 0 give 1002.
        int msec = gpsTemp[0];
        float lat = MiscUtils.bytesToInt(gpsTemp, 1) / 1000000.0f;
        float lon = MiscUtils.bytesToInt(gpsTemp, 5) / 1000000.0f;
        if (Math.abs(lat) < 1.0f || Math.abs(lon) < 1.0f) {
            return;
        }
        // The high byte is signed and the low byte unsigned. For example, 0xFF 0xF6 gives -256 +
        // 246 = -10.
        int altitude = gpsTemp[9] * 256 + (gpsTemp[10] & 0xff);

        GpsData gpsData = new GpsData(gpsTime + (j + 1) * msec, lat, lon, altitude);

        gpsData.setMac((String) SpUtils.get(context, "mac", ""));

        gpsDatas.add(gpsData);
        // Each point also goes to the live map (RealGpsDataMapActivity) as it arrives.
        EventBus.getDefault().post(gpsData);

        // Zeroes the scratch array after each point. The next arraycopy overwrites all 11 bytes
        // anyway.
        Arrays.fill(gpsTemp, (byte) 0);
    }

    @Override
    public void handleSportSummary(byte[] bytes) {
        // A frame with a zero length field is ignored before any logging.
        int i = (bytes[3] << 8 & 0xff00 | bytes[4] & 0xff);
        if (i <= 0) {
            return;
        }
        byte type = bytes[5];
        String data = MiscUtils.bytesToHex(bytes);
        LogUtils.debug("============运动数据：" + data);
        // Only summary frames of type 0xAA are parsed here. Other types are logged and dropped.
        if (type == (byte) 0xAA) {
            byte page = bytes[6];

            // Errors from parsing or saving go to the empty error handler.
            addDisposable(Flowable.just(bytes)
                    .map(bytes1 -> parseSportData(bytes1))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(sportDetailDatas -> {
                        // Posts only the first saved record, and only when the list is not empty.
                        if (sportDetailDatas != null && sportDetailDatas.size() > 0) {
                            //发送保存数据通知
                            EventBus.getDefault().post(new KeyValue("receive_response_sport_data", sportDetailDatas.get(0)));
                        }
                    }, throwable -> {

                    }));
        }
    }

    /**
     * Returns the raw List from saveSportDetails, which the subscriber checks for null or empty
     * before posting.
     */
    private List parseSportData(final byte[] bytes1) throws Exception {

        // The same summary layout as the 0xAA case in handleSportFileData, saved straight away with no
        // GPS or heart detail.
        int type = bytes1[7] & 0xff;
        LogUtils.info(TAG, "sportType = " + type);
        int year = (bytes1[8] & 0xff) + 2000;
        LogUtils.info(TAG, "year = " + year);
        int month = bytes1[9] & 0xff;
        LogUtils.info(TAG, "month = " + month);
        int day = bytes1[10] & 0xff;
        LogUtils.info(TAG, "day = " + day);
        int hour = bytes1[11] & 0xff;
        LogUtils.info(TAG, "hour = " + hour);
        int minute = bytes1[12] & 0xff;
        LogUtils.info(TAG, "minute = " + minute);
        int second = bytes1[13] & 0xff;
        LogUtils.info(TAG, "second = " + second);
        int time = MiscUtils.bytesToInt(bytes1, 14);
        LogUtils.info(TAG, "duration = " + time);
        int distance = MiscUtils.bytesToInt(bytes1, 18);
        LogUtils.info(TAG, "distance = " + distance);
        int calorie = MiscUtils.bytesToInt(bytes1, 22);
        LogUtils.info(TAG, "calorie = " + calorie);
        int step = MiscUtils.bytesToInt(bytes1, 26);
        LogUtils.info(TAG, "step = " + step);
        int max_hr = bytes1[30] & 0xff;
        LogUtils.info(TAG, "maxHeart = " + max_hr);
        int avg_hr = bytes1[31] & 0xff;
        LogUtils.info(TAG, "avgHeart = " + avg_hr);
        int min_hr = bytes1[32] & 0xff;
        LogUtils.info(TAG, "minHeart = " + min_hr);
        int max_step_frq = (bytes1[33] >> 8 & 0xff) | (bytes1[34] & 0xff);
        LogUtils.info(TAG, "maxFrequency = " + max_step_frq);
        int avg_step_frq = (bytes1[35] << 8 & 0xff00) | (bytes1[36] & 0xff);
        LogUtils.info(TAG, "avgFrequency = " + avg_step_frq);
        int min_step_frq = (bytes1[37] >> 8 & 0xff) | (bytes1[38] & 0xff);
        LogUtils.info(TAG, "minFrequency = " + min_step_frq);
        int max_pace = (bytes1[39] << 8 & 0xff00) | (bytes1[40] & 0xff);
        LogUtils.info(TAG, "maxPace = " + max_pace);
        int avg_pace = (bytes1[41] << 8 & 0xff00) | (bytes1[42] & 0xff);
        LogUtils.info(TAG, "avgPace = " + avg_pace);
        int min_pace = (bytes1[43] << 8 & 0xff00) | (bytes1[44] & 0xff);
        LogUtils.info(TAG, "minPace = " + min_pace);
        int startAltitude = (bytes1[45] >> 8 & 0xff) | (bytes1[46] & 0xff);
        LogUtils.info(TAG, "startAltitude = " + startAltitude);
        int endAltitude = (bytes1[47] >> 8 & 0xff) | (bytes1[48] & 0xff);
        LogUtils.info(TAG, "endAltitude = " + endAltitude);
        int gpsNumber = MiscUtils.bytesToInt(bytes1, 49);
        LogUtils.info(TAG, "gpsNumber = " + gpsNumber);
        int kmNumber = (bytes1[53] >> 8 & 0xff) | (bytes1[54] & 0xff);
        LogUtils.info(TAG, "kmNumber = " + kmNumber);
        int stepNumber = (bytes1[55] >> 8 & 0xff) | (bytes1[56] & 0xff);
        LogUtils.info(TAG, "stepNumber = " + stepNumber);
        int heartNumber = MiscUtils.bytesToInt(bytes1, 57);
        LogUtils.info(TAG, "heartNumber = " + heartNumber);


        SportDetailData detailDTO = new SportDetailData();
        detailDTO.setMid(0);
        detailDTO.setMac((String) SpUtils.get(context, "mac", ""));
        detailDTO.setDuration(time);
        detailDTO.setCalorie(calorie * 1.0f / 1000);
        detailDTO.setDistance(distance);
        detailDTO.setStepNumber(step);
        detailDTO.setSportTimes(DateUtils.parseToTimestamp(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second));
        detailDTO.setDeviceType(2);
        // As in the file path, the stored type is the device byte minus one.
        detailDTO.setSportType(type - 1);
        detailDTO.setPace(avg_pace);
        // For example, 3000 and 900 give 3 / 0.25 = 12. A duration of 0 gives Infinity.
        detailDTO.setSpeed((distance * 1.0f / 1000) / (time * 1.0f / 3600));
        detailDTO.setAltitudeDetails("");
        detailDTO.setCalorieDetails("");
        detailDTO.setHasDetail(0);
        detailDTO.setPaceDetails("");
        detailDTO.setStrideDetails("");
        detailDTO.setHeartDetails(avg_hr + "");
        detailDTO.setStepFrequencyDetails(avg_step_frq + "");
        detailDTO.setSportTrajectoryDetails("");
        detailDTO.setStrideDetails("");

        //保存运动数据
        return model.saveSportDetails(detailDTO);

    }

    @Override
    public void resetConnection() {

    }

    @Override
    public void handleRealtimeTiwen(byte[] data) {
        // Same two-byte text form as tiwen history. For example, 37 and 2 give 37.2.
        float tiwen = Float.valueOf((data[5] & 0xff) + "." + (data[6] & 0xff));
        LogUtils.info(TAG, "实时心率 ： " + tiwen);
        SpUtils.put(this.context, "realTiwen_data", tiwen);
        // Epoch seconds, not milliseconds.
        SpUtils.put(this.context, "realTiwen_timeStamp", System.currentTimeMillis() / 1000);
        EventBus.getDefault().post(new KeyValue("receive_response_real_tiwen_data"));
    }

    @Override
    public void handleRealtimeHeart(byte[] data) {
        // Unsigned read, so the value runs from 0 to 255.
        int i = data[5] & 0xff;
        LogUtils.info(TAG, "实时心率 ： " + i);
        SpUtils.put(this.context, "realHeart_data", i);
        SpUtils.put(this.context, "realHeart_timeStamp", System.currentTimeMillis() / 1000);
        EventBus.getDefault().post(new KeyValue("receive_response_real_heart_data"));
    }

    @Override
    public void handleRealtimeBlood(byte[] data) {
        // SBP and DBP are read unsigned from bytes 5 and 6, and stored together with one
        // timestamp.
        int sbp = data[5] & 0xff;
        int dbp = data[6] & 0xff;
        LogUtils.debug(TAG, "实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
        SpUtils.put(this.context, "realBlood_sbp", sbp);
        SpUtils.put(this.context, "realBlood_dbp", dbp);
        SpUtils.put(this.context, "realBlood_timeStamp", System.currentTimeMillis() / 1000);
        EventBus.getDefault().post(new KeyValue("receive_response_real_blood_data"));
    }

    @Override
    public void handleRealtimeOxygen(byte[] bytesList) {
        // Unsigned byte 5. It is stored with a timestamp in epoch seconds.
        int i = bytesList[5] & 0xff;
        LogUtils.debug(TAG, "实时血氧 ： " + i);
        SpUtils.put(this.context, "realOxygen_data", i);
        SpUtils.put(context, "realOxygen_timeStamp", System.currentTimeMillis() / 1000);
        EventBus.getDefault().post(new KeyValue("receive_response_real_oxygen_data"));
    }

    @Override
    public void handleStepHistory(byte[] bytesList) {
        // Byte 1 selects the frame kind. 0x70 starts a day's record. 0x30 or 0x20 completes it and
        // triggers parsing. Any other kind is ignored.
        if (bytesList[1] == (byte) 0x70) {
            // The payload is everything after byte 13 and must fit in 292 bytes. For example, a
            // 163-byte frame carries 150 bytes.
            if (bytesList.length < 13 || bytesList.length - 13 > 292) {
                return;
            }
            // An existing buffer is reused, so a second 0x70 frame overwrites the first from
            // offset 0.
            if (buffer == null) {
                buffer = new byte[292];
            }
            binLength = (bytesList.length - 13);
            System.arraycopy(bytesList, 13, buffer, 0, bytesList.length - 13);
        } else if (bytesList[1] == (byte) 0x30 || bytesList[1] == (byte) 0x20) {
            // Without a preceding 0x70 frame, binLength is 0, so this payload lands at the start
            // of a new buffer.
            int offset = binLength;
            // The two parts together must not exceed 292. For example, 150 + 142 = 292 fits
            // exactly.
            if (bytesList.length >= 13 && offset >= 0 && bytesList.length - 13 + offset <= 292) {
                if (buffer == null) {
                    buffer = new byte[292];
                }
                System.arraycopy(bytesList, 13, buffer, offset, bytesList.length - 13);
                byte[] stepBuffer = buffer;
                // Clears the reassembly state so the next 0x70 frame starts a new day. The array
                // handed to the parser is still the one being read.
                buffer = null;
                binLength = 0;
                addDisposable(Flowable.just(stepBuffer)
                        .map(bytes -> parseStepData(bytes))
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(stepData -> postStepData(stepData), throwable -> {

                        }));
            }
        }
    }

    @Override
    public void handleRealtimeStep(byte[] bytesList) {
        // The step count is four bytes from offset 5. Calorie and distance are floats from offsets
        // 9 and 13, each rounded to one decimal.
        final int step = MiscUtils.bytesToInt(bytesList, 5);
        LogUtils.debug(HealthDataPresenter2.class, "real run =" + step);
        final Double realCal = MiscUtils.roundDouble(MiscUtils.bytesToFloat(bytesList, 9), 1);
        final String cal = String.valueOf(realCal);
        LogUtils.debug(HealthDataPresenter2.class, "real calorie =" + cal);
        final Double realDis = MiscUtils.roundDouble(MiscUtils.bytesToFloat(bytesList, 13), 1);
        final String dis = String.valueOf(realDis);
        LogUtils.debug(HealthDataPresenter2.class, "real distance =" + dis);

        // Four keys are written, then one notice is posted, so listeners see a full set.
        SpUtils.put(this.context, "realStep_data", step);
        SpUtils.put(this.context, "realStep_calorie", realCal.floatValue());
        SpUtils.put(this.context, "realStep_distance", realDis.floatValue());
        SpUtils.put(this.context, "realStep_timeStamp", System.currentTimeMillis() / 1000);
        EventBus.getDefault().post(new KeyValue("receive_response_real_step_data"));
    }


    @Override
    public void handleSleepHistory(byte[] data) {
        // Length field from bytes 3 and 4. Frames shorter than 5 bytes count as empty.
        int i;
        if (data.length >= 5) {
            i = (data[3] << 8 & 0xff00 | data[4] & 0xff);
        } else {
            i = 0;
        }

        if (i <= 0) {
            return;
        }

        // The length covers 3 leading date bytes plus 3-byte entries. For example, 15 gives 4
        // entries. A length of 5 or less gives none and is ignored.
        int j = (i - 3) / 3;
        if (j <= 0) {
            return;
        }

        // No scheduler is applied, so parsing and saving run synchronously on the calling thread.
        // Errors are dropped.
        addDisposable(Flowable.just(data)
                .map(bytes -> parseSleepData(bytes))
                .subscribe(sleepData -> postSleepData(sleepData), throwable -> {

                }));
    }

    @Override
    public void handleDeviceInfo(byte[] data) {
        byte pl = data[15];
        // Unsigned byte 15 is stored as the firmware platform.
        int platform = pl & 0xff;
        LogUtils.info(HealthDataPresenter2.class.getSimpleName(), "升级平台: " + platform);
        SpUtils.put(context, "FIRMWARE_PLATFORM", platform);

        // 24-bit big-endian number from bytes 22 to 24. For example, 0x01 0x02 0x03 gives 66051.
        int adaptNumber = (data[22] << 16 & 0xff0000) | (data[23] << 8 & 0xff00) | (data[24] & 0xff);
        LogUtils.info(TAG, "适配号: " + adaptNumber);
        SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", adaptNumber);

        // Signed bytes printed in decimal. For example, 1, 2, 3 give "1.2.3".
        String version = data[27] + "." + data[28] + "." + data[29];
        LogUtils.info(HealthDataPresenter2.class, "固件信息版本: " + version);
        SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", version);
        EventBus.getDefault().post(new KeyValue("receive_device_version"));

        // The battery preference defaults to 0 when unset, which skips the upgrade check.
        int battery = (Integer) SpUtils.get(context, "battery", 0);

        // The upgrade check runs only with more than 15 on the stored battery and a network.
        // Otherwise the two not-upgrade notices are posted. loadDeviceFunctions runs in both
        // cases.
        if (battery > 15 && NetworkUtils.isNetworkAvailable(context)) {
            checkFirmwareUpgrade(adaptNumber);
        } else {
            EventBus.getDefault().post(new KeyValue("receive_response_firmware_not_upgrade"));
            EventBus.getDefault().post(new KeyValue("receive_response_firmware_next"));
        }
        loadDeviceFunctions(adaptNumber);
    }

    private StepData parseStepData(byte[] bytes1) throws Exception {
        // The first four bytes are year-2000, month, day and hour. The hour is only logged.
        String year = String.format(Locale.getDefault(), "20%02d", bytes1[0] & 0xff);
        LogUtils.info(TAG, "run year =" + year);
        String mouth = String.format(Locale.getDefault(), "%02d", bytes1[1] & 0xff);
        LogUtils.info(TAG, "run mouth =" + mouth);
        String day = String.format(Locale.getDefault(), "%02d", bytes1[2] & 0xff);
        LogUtils.info(TAG, "run day =" + day);
        String hour = String.format(Locale.getDefault(), "%02d", bytes1[3] & 0xff);
        LogUtils.info(TAG, "run hour =" + hour);


        // One slot per hour. Slots with no record stay 0.
        int[] runs = new int[24];
        int[] calories = new int[24];
        int[] distances = new int[24];

        // every record is 12 bytes: cumulative step, calorie and distance as 4-byte values
        int binLen = (bytes1.length - 4) / 12;
        // The reassembled buffer is always 292 bytes, so (292 - 4) / 12 gives exactly 24 records,
        // one per array slot.
        for (int s = 0; s < binLen; s++) {
            int idx = s * 12;
            runs[s] = MiscUtils.bytesToInt(bytes1, 4 + idx);
            calories[s] = MiscUtils.bytesToInt(bytes1, 8 + idx);
            distances[s] = MiscUtils.bytesToInt(bytes1, 12 + idx);
        }

        //把字符串转换为日期
        long recordTimestamp = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " 00:00:00");
        //设置总步数
        StepData totalStepData = new StepData();
        //设置详细步数
        List<StepDetailData> stepDetailDTOList = new ArrayList<>();

        String mac = (String) SpUtils.get(context, "mac", "");

        int tmpStepTotal = 0;
        double tmpCaloriTotal = 0;
        double tmpDisTotal = 0;
        int hasRunTemp = 0;
        double hasCaloriTemp = 0;
        double hasDisTemp = 0;
        for (int x = 0; x < runs.length; x++) {
            StepDetailData stepDetailDTO = new StepDetailData();

            int runSum = runs[x];
            int calSum = calories[x];
            int disSum = distances[x];
            double caloriSum = calSum * 1.0;
            double disSum2 = disSum * 1.0;
            //计算运动的数据
            long time = DateUtils.parseToTimestamp(year + "-" + mouth + "-" + day + " " + String.format(Locale.getDefault(), "%02d", x) + ":00:00");
            stepDetailDTO.setTimestamp(time);
            stepDetailDTO.setStepDetailTimestamp(recordTimestamp);

            // The device sends running totals, so each hour's value is the rise above the highest
            // total seen so far. A drop gives 0.
            int detailStep = runSum - hasRunTemp;
            detailStep = detailStep < 0 ? 0 : detailStep;
            double detailCal = caloriSum - hasCaloriTemp;
            detailCal = detailCal < 0 ? 0 : detailCal;
            double detailDis = disSum2 - hasDisTemp;
            detailDis = detailDis < 0 ? 0 : detailDis;
            LogUtils.info(TAG, "oneDayStep--实际总步数 ----" + runSum + " ; " + caloriSum + " ; " + disSum2);
            LogUtils.info(TAG, "oneDayStep--实际步数增量 ---- " + detailStep + " ; " + detailCal + " ; " + detailDis);

            // High-water mark. For example, totals 300, 120, 350 give increments 300, 0, 50, so a
            // counter drop is neither negative nor counted twice.
            hasRunTemp = runSum > hasRunTemp ? runSum : hasRunTemp;
            hasCaloriTemp = caloriSum > hasCaloriTemp ? caloriSum : hasCaloriTemp;
            hasDisTemp = disSum2 > hasDisTemp ? disSum2 : hasDisTemp;

            // The sum of the increments equals the highest total reached during the day.
            tmpStepTotal = tmpStepTotal + detailStep;
            tmpCaloriTotal = tmpCaloriTotal + detailCal;
            tmpDisTotal = tmpDisTotal + detailDis;

            stepDetailDTO.setRealStep(detailStep);
            stepDetailDTO.setRealCalorie(MiscUtils.roundDouble(detailCal, 3));
            stepDetailDTO.setRealDistance(MiscUtils.roundDouble(detailDis, 3));
            stepDetailDTO.setHour(x);
            stepDetailDTOList.add(stepDetailDTO);
            String str = "goalSum = " + runSum + " ; hasStepTemp = " + hasRunTemp + " ; time = " + time + " ;  binTime = " + time + " ; goal = " + detailStep;
            LogUtils.debug(TAG, str);
            String str2 = "run goal = " + detailStep + "  time = " + x;
            LogUtils.info(TAG, str2);
        }

        totalStepData.setDeviceType(2);
        totalStepData.setStepDetailTimestamp(recordTimestamp);
        totalStepData.setMacAddress(mac);
        totalStepData.setMid(0);
        totalStepData.setTimestamp(recordTimestamp);
        totalStepData.setTotalStep(tmpStepTotal);
        totalStepData.setTotalCalorie(MiscUtils.roundDouble(tmpCaloriTotal, 3));
        // The distance total is divided by 1000, while the hourly rows keep the raw increments.
        totalStepData.setTotalDistance(MiscUtils.roundDouble(tmpDisTotal / 1000, 3));
        totalStepData.setStepDetails(stepDetailDTOList);


        // The saved StepData returned by the repository is what postStepData posts.
        StepData stepData = model.saveStep(totalStepData);
        return stepData;
    }

    private void postStepData(StepData stepData) throws Exception {
        //发送保存数据通知
        EventBus.getDefault().post(new KeyValue("receive_response_step_data", stepData));
        String data = stepData.toString();
        LogUtils.debug(HealthDataPresenter2.class, "stepData = " + data);
    }

    /**
     * Reads the start date from bytes 5 to 7, then 3-byte entries from byte 8: status, hour and
     * minute. Each entry runs until the next entry's time. Segments are placed on the start day or
     * the next day, and their lengths add up to awake, light and deep totals. The sleep day key is
     * normally midnight of the next day.
     */
    private SleepData parseSleepData(byte[] data) throws Exception {
        int heartTemp = data[3] << 8 & 0xff00;
        int heartTemp1 = data[4] & 0xff;
        int sleepTotal = heartTemp | heartTemp1;

        String year = String.format(Locale.getDefault(), "20%02d", data[5] & 0xff);
        String month = String.format(Locale.getDefault(), "%02d", data[6] & 0xff);
        String day = String.format(Locale.getDefault(), "%02d", data[7] & 0xff);
        String sleepBeginDay = year + "-" + month + "-" + day;
        LogUtils.verbose(TAG, "sleepBeginDay = " + sleepBeginDay);

        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and the calendar keeps the current
            // time.
            calendar.setTime(Objects.requireNonNull(dateFormat.parse(sleepBeginDay)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The end day is the start day plus one. Its midnight in epoch seconds becomes the default
        // day key.
        calendar.add(Calendar.DATE, 1);
        long sleepDetailTimestamp = calendar.getTime().getTime() / 1000;
        String sleepEndDay = dateFormat.format(calendar.getTime());
        LogUtils.verbose(TAG, "sleepEndDay = " + sleepEndDay);


        String mac = (String) SpUtils.get(context, "mac", "");
        // Same entry count as in handleSleepHistory. The last entry only closes the previous
        // segment.
        int sleepDetaillen = (sleepTotal - 3) / 3;
        SleepData sleepData = new SleepData();
        int stand = 0;

        byte[] bytesBegin = new byte[3];
        byte[] bytesEnd = new byte[3];
        List<SleepDetailData> sleepDetailDTOList = new ArrayList<>();

        String fallSleepTime = "";
        String awakeTime = "";
        int lightSleepTime = 0;
        int deepSleepTime = 0;
        int awakeDuration = 0;
        int awakeTimes = 0;


        for (int s = 0; s < sleepDetaillen; s++) {
            int idx = s * 3;
            System.arraycopy(data, 8 + idx, bytesBegin, 0, bytesBegin.length);
            int idx1 = 8 + (s + 1) * 3;
            // The final entry has no successor, so with 4 entries only 3 segments are produced.
            if (s + 1 == sleepDetaillen) {
                break;
            }
            SleepDetailData sleepDetailDTO = new SleepDetailData();

            System.arraycopy(data, idx1, bytesEnd, 0, bytesEnd.length);
            byte status = bytesBegin[0];
            byte beginHour = bytesBegin[1];
            byte beginMinute = bytesBegin[2];
            byte endStatus = bytesEnd[0];
            byte endHour = bytesEnd[1];
            byte endMinute = bytesEnd[2];
            String sleepBeginTime = String.format(Locale.getDefault(), "%02d", beginHour) + ":" + String.format(Locale.getDefault(), "%02d", beginMinute);
            String sleepEndTime = String.format(Locale.getDefault(), "%02d", endHour) + ":" + String.format(Locale.getDefault(), "%02d", endMinute);
            LogUtils.debug(TAG, "sleepBeginTime = " + sleepBeginTime + " ; sleepEndTime = " + sleepEndTime + " ; mode = " + status);

            // The fall-asleep time is the first segment's start on the start day.
            if (s == 0) {
                fallSleepTime = sleepBeginDay + " " + sleepBeginTime;
            }
            // The awake time is the end of the last segment, placed on the end day.
            if (s == sleepDetaillen - 2) {
                awakeTime = sleepEndDay + " " + sleepEndTime;
            }

            // crossDay marks the segment that spans midnight; once stand is set, later segments lie on the end day
            int crossDay;
            // Only the first segment decides the layout. An hour wrap such as 23:30 to 01:00 spans
            // midnight. A start after 12 stays on the start day, and later segments keep testing.
            // An earlier start moves the day key back one day and places everything on the end
            // day.
            if (stand == 0) {
                if (beginHour > endHour) {
                    crossDay = 1;
                    stand = 1;
                } else if (beginHour > 12) {
                    crossDay = 0;
                } else {
                    calendar.add(Calendar.DATE, -1);
                    sleepDetailTimestamp = calendar.getTime().getTime() / 1000;
                    crossDay = 0;
                    stand = 1;
                }
            } else {
                crossDay = 0;
            }

            try {
                // A spanning segment runs from the start day to the end day. Before any wrap both
                // ends use the start day, and after it both use the end day.
                String sleepDetailBeginDate = (crossDay != 0 || stand == 0 ? sleepBeginDay : sleepEndDay) + " " + sleepBeginTime + ":00";
                String sleepDetailEndDate = (crossDay != 0 || stand != 0 ? sleepEndDay : sleepBeginDay) + " " + sleepEndTime + ":00";
                LogUtils.debug(TAG, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);
                long sleepDetailBeginTime = simpleDateFormat.parse(sleepDetailBeginDate).getTime() / 1000;
                long sleepDetailEndTime = simpleDateFormat.parse(sleepDetailEndDate).getTime() / 1000;

                //睡眠时长
                long sleepDuration = sleepDetailEndTime - sleepDetailBeginTime;
                // Segments of zero or negative length, such as an entry with the same time as the
                // next one, add nothing and get no row.
                if (sleepDuration <= 0) {
                    continue;
                }
                // Status 0 adds to the awake time and count, status 1 to light sleep, and any
                // other status to deep sleep.
                if (status == 0x00) {
                    awakeDuration += sleepDuration;
                    awakeTimes++;
                } else if (status == 0x01) {
                    lightSleepTime += sleepDuration;
                } else {
                    deepSleepTime += sleepDuration;
                }

                sleepDetailDTO.setBeginTime(sleepDetailBeginTime);
                sleepDetailDTO.setEndTime(sleepDetailEndTime);
                sleepDetailDTO.setSleepBeginMode(status);
                sleepDetailDTO.setSleepDuration(sleepDuration);
                sleepDetailDTO.setSleepDetailTimestamp(sleepDetailTimestamp);
                LogUtils.debug(TAG, "sleepDetailData = " + sleepDetailDTO.toString());
                sleepDetailDTOList.add(sleepDetailDTO);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        sleepData.setMid(0);
        sleepData.setMacAddress(mac);
        sleepData.setTimestamp(sleepDetailTimestamp);
        sleepData.setSleepDetailTimestamp(sleepDetailTimestamp);
        sleepData.setFallSleepTime(fallSleepTime);
        sleepData.setAwakeTime(awakeTime);
        sleepData.setLightSleepDuration(lightSleepTime);
        sleepData.setDeepSleepDuration(deepSleepTime);
        sleepData.setAwakeDuration(awakeDuration);
        // Total sleep counts only light and deep. Awake time is kept separately.
        sleepData.setTotalSleepDuration(lightSleepTime + deepSleepTime);
        sleepData.setAwakeCount(awakeTimes);
        sleepData.setSleepDetails(sleepDetailDTOList);

        // The repository's saved SleepData is what the chain passes to postSleepData.
        SleepData sleepData1 = model.saveSleep(sleepData);
        return sleepData1;
    }

    private void postSleepData(SleepData sleepData) throws Exception {
        //发送保存数据通知
        EventBus.getDefault().post(new KeyValue("receive_response_sleep_data", sleepData));
        String data = sleepData.toString();
        LogUtils.debug(HealthDataPresenter2.class, "sleepData = " + data);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the base detach and drops any callbacks still queued on the main-thread
        // handler.
        handler.removeCallbacksAndMessages(null);
    }

}
