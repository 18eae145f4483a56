/*
 * Drives each list and pager adapter of the app through a real RecyclerView or container in a
 * Robolectric activity, and checks what its rows show and what its listeners receive. Each
 * RecyclerView test builds a list of beans, hands it to an adapter and binds it with show. It then
 * reads row views by id with text, taps rows or child views, and compares the strings collected in
 * heard. The heard list is shared by every listener in a test and starts empty, because JUnit
 * builds a new test instance for each test method. The last two tests call the pager adapters
 * directly, with no RecyclerView.
 */
package com.belvinor.www.fireboltt.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.Decoration.DialDecoration;
import com.belvinor.www.fireboltt.bean.Music;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.health.Health;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.google.gson.Gson;
import com.belvinor.www.fireboltt.bean.sport.SportTypeEntity;
import com.belvinor.www.fireboltt.data.repository.ScannedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Built fresh in setUp for every test. The list is the activity's content view, so rows are
     * measured against the screen width, which the dial grid test relies on.
     */
    private Activity activity;
    private RecyclerView list;
    /**
     * Each listener appends one string per callback, so the order of entries is the order of taps,
     * and the assertions compare the whole list.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so setContentView below
        // leads to a real layout pass.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        // A linear layout stacks rows top to bottom, so the child index equals the adapter
        // position while the list is unscrolled and all rows fit.
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    /**
     * Binding happens on the next layout, which Robolectric's main looper runs only when idled;
     * without idle(), getChildAt would find no rows. The child index matches the adapter position
     * only because the list starts at position 0 with no scrolling.
     */
    private View show(RecyclerView.Adapter<?> adapter, int position) {
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if the row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void repeatDaysFlipOnTapAndReachTheListener() {
        // "1" marks a day as chosen and "0" as not chosen; the adapter shows the checkbox only on
        // rows holding "1".
        ArrayList<String> days = new ArrayList<>(Arrays.asList("1", "0", "0", "0", "0", "0", "1"));
        RepeatAdapter adapter = new RepeatAdapter(activity, days);
        adapter.setOnItemClickListener((states, position, checked) -> heard.add(position + "=" + checked));
        View monday = show(adapter, 0);
        View tuesday = list.getChildAt(1);
        assertEquals(7, list.getChildCount());
        assertEquals("Monday", text(monday, R.id.item_repeat_week));
        assertEquals(View.VISIBLE, monday.findViewById(R.id.item_repeat_checkBox).getVisibility());
        assertEquals(View.GONE, tuesday.findViewById(R.id.item_repeat_checkBox).getVisibility());

        // A tap flips the string in the caller's own list. Tuesday goes from "0" to "1" and the
        // listener gets position 1 with true; then Monday goes from "1" to "0" with false. The
        // list changes in place, and the Tuesday row is redrawn with its checkbox.
        tuesday.performClick();
        monday.performClick();
        assertEquals(Arrays.asList("0", "1", "0", "0", "0", "0", "1"), days);
        assertEquals(Arrays.asList("1=true", "0=false"), heard);
        assertEquals(View.VISIBLE, tuesday.findViewById(R.id.item_repeat_checkBox).getVisibility());
    }

    @Test
    public void sportTypePopupMarksTheChosenTypeAndPassesTaps() {
        // The third constructor argument, 1, equals Run's type id, so Run is drawn in the
        // highlight color and All in the plain one.
        List<SportTypeEntity> types = Arrays.asList(new SportTypeEntity(-1, "All"), new SportTypeEntity(1, "Run"));
        SportTypePopupAdapter adapter = new SportTypePopupAdapter(activity, types, 1);
        adapter.setOnItemClickListener((items, index) -> heard.add(items.get(index).getSportName()));
        View all = show(adapter, 0);
        View run = list.getChildAt(1);
        assertEquals("Run", text(run, R.id.sport_popup_item_text));
        assertEquals(activity.getColor(R.color.color_0076FF), ((TextView) run.findViewById(R.id.sport_popup_item_text)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.color_2A2A2A), ((TextView) all.findViewById(R.id.sport_popup_item_text)).getCurrentTextColor());
        // Of the two rows, the first shows the divider under it and the last hides it.
        assertEquals(View.VISIBLE, all.findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, run.findViewById(R.id.line).getVisibility());
        // The listener receives the adapter's list and the tapped index, so it reads the entry
        // itself.
        all.performClick();
        assertEquals(Arrays.asList("All"), heard);
    }

    @Test
    public void scannedWatchesShowNameAddressAndSignal() {
        Application app = RuntimeEnvironment.getApplication();
        // BLUETOOTH_CONNECT is granted before the adapter reads the device's name.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(watch).setName("Watch 1");
        List<ScannedDevice> devices = Arrays.asList(new ScannedDevice(watch, -60));
        ScanDeviceAdapter adapter = new ScanDeviceAdapter(activity, devices);
        adapter.setOnItemClickListener((items, index) -> heard.add(items.get(index).device.getAddress()));
        View row = show(adapter, 0);
        assertEquals("Watch 1", text(row, R.id.adapter_item_scan_name));
        assertEquals("AA:BB:CC:DD:EE:01", text(row, R.id.adapter_item_scan_address));
        // The signal value -60 is printed as it is, with "dbm" appended.
        assertEquals("-60dbm", text(row, R.id.adapter_item_rssi));
        row.performClick();
        assertEquals(Arrays.asList("AA:BB:CC:DD:EE:01"), heard);

        // The flasher's list of upgraded watches: addresses only.
        UpgradeDeviceAdapter upgraded = new UpgradeDeviceAdapter(activity, Arrays.asList("AA:BB:CC:DD:EE:02"));
        upgraded.setOnItemClickListener((items, index) -> heard.add(items.get(index)));
        row = show(upgraded, 0);
        // This adapter is given addresses only, so the name field of the shared row layout stays
        // empty.
        assertEquals("", text(row, R.id.adapter_item_scan_name));
        assertEquals("AA:BB:CC:DD:EE:02", text(row, R.id.adapter_item_scan_address));
        row.performClick();
        // Index 1, because the scan row tap above already put the first address into heard.
        assertEquals("AA:BB:CC:DD:EE:02", heard.get(1));
    }

    /**
     * Builds an alarm from three strings: the time as HH:mm, a type where "1" means switched on,
     * and a seven-digit cycle with one digit per weekday, starting at Monday.
     */
    private static AlarmClockData alarm(String time, String on, String cycle) {
        AlarmClockData alarm = new AlarmClockData();
        alarm.setTime(time);
        alarm.setType(on);
        alarm.setCycle(cycle);
        return alarm;
    }

    @Test
    public void alarmRowsShowTimeDaysAndSwitchAndPassEachTap() {
        // A weekly alarm that is on, and a one-shot alarm whose time (00:00) has passed today.
        List<AlarmClockData> alarms = Arrays.asList(alarm("07:30", "1", "1010000"), alarm("00:00", "1", "0000000"));
        AlarmClockReminderAdapter adapter = new AlarmClockReminderAdapter(activity, alarms);
        // The child listener turns the tapped view's id back into its resource name, so each entry
        // tells which child fired, at which position and with which boolean.
        adapter.setOnChildItemClickListener((view, items, position, checked) ->
                heard.add(activity.getResources().getResourceEntryName(view.getId()) + position + "=" + checked));
        adapter.setOnItemClickListener((items, position) -> heard.add("row" + position));
        View weekly = show(adapter, 0);
        View once = list.getChildAt(1);
        assertEquals("07:30", text(weekly, R.id.alarm_clock_reminder_item_title));
        // Cycle "1010000" has its first and third digits set, so the row lists Monday then
        // Wednesday, each followed by a space, the last one included.
        assertEquals(activity.getString(R.string.monday) + " " + activity.getString(R.string.wednesday) + " ",
                text(weekly, R.id.alarm_clock_reminder_item_content));
        // An all-zero cycle sets no weekday, so the row shows the one-time label instead of day
        // names.
        assertEquals(activity.getString(R.string.only_once), text(once, R.id.alarm_clock_reminder_item_content));

        // A tap reports the switch's new state: the weekly one was shown on, the past one-shot off.
        weekly.findViewById(R.id.alarm_clock_reminder_item_switch).performClick();
        once.findViewById(R.id.alarm_clock_reminder_item_switch).performClick();
        // The delete button reports through the same child listener, with false as its boolean.
        once.findViewById(R.id.txt_delete).performClick();
        // A tap on the row body goes to the separate item listener, not to the child one.
        weekly.performClick();
        assertEquals(Arrays.asList("alarm_clock_reminder_item_switch0=false", "alarm_clock_reminder_item_switch1=true",
                "txt_delete1=false", "row0"), heard);
        // Showing the one-shot as off left its data alone.
        assertEquals("1", alarms.get(1).getType());
    }

    @Test
    public void watchFacesFillASquareGridAndPassIconTaps() {
        // Gson's fromJson reads leniently, which lets the unquoted keys and single-quoted values
        // parse; only icon and url are filled.
        List<WatchFaceBean> faces = Arrays.asList(new Gson().fromJson("{icon:'/none/a.png',url:'a.bin'}", WatchFaceBean.class),
                new Gson().fromJson("{icon:'/none/b.png',url:'b.bin'}", WatchFaceBean.class),
                new Gson().fromJson("{icon:'/none/c.png',url:'c.bin'}", WatchFaceBean.class));
        DialAdapter adapter = new DialAdapter(activity, faces, 0);
        adapter.setOnChildItemClickListener((items, position, view) -> heard.add(items.get(position).getUrl()));
        // Switching to a three-column grid before binding puts the three faces in one row: left,
        // middle and right.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        DialDecoration decoration = new DialDecoration(activity);
        list.addItemDecoration(decoration);
        View first = show(adapter, 0);
        // 10 dp in pixels, rounded: the gap is 10 px at density 1 and 20 px at density 2.
        int gap = Math.round(10 * activity.getResources().getDisplayMetrics().density);
        // Three columns leave four gaps across the width: a full gap at each outer edge and two
        // halves at each inner boundary. A 320 px screen at density 1 gives (320 - 40) / 3 = 93 px
        // per side, with integer division rounding down.
        int side = (activity.getResources().getDisplayMetrics().widthPixels - 4 * gap) / 3;
        assertEquals(side, first.getWidth());
        // The height equals the width, so every cell is square.
        assertEquals(side, first.getHeight());
        // Outer columns keep a full gap to the edge, inner edges half of one.
        Rect left = new Rect(), middle = new Rect(), right = new Rect();
        // The decoration gets a null state here, so its offsets come from the parent and the child
        // alone.
        decoration.getItemOffsets(left, first, list, null);
        decoration.getItemOffsets(middle, list.getChildAt(1), list, null);
        decoration.getItemOffsets(right, list.getChildAt(2), list, null);
        // A Rect reads left, top, right, bottom. The top is a full gap and the bottom is 0, so
        // rows are separated by the gap above each one; with a gap of 10 the left cell gets (10,
        // 10, 5, 0).
        assertEquals(new Rect(gap, gap, gap / 2, 0), left);
        assertEquals(new Rect(gap / 2, gap, gap / 2, 0), middle);
        assertEquals(gap, right.right);

        // The tap goes to the icon inside the third cell, not to the cell itself, and the listener
        // gets the url of the face at index 2.
        list.getChildAt(2).findViewById(R.id.adapter_item_dial_detail_iv).performClick();
        assertEquals(Arrays.asList("c.bin"), heard);
    }

    @Test
    public void sportRowsFollowTheUnitSettingAndPassTapsAndDeletes() {
        SportDetailData run = new SportDetailData();
        run.setId(7L);
        run.setSportType(1);
        // 5000 is shown as 5.0 km in metric and as 3.11 mile otherwise, so it is meters: 5000 m is
        // about 3.107 miles, which rounds to two places.
        run.setDistance(5000);
        // 125 seconds is shown as 2'5'', two minutes and five seconds, without zero padding.
        run.setDuration(125);
        // Shown with two decimals, rounded: 310.456 becomes 310.46.
        run.setCalorie(310.456);
        // A count of seconds; the row multiplies it by 1000 to get milliseconds, as the time
        // assertion below shows.
        run.setSportTimes(1700000000L);
        SportDetailData unknown = new SportDetailData();
        unknown.setId(8L);
        // Type 99 has no own name, and the row shows names[0] for it.
        unknown.setSportType(99);
        List<SportDetailData> records = Arrays.asList(run, unknown);
        SportAdapter adapter = new SportAdapter(activity, records);
        // Stable ids make getItemId return the record's id, 7 for the first row, which is checked
        // below.
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new SportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<SportDetailData> items, int index) {
                heard.add("open" + items.get(index).getId());
            }

            @Override
            public void onDelete(List<SportDetailData> items, int index) {
                heard.add("delete" + items.get(index).getId());
            }
        });
        View row = show(adapter, 0);
        // Type names are looked up in this array by sport type, so type 1 reads index 1.
        String[] names = activity.getResources().getStringArray(R.array.sport_detail_type);
        assertEquals(names[1], text(row, R.id.adapter_sport_item_type_tv));
        assertEquals(names[0], text(list.getChildAt(1), R.id.adapter_sport_item_type_tv));
        assertEquals("5.0", text(row, R.id.adapter_sport_item_distance));
        assertEquals("km", text(row, R.id.adapter_sport_item_distance_unit));
        assertEquals("2'5''", text(row, R.id.adapter_sport_item_duration));
        assertEquals("310.46", text(row, R.id.adapter_sport_item_calorie));
        assertEquals(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(1700000000000L)),
                text(row, R.id.adapter_sport_item_time));
        assertEquals(7L, list.getChildViewHolder(row).getItemId());

        // The unit is read from the preference "metric" when rows bind, so the rebind after
        // notifyDataSetChanged shows miles.
        SpUtils.put(activity, "metric", false);
        adapter.notifyDataSetChanged();
        assertEquals("3.11", text(row, R.id.adapter_sport_item_distance));
        assertEquals("mile", text(row, R.id.adapter_sport_item_distance_unit));

        row.performClick();
        // Opening and deleting go through the two methods of one listener; delete fires from the
        // row's tv_delete child, here on the record with id 8.
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        assertEquals(Arrays.asList("open7", "delete8"), heard);
    }

    @Test
    public void healthCardsShowTheirTypesValuesAndPassTaps() {
        // The card type comes first; type 1 is the sleep card, whose goal text and progress value
        // come from this constructor.
        Health sleep = new Health(1, 420f, 480, "Goal 8 h");
        // The blood pressure card shows the sbp and dbp fields rather than the constructor value,
        // and puts dbp in a second view with a leading slash.
        Health blood = new Health(4, 0);
        blood.sbp = 120;
        blood.dbp = 80;
        // Five cards of types 1 to 5; each value is read through view ids that only that card type
        // has.
        List<Health> cards = Arrays.asList(sleep, new Health(2, 65), new Health(3, 36.5f, 0, null), blood, new Health(5, 97));
        HealthAdapter adapter = new HealthAdapter(activity, cards);
        adapter.setOnItemClickListener((items, position) -> heard.add(String.valueOf(items.get(position).type)));
        View sleepCard = show(adapter, 0);
        assertEquals("Goal 8 h", text(sleepCard, R.id.health_sleep_goal));
        assertEquals(420f, ((com.belvinor.www.fireboltt.widgets.CircleProgress)
                sleepCard.findViewById(R.id.health_sleep_circle_progress_bar)).getValue(), 0f);
        assertEquals("65", text(list.getChildAt(1), R.id.health_heart_value));
        // 36.5f keeps its decimal, while 65 and 97 show none.
        assertEquals("36.5", text(list.getChildAt(2), R.id.health_tiwen_value));
        assertEquals("120", text(list.getChildAt(3), R.id.health_bp_value));
        assertEquals("/80", text(list.getChildAt(3), R.id.health_bp_value2));
        assertEquals("97", text(list.getChildAt(4), R.id.health_bo_value));
        // The listener gets the card's type, 4, not its list position, 3.
        list.getChildAt(3).performClick();
        assertEquals(Arrays.asList("4"), heard);
    }

    @Test
    public void musicRowsBecomeSelectableInSelectMode() {
        // Sizes are in bytes: 1048576 is 1 MB and 1572864 is 1.5 MB, shown with two decimals in
        // the default locale.
        List<Music> songs = Arrays.asList(new Music("Song", "Band", 1572864, "/music/a.mp3"), new Music("Other", "Band", 1048576, "/music/b.mp3"));
        MusicAdapter adapter = new MusicAdapter(activity, songs);
        adapter.setOnSelectClickListener(position -> heard.add("select" + position));
        View second = show(adapter, 1);
        // The index column counts from 1, so position 1 shows 2.
        assertEquals("2", text(second, R.id.tv_music_index));
        assertEquals("Other", text(second, R.id.tv_music_name));
        assertEquals("Band", text(second, R.id.tv_music_artist));
        assertEquals(String.format(Locale.getDefault(), "%.2fMB", 1.0f), text(second, R.id.tv_music_size));
        assertEquals(View.GONE, second.findViewById(R.id.iv_music_select).getVisibility());
        // Taps count only in select mode, which the screen's select button switches.
        second.performClick();
        assertTrue(heard.isEmpty());
        // After the switch every row shows the select icon, and taps go to the select listener
        // with the row's position.
        adapter.toggleSelectMode();
        assertTrue(adapter.isSelectMode());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_music_select).getVisibility());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("select1"), heard);
    }

    @Test
    public void healthDetailPagesAreAddedOnceAndEmptySlotsStayEmpty() {
        // Pages are registered by position with setPageView, and instantiateItem hands back the
        // registered view.
        HealthDetailAdapter adapter = new HealthDetailAdapter();
        FrameLayout pager = new FrameLayout(activity);
        View page = new View(activity);
        adapter.setPageView(page, 1000);
        // Asking twice for the same position returns the same view and adds it to the container
        // only once.
        assertSame(page, adapter.instantiateItem(pager, 1000));
        assertSame(page, adapter.instantiateItem(pager, 1000));
        assertEquals(1, pager.getChildCount());
        // A position with no registered page yields null and adds nothing.
        assertNull(adapter.instantiateItem(pager, 999));
    }

    @Test
    public void fragmentPagesComeWithTheirTitles() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment first = new Fragment();
        // The empty braces make an anonymous subclass; fragments and titles are matched by index.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(host.getSupportFragmentManager(),
                Arrays.asList(first, new Fragment()), new String[]{"Day", "Week"}) {
        };
        assertEquals(2, adapter.getCount());
        assertSame(first, adapter.getItem(0));
        assertEquals("Week", adapter.getPageTitle(1));
    }
}
