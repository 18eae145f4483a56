/*
 * Shows day, week and month views of one health measure in three HealthDetailFragment tabs.
 * initData reads the "type" extra, which defaults to 101, and finds the tab layout. initContent
 * then uses that type to choose the title and to create the fragments. SegmentTabLayout swaps
 * those fragments inside health_detail_frameLayout and opens on the first tab. The screen creates
 * no presenter of its own.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.contract.HealthSyncPresenter;
import com.belvinor.www.fireboltt.mvp.view.fragment.HealthDetailFragment;
import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class TiwenHealthDetailActivity extends BaseActivity {
    private SegmentTabLayout tabLayout;

    /**
     * Codes 101 to 104 each select a title; any other value leaves the title unset but is still
     * passed to the fragments.
     */
    private int type;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (type == 101) {
            setTitle(getString(R.string.string_step));
        } else if (type == 102) {
            setTitle(getString(R.string.string_sleep));
        } else if (type == 103) {
            setTitle(getString(R.string.string_heart));
        } else if (type == 104) {
            setTitle(getString(R.string.tiwen_des));
        }
        // The second argument 0, 1 or 2 follows the tab label order of day, week and month,
        // because setTabData pairs labels and fragments by position.
        ArrayList<Fragment> list = new ArrayList<>(3);
        list.add(HealthDetailFragment.newInstance(type, 0));
        list.add(HealthDetailFragment.newInstance(type, 1));
        list.add(HealthDetailFragment.newInstance(type, 2));
        tabLayout.setTabData(new String[]{getString(R.string.string_day), getString(R.string.string_week), getString(R.string.string_month)}, this, R.id.health_detail_frameLayout, list);
        tabLayout.setCurrentTab(0);
    }

    @Override
    protected HealthSyncPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 101);
        }
        tabLayout = findViewById(R.id.health_detail_tabLayout);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    /**
     * Returning true turns on the immersion bar handling for this screen.
     */
    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_detail;
    }
}
