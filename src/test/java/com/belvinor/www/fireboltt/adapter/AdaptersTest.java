package com.belvinor.www.fireboltt.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.bean.sport.SportTypeEntity;
import com.belvinor.www.fireboltt.data.repository.ScannedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private Activity activity;
    private RecyclerView list;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private View show(RecyclerView.Adapter<?> adapter, int position) {
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void repeatDaysFlipOnTapAndReachTheListener() {
        ArrayList<String> days = new ArrayList<>(Arrays.asList("1", "0", "0", "0", "0", "0", "1"));
        RepeatAdapter adapter = new RepeatAdapter(activity, days);
        adapter.setOnItemClickListener((states, position, checked) -> heard.add(position + "=" + checked));
        View monday = show(adapter, 0);
        View tuesday = list.getChildAt(1);
        assertEquals(7, list.getChildCount());
        assertEquals("Monday", text(monday, R.id.item_repeat_week));
        assertEquals(View.VISIBLE, monday.findViewById(R.id.item_repeat_checkBox).getVisibility());
        assertEquals(View.GONE, tuesday.findViewById(R.id.item_repeat_checkBox).getVisibility());

        tuesday.performClick();
        monday.performClick();
        assertEquals(Arrays.asList("0", "1", "0", "0", "0", "0", "1"), days);
        assertEquals(Arrays.asList("1=true", "0=false"), heard);
        assertEquals(View.VISIBLE, tuesday.findViewById(R.id.item_repeat_checkBox).getVisibility());
    }

    @Test
    public void sportTypePopupMarksTheChosenTypeAndPassesTaps() {
        List<SportTypeEntity> types = Arrays.asList(new SportTypeEntity(-1, "All"), new SportTypeEntity(1, "Run"));
        SportTypePopupAdapter adapter = new SportTypePopupAdapter(activity, types, 1);
        adapter.setOnItemClickListener((items, index) -> heard.add(items.get(index).getSportName()));
        View all = show(adapter, 0);
        View run = list.getChildAt(1);
        assertEquals("Run", text(run, R.id.sport_popup_item_text));
        assertEquals(activity.getColor(R.color.color_0076FF), ((TextView) run.findViewById(R.id.sport_popup_item_text)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.color_2A2A2A), ((TextView) all.findViewById(R.id.sport_popup_item_text)).getCurrentTextColor());
        assertEquals(View.VISIBLE, all.findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, run.findViewById(R.id.line).getVisibility());
        all.performClick();
        assertEquals(Arrays.asList("All"), heard);
    }

    @Test
    public void scannedWatchesShowNameAddressAndSignal() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(watch).setName("Watch 1");
        List<ScannedDevice> devices = Arrays.asList(new ScannedDevice(watch, -60));
        ScanDeviceAdapter adapter = new ScanDeviceAdapter(activity, devices);
        adapter.setOnItemClickListener((items, index) -> heard.add(items.get(index).device.getAddress()));
        View row = show(adapter, 0);
        assertEquals("Watch 1", text(row, R.id.adapter_item_scan_name));
        assertEquals("AA:BB:CC:DD:EE:01", text(row, R.id.adapter_item_scan_address));
        assertEquals("-60dbm", text(row, R.id.adapter_item_rssi));
        row.performClick();
        assertEquals(Arrays.asList("AA:BB:CC:DD:EE:01"), heard);

        // The flasher's list of upgraded watches: addresses only.
        UpgradeDeviceAdapter upgraded = new UpgradeDeviceAdapter(activity, Arrays.asList("AA:BB:CC:DD:EE:02"));
        upgraded.setOnItemClickListener((items, index) -> heard.add(items.get(index)));
        row = show(upgraded, 0);
        assertEquals("", text(row, R.id.adapter_item_scan_name));
        assertEquals("AA:BB:CC:DD:EE:02", text(row, R.id.adapter_item_scan_address));
        row.performClick();
        assertEquals("AA:BB:CC:DD:EE:02", heard.get(1));
    }

    @Test
    public void healthDetailPagesAreAddedOnceAndEmptySlotsStayEmpty() {
        HealthDetailAdapter adapter = new HealthDetailAdapter();
        FrameLayout pager = new FrameLayout(activity);
        View page = new View(activity);
        adapter.setPageView(page, 1000);
        assertSame(page, adapter.instantiateItem(pager, 1000));
        assertSame(page, adapter.instantiateItem(pager, 1000));
        assertEquals(1, pager.getChildCount());
        assertNull(adapter.instantiateItem(pager, 999));
    }
}
