/*
 * Shows the GPS track of one sport record on an AMap map, under a collapsing header that holds the
 * user's name and avatar and above a one-page pager. The record's type and id come from the
 * launching intent and are passed to DetailPagerAdapter. The adapter's SportDetailFragment reports
 * points back through onGpsDataLoaded, where they are turned into LatLng values and drawn by
 * MapUtil.drawTrack. The MapView's lifecycle is forwarded from onCreate, onResume, onPause and
 * onDestroy. Scrolling the app bar shrinks the avatar once the scroll passes 20% of its range and
 * grows it back below that.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.bean.dao.GpsData;
import com.belvinor.www.fireboltt.util.ImageLoader;
import com.belvinor.www.fireboltt.util.BitmapUtils;
import com.belvinor.www.fireboltt.util.MapUtil;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.mvp.view.fragment.SportDetailFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, SportDetailFragment.OnTrackDataListener {
    /**
     * Total scroll range of the app bar in pixels. It is read in initViews, where it may still be
     * 0, so onOffsetChanged reads it again while it is 0 before dividing by it.
     */
    private int appBarRange;
    private ImageView avatarView;
    private TextView nickView;
    /**
     * Tracks whether the avatar is at full scale, so each crossing of the threshold starts a
     * single animation instead of one per offset callback.
     */
    private boolean avatarVisible = true;
    private ImmersionBar immersionBar;
    private MapView mapView;
    private AMap aMap;
    private int sportType;
    private long recordId;

    private void initMap(Bundle savedInstanceState) {
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);

        mapView = findViewById(R.id.map);
        // mapView.onCreate receives the saved state so the map view can restore itself, and it
        // runs before getMap and the lifecycle calls forwarded later.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Falls back to the default nickname string and the default avatar. The avatar is stored as
     * Base64 text, and any exception while decoding or loading it also shows the default icon.
     */
    private void loadUserInfo() {
        String username = (String) SpUtils.get(this, "username", getString(R.string.string_nickname));
        nickView.setText(username);
        String userIcon = (String) SpUtils.get(this, "userIcon", "");
        if (!TextUtils.isEmpty(userIcon)) {
            try {
                ImageLoader.with(this).load(BitmapUtils.base64ToBitmap(userIcon), avatarView);
            } catch (Exception e) {
                avatarView.setImageResource(R.mipmap.ic_user_icon_default);
            }
        } else {
            avatarView.setImageResource(R.mipmap.ic_user_icon_default);
        }
    }

    // Extras: "type" (int) and "id" (long)
    public static void start(Context context, int type, long dataId) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", dataId);
        context.startActivity(intent);
    }

    /**
     * Missing extras leave sportType at 0 and recordId at 0.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            sportType = intent.getIntExtra("type", 0);
            recordId = intent.getLongExtra("id", 0);
        }
    }

    private void initViews() {
        TabLayout tabLayout = findViewById(R.id.materialup_tabs);
        ViewPager viewPager = findViewById(R.id.materialup_viewpager);
        AppBarLayout appBarLayout = findViewById(R.id.materialup_appbar);
        avatarView = findViewById(R.id.materialup_profile_image);

        Toolbar toolbar = findViewById(R.id.materialup_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appBarLayout.addOnOffsetChangedListener(this);
        appBarRange = appBarLayout.getTotalScrollRange();
        viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager(), sportType, recordId, this));
        tabLayout.setupWithViewPager(viewPager);
        nickView = findViewById(R.id.materialup_nick);
        loadUserInfo();
    }

    /**
     * Returns an empty list, never null, for null or empty input, and keeps the order of the
     * points.
     */
    private List<LatLng> toLatLngList(List<GpsData> gpsDataList) {
        List<LatLng> latLngs = new ArrayList<>();
        if (gpsDataList == null || gpsDataList.isEmpty()) {
            return latLngs;
        }
        for (GpsData gpsData : gpsDataList) {
            latLngs.add(new LatLng(gpsData.getLat(), gpsData.getLon()));
        }
        return latLngs;
    }

    @Override
    public void onGpsDataLoaded(List<GpsData> points) {
        MapUtil.drawTrack(this, aMap, toLatLngList(points));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_map);
        initImmersionBar();
        // parseIntent must run before initViews, because the pager adapter takes sportType and
        // recordId.
        parseIntent();
        initViews();
        initMap(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is assigned in initMap during onCreate.
        mapView.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is the app bar offset: 0 when fully expanded and negative while collapsing. For
        // example, with a range of 500, i = -150 gives 150 * 100 / 500 = 30, which shrinks the
        // avatar over 200 ms. Then i = -50 gives 10, which scales it back to full size.
        if (appBarRange == 0) {
            appBarRange = appBarLayout.getTotalScrollRange();
        }
        int percentage = (Math.abs(i)) * 100 / appBarRange;
        if (percentage >= 20 && avatarVisible) {
            avatarVisible = false;
            avatarView.animate().scaleY(0).scaleX(0).setDuration(200).start();
        }
        if (percentage <= 20 && !avatarVisible) {
            avatarVisible = true;
            avatarView.animate().scaleY(1).scaleX(1).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Holds the activity through a WeakReference, so the adapter does not keep it reachable.
     * getItem passes activityRef.get() as the listener, and that is null once the activity has
     * been collected. getCount is 1, so only position 0 is ever requested.
     */
    private static class DetailPagerAdapter extends FragmentPagerAdapter {
        private WeakReference<MapActivity> activityRef;
        private SportDetailFragment detailFragment;
        private int sportType;
        private long recordId;

        DetailPagerAdapter(FragmentManager fm, int sportType, long recordId, MapActivity activity) {
            super(fm);
            this.sportType = sportType;
            this.recordId = recordId;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Fragment getItem(int position) {
            detailFragment = SportDetailFragment.newInstance(0, sportType, recordId);
            detailFragment.setListener(activityRef.get());
            return detailFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "运动数据" + position;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.C();
    }
}
