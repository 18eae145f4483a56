/*
 * Tests the app's custom views and dialogs under Robolectric on a fresh activity from `setUp`.
 * Chart and ring views go through `draw`, which measures, lays out and draws them on a bitmap
 * canvas. The shadow canvas's recorded rects, arcs, circles and text are then checked by index,
 * position and paint colour. Touch widgets receive synthetic `MotionEvent` sequences from `drag`,
 * and dialogs are driven by clicking views found by their ids.
 */
package com.belvinor.www.fireboltt.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowCanvas.RectPaintHistoryEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Set again before each test, so no test sees another's windows or content.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lays the view out at the given size, draws it and hands back what was drawn. */
    private static ShadowCanvas draw(View view, int width, int height) {
        // `EXACTLY` specs pin the size, so the pixel positions the tests assert follow from width
        // and height alone.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow keeps every draw call in order, which the tests index with calls such as
        // `getDrawnRect(0)`.
        return shadowOf(canvas);
    }

    private int color(int res) {
        // Resolves a colour resource to the ARGB int that paint colours are compared against.
        return activity.getColor(res);
    }

    /**
     * As the chart test uses them, mode 1 is light, 2 is deep and 0 is awake.
     */
    private static SleepChartView.SleepChartEntry segment(String begin, int minutes, int mode) {
        SleepChartView.SleepChartEntry entry = new SleepChartView.SleepChartEntry();
        entry.setBeginTime(begin);
        entry.setDuration(minutes);
        entry.setSleepMode(mode);
        return entry;
    }

    @Test
    public void sleepChartPlacesSegmentsOnTheNightsTimelineByStage() {
        SleepChartView chart = new SleepChartView(activity);
        // 23:00 light for 60, 00:00 deep for 30, 00:30 awake for 30: a two-hour night across
        // midnight.
        chart.setValue(Arrays.asList(segment("23:00", 60, 1), segment("00:00", 30, 2), segment("00:30", 30, 0)));
        // Two hours across 400 px is 200 px per hour: light's 60 min spans 0 to 200, deep's 30
        // spans 200 to 300, and awake's 30 spans 300 to 400.
        ShadowCanvas canvas = draw(chart, 400, 218);

        assertEquals(3, canvas.getRectPaintHistoryCount());
        RectPaintHistoryEvent light = canvas.getDrawnRect(0);
        RectPaintHistoryEvent deep = canvas.getDrawnRect(1);
        RectPaintHistoryEvent awake = canvas.getDrawnRect(2);
        assertEquals(0f, light.left, 0.5f);
        assertEquals(200f, light.right, 0.5f);
        assertEquals(200f, deep.left, 0.5f);
        assertEquals(300f, deep.right, 0.5f);
        assertEquals(300f, awake.left, 0.5f);
        assertEquals(400f, awake.right, 0.5f);
        // Awake on top, light in the middle, deep at the bottom.
        assertTrue(awake.bottom <= light.top + 0.5f);
        assertTrue(light.bottom <= deep.top + 0.5f);
        assertEquals(color(R.color.color_3A92FE), light.paint.getColor());
        assertEquals(color(R.color.color_6161ED), deep.paint.getColor());
        assertEquals(color(R.color.color_EEA82C), awake.paint.getColor());
        // The axis labels are the night's start and its end, 23:00 plus 120 min giving 01:00.
        assertEquals("23:00", canvas.getDrawnTextEvent(0).text);
        assertEquals("01:00", canvas.getDrawnTextEvent(1).text);

        // After `clearData` a redraw paints no segments.
        chart.clearData();
        assertEquals(0, draw(chart, 400, 218).getRectPaintHistoryCount());
    }

    private static SleepHistogramView.SleepHistogramEntry night(int day, int deep, int light, int awake) {
        SleepHistogramView.SleepHistogramEntry entry = new SleepHistogramView.SleepHistogramEntry();
        // Day 0 is Monday and day 3 is Thursday, matching the comment in the test below.
        entry.setDay(day);
        entry.setDeepSleep(deep);
        entry.setLightSleep(light);
        entry.setAwakeTime(awake);
        return entry;
    }

    @Test
    public void sleepHistogramStacksEachDayInItsSlotScaledToTheLongestNight() {
        SleepHistogramView histogram = new SleepHistogramView(activity);
        histogram.setMode(0);
        // Monday 120 minutes (deep 60, light 60); Thursday 240 (deep 60, light 60, awake 120).
        histogram.setValue(Arrays.asList(night(0, 60, 60, 0), night(3, 60, 60, 120)));
        // 700 px over seven slots gives 100 px each.
        ShadowCanvas canvas = draw(histogram, 700, 218);

        // Monday has no awake time and draws two rects, Thursday draws three, giving five in all,
        // with Thursday's awake at index 4.
        assertEquals(5, canvas.getRectPaintHistoryCount());
        RectPaintHistoryEvent mondayDeep = canvas.getDrawnRect(0);
        RectPaintHistoryEvent mondayLight = canvas.getDrawnRect(1);
        RectPaintHistoryEvent thursdayDeep = canvas.getDrawnRect(2);
        RectPaintHistoryEvent thursdayAwake = canvas.getDrawnRect(4);
        // Seven slots of 100 px, bars in the middle half of their slot.
        assertEquals(25f, mondayDeep.left, 0.5f);
        assertEquals(75f, mondayDeep.right, 0.5f);
        assertEquals(325f, thursdayDeep.left, 0.5f);
        // Thursday's deep and light are both 60, so twice the deep height plus the awake height is
        // the height of the 240-minute night, the tallest bar.
        float full = thursdayAwake.bottom - thursdayAwake.top + 2 * (thursdayDeep.bottom - thursdayDeep.top);
        // Monday's deep is 60 of 240 minutes, a quarter of the full height.
        assertEquals(full / 4, mondayDeep.bottom - mondayDeep.top, 0.5f);
        // Light is stacked on deep: its bottom meets deep's top.
        assertEquals(mondayDeep.top, mondayLight.bottom, 0.5f);
        // Thursday's awake is 120 of 240 minutes, half the full height.
        assertEquals(full / 2, thursdayAwake.bottom - thursdayAwake.top, 0.5f);
        assertEquals(color(R.color.color_EEA82C), thursdayAwake.paint.getColor());

        // A month has 31 slots; a day past them is left out.
        histogram.setMode(1);
        // 310 px over 31 slots is 10 px each; day 30's slot is 300 to 310, and its middle half
        // starts at 302.5. Day 31 has no slot and draws nothing, leaving one rect.
        histogram.setValue(Arrays.asList(night(30, 60, 0, 0), night(31, 60, 0, 0)));
        canvas = draw(histogram, 310, 218);
        assertEquals(1, canvas.getRectPaintHistoryCount());
        assertEquals(302.5f, canvas.getDrawnRect(0).left, 0.5f);
    }

    @Test
    public void temperatureChartScalesToTheGivenMaximumAndDrawsEveryReading() {
        // The chart is inflated from its page layout, so the attributes set in that XML apply to
        // it.
        View page = LayoutInflater.from(activity).inflate(R.layout.layout_tiwen_detail_item, null);
        ColumnChartViewNew chart = page.findViewById(R.id.detail_tiwen_columnChartView);
        List<ColumnChartViewNew.ValueBean> readings = new ArrayList<>();
        for (int day = 0; day < 2; day++) {
            ColumnChartViewNew.ValueBean reading = new ColumnChartViewNew.ValueBean();
            reading.setTime(day);
            reading.setData(36.5f + day);
            readings.add(reading);
        }
        chart.setFirstLineValue(readings);
        // Laid out on its page first, then set as HealthDetailFragment does.
        draw(chart, 400, 220);
        // The chart was drawn once before mode and maximum are set; `refresh` then applies them,
        // and the next draw is the one that is checked.
        chart.setMode(2);
        // The maximum is 37.5 + 8 = 45.5, and its half, 22.75, is labelled "22.8".
        chart.setMaxValue(37.5f + 8);
        chart.refresh();
        ShadowCanvas canvas = draw(chart, 400, 220);

        assertEquals(2, canvas.getCirclePaintHistoryCount());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        // Two grid lines, labelled with their share of the maximum.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("22.8", "45.5")));
        // The labels sit 10 px below their lines; 36.5 lies 36.5 / 45.5 of the way up to the top line.
        float top = canvas.getDrawnTextEvent(texts.indexOf("45.5")).y - 10;
        // The 22.8 line lies halfway between the baseline and the top line, so baseline = 2 ×
        // half-line y − top.
        float baseline = 2 * (canvas.getDrawnTextEvent(texts.indexOf("22.8")).y - 10) - top;
        // 36.5 / 45.5 ≈ 0.80, so the first reading's circle sits about 80% of the way from the
        // baseline to the top line, within 1 px.
        assertEquals(baseline - (baseline - top) * 36.5f / 45.5f, canvas.getDrawnCircle(0).centerY, 1f);
    }

    @Test
    public void stepRingFillsByValueAgainstItsMaximum() {
        CircleProgress ring = new CircleProgress(activity);
        ring.setMaxValue(10000);
        ring.setValue(2500);
        ShadowCanvas canvas = draw(ring, 200, 200);
        // The track, then the progress from the top.
        assertEquals(2, canvas.getArcPaintHistoryCount());
        assertEquals(-90f, canvas.getDrawnArc(1).startAngle, 0.01f);
        // 2500 of 10000 is 25% of 360°, a 90° sweep starting at −90°, which is 12 o'clock.
        assertEquals(90f, canvas.getDrawnArc(1).sweepAngle, 0.01f);
        assertEquals("2500", canvas.getDrawnTextEvent(0).text);

        // A value above the maximum gives a full 360° sweep.
        ring.setValue(12000);
        assertEquals(360f, draw(ring, 200, 200).getDrawnArc(1).sweepAngle, 0.01f);
        // No goal yet: only the track.
        ring.setMaxValue(0);
        // With a maximum of 0, only the track arc is drawn.
        assertEquals(1, draw(ring, 200, 200).getArcPaintHistoryCount());
    }

    @Test
    public void switchButtonReportsTapsButNotSetChecked() {
        SwitchButton button = new SwitchButton(activity);
        List<Boolean> reported = new ArrayList<>();
        button.setOnCheckedChangeListener((view, isChecked) -> {
            assertEquals(button, view);
            reported.add(isChecked);
        });
        // `setChecked` from code does not notify, so `reported` stays empty; the two taps then
        // switch on→off→on and report false, then true.
        button.setChecked(true);
        assertTrue(reported.isEmpty());
        button.performClick();
        button.performClick();
        assertEquals(Arrays.asList(false, true), reported);
        // Drawn on: green track, thumb at the right end.
        ShadowCanvas canvas = draw(button, 52, 28);
        // At 52×28, the thumb's radius is 14, so at the right end its centre sits at 52 − 14 = 38.
        assertEquals(color(R.color.color_5CB712), canvas.getDrawnRoundRect(0).paint.getColor());
        assertEquals(38f, canvas.getDrawnCircle(0).centerX, 0.5f);
    }

    /** A list of slide rows (content 320 px wide, Delete 80 px beyond it) in a 320 px screen. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Records row and Delete clicks in order, tagged with the bound position.
         */
        final List<String> clicks = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alarm_clock_reminder_item, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position is captured when the row is bound, so each listener reports the row it
            // was bound for.
            holder.itemView.setOnClickListener(v -> clicks.add("row" + position));
            holder.itemView.findViewById(R.id.txt_delete).setOnClickListener(v -> clicks.add("delete" + position));
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Sends a down event, then four evenly spaced moves 10 ms apart, then an up at 50 ms, then
     * idles so any snap or close animation finishes. Equal `fromX` and `toX` make this a tap.
     */
    private void drag(View list, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void slideRecyclerViewOpensOneRowsMenuAndClosesIt() {
        SlideRecyclerView list = new SlideRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows rows = new Rows();
        list.setAdapter(rows);
        // A 320 px width lets the row content fill the screen, leaving the 80 px Delete just past
        // the right edge.
        activity.setContentView(list, new ViewGroup.LayoutParams(320, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        float y0 = first.getTop() + first.getHeight() / 2f;
        float y1 = second.getTop() + second.getHeight() / 2f;
        int menu = first.findViewById(R.id.txt_delete).getWidth();
        assertEquals(80, menu);

        // Dragging less than half the menu springs back; more leaves it open.
        drag(list, 300, 270, y0);
        // A 30 px drag is less than 40, half of 80, so the row snaps back to `scrollX` 0.
        assertEquals(0, first.getScrollX());
        // A 100 px drag passes 40, so the row stays open with `scrollX` equal to the menu width.
        drag(list, 300, 200, y0);
        assertEquals(menu, first.getScrollX());

        // The open row's Delete takes a tap.
        drag(list, 280, 280, y0);
        // With the row scrolled by 80, Delete shows at 240 to 320, so a tap at x 280 hits it.
        assertEquals(Arrays.asList("delete0"), rows.clicks);

        // A touch on another row only closes the open menu.
        drag(list, 100, 100, y1);
        // The first touch on row 1 only closes row 0's menu and records no click; the second
        // touch, below, is a real click.
        assertEquals(0, first.getScrollX());
        assertEquals(1, rows.clicks.size());
        drag(list, 100, 100, y1);
        assertEquals("row1", rows.clicks.get(1));

        // A 150 px drag on the second row opens its menu; `closeMenu` then shuts it without any
        // touch.
        drag(list, 300, 150, y1);
        assertEquals(menu, second.getScrollX());
        list.closeMenu();
        assertEquals(0, second.getScrollX());
    }

    @Test
    public void loadingDialogShowsUntilTheScreenDismissesIt() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        // Back does not take it away.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nameDialogHandsOnTheTypedNameOnlyOnOk() {
        List<String> names = new ArrayList<>();
        // `names::add` is the callback that receives the name confirmed by OK.
        NameEditDialog dialog = new NameEditDialog(activity, names::add);
        dialog.setDefaultName("Ann");
        dialog.show();
        EditText input = dialog.findViewById(R.id.name_edit_input);
        assertEquals("Ann", input.getText().toString());
        dialog.findViewById(R.id.name_edit_cancel).performClick();
        assertTrue(names.isEmpty());
        assertFalse(dialog.isShowing());

        dialog.show();
        // Even an empty name is handed on unchanged when OK is tapped.
        input.setText("");
        dialog.findViewById(R.id.name_edit_confirm).performClick();
        assertEquals(Arrays.asList(""), names);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void avatarSheetPassesTheChoiceUnderEitherName() {
        List<String> calls = new ArrayList<>();
        // The profile editor names the choices openCamera / openAlbum.
        AvatarChooseDialog dialog = new AvatarChooseDialog(activity, new AvatarChooseDialog.AvatarChooseListener() {
            @Override
            public void openCamera() {
                calls.add("camera");
            }

            @Override
            public void openAlbum() {
                calls.add("album");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.avatar_choose_album).performClick();
        // Choosing a source also closes the sheet, which is why it is shown again before each tap.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.avatar_choose_camera).performClick();
        dialog.show();
        dialog.findViewById(R.id.avatar_choose_cancel).performClick();
        // Cancel closes the sheet without calling either method.
        assertEquals(Arrays.asList("album", "camera"), calls);
    }

    @Test
    public void typePopupDimsTheScreenWhileShown() {
        View anchor = new View(activity);
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> bound = new ArrayList<>();
        boolean[] dismissed = {false};
        // The bind listener runs during `build` with the layout id, once and before the popup is
        // shown.
        ListPopupWindow popup = new ListPopupWindow.ListPopupBuilder(activity)
                .setBackgroundAlpha(0.95f)
                .setLayoutId(R.layout.popup_list)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, 150)
                .setOnBindListener((view, layoutId) -> {
                    assertTrue(view.findViewById(R.id.popup_data_list) instanceof RecyclerView);
                    bound.add(layoutId);
                })
                .setOutsideTouchable(true)
                .build();
        assertEquals(Arrays.asList(R.layout.popup_list), bound);
        popup.showAsDropDown(anchor);
        // A dismiss listener set after showing still fires on `dismiss`.
        popup.setOnDismissListener(() -> dismissed[0] = true);
        assertTrue(popup.isShowing());
        // While the popup shows, the activity window's alpha is the builder's 0.95; dismissing it
        // restores 1.
        assertEquals(0.95f, activity.getWindow().getAttributes().alpha, 0.001f);
        popup.dismiss();
        assertTrue(dismissed[0]);
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void previewFrameKeepsTheCameraAspectInPortrait() {
        PreviewFrameLayout frame = new PreviewFrameLayout(activity);
        // 640/480 ≈ 1.333; in portrait, height = width × ratio, so a width of 300 gives 400, which
        // fits in the 600 available.
        frame.setAspectRatio(640 / 480.0);
        frame.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        assertEquals(300, frame.getMeasuredWidth());
        assertEquals(400, frame.getMeasuredHeight());
    }

    @Test
    public void axisLabelsComeFromTheListByIndex() {
        StringAxisFormatter formatter = new StringAxisFormatter(new String[]{"08:00", "08:05"});
        // Only whole indexes inside the array give labels; 0.5 is between indexes and 2 is past
        // the end, so both give "".
        assertEquals("08:05", formatter.getFormattedValue(1f));
        assertEquals("", formatter.getFormattedValue(0.5f));
        assertEquals("", formatter.getFormattedValue(2f));
    }
}
