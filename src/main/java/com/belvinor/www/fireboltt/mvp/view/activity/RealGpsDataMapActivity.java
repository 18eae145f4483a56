/*
 * Shows live GPS on an AMap map. The phone's own location dot is displayed, and each GpsData
 * posted on EventBus is handled in one of two ways. If the point passes a coordinate range test, a
 * track marker is dropped and the camera moves there; otherwise the raw data appears in a toast.
 * The activity forwards its onCreate, onResume, onPause and onDestroy calls to the MapView.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.bean.dao.GpsData;
import com.belvinor.www.fireboltt.util.MapUtil;
import com.gyf.immersionbar.i;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RealGpsDataMapActivity extends AppCompatActivity {

    private MapView mapView;
    private AMap aMap;

    public static void start(Context context) {
        Intent starter = new Intent(context, RealGpsDataMapActivity.class);
        context.startActivity(starter);
    }


    private void initMap(Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        // Privacy display and consent are declared to the map SDK before the MapView is looked up
        // and created.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        mapView = findViewById(R.id.map);
        // Receives the saved state so the map can restore itself; the other lifecycle callbacks
        // are forwarded further down.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The location dot refreshes every 10000 ms, and the camera then starts at zoom level 13.
        myLocationStyle.interval(10000);
        myLocationStyle.myLocationType(1);//设置定位蓝点的Style
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));


    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_gps_data_map);
        initMap(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        i.i0(this).C();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering comes before the map is destroyed, so no late event can reach a destroyed
        // map.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealGpsDataEvent(GpsData gpsData) {
        // Accepts only points with latitude above 20 and longitude above 100. For example, (22.5,
        // 113.9) adds a marker and recentres the map, while (0, 0) shows gpsData.toString() in a
        // long toast instead.
        if (gpsData.getLat() > 20 && gpsData.getLon() > 100) {
            MapUtil.addMarker(this,aMap, new LatLng(gpsData.getLat(), gpsData.getLon()), R.mipmap.ic_track_middle);
            MapUtil.moveToLocation(aMap, new LatLng(gpsData.getLat(), gpsData.getLon()), this);
        } else {
            Toast.makeText(this, gpsData.toString(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
