/*
 * Shows the history of one health metric in three tabs: day, week and month. start puts an int
 * "type" in the intent. initData reads it, defaulting to 101, and finds the tab layout.
 * initContent then uses both to set the title and create one HealthDetailFragment per tab, so
 * initData has to run first.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.contract.HealthSyncPresenter;
import com.belvinor.www.fireboltt.mvp.view.fragment.HealthDetailFragment;
import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class HealthDetailActivity extends BaseActivity {

    private int type;
    private SegmentTabLayout tabLayout;

    public static void start(Context context,int type){
        Intent intent = new Intent(context,HealthDetailActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected HealthSyncPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_detail;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Titles and fragments are added in the same order, so tab 0 is day with fragment index 0,
        // through to month with index 2.
        String[] mTitles = new String[]{getString(R.string.string_day),getString(R.string.string_week),getString(R.string.string_month)};
        // Types 101 to 106 each choose a title; any other value leaves the title unset, but the
        // fragments are still built with that type.
        if (type==101){
            setTitle(getString(R.string.string_step));
        }else if (type==102){
            setTitle(getString(R.string.string_sleep));
        }else if(type == 103){
            setTitle(getString(R.string.string_heart));
        }else if (type==104){
            setTitle(getString(R.string.tiwen_des));
        }else if (type==106){
            setTitle(getString(R.string.string_blood_oxygen));
        }else if (type==105){
            setTitle(getString(R.string.string_blood_pressure));
        }
        ArrayList<Fragment> fragments = new ArrayList<>(3);
        fragments.add(HealthDetailFragment.newInstance(type,0));
        fragments.add(HealthDetailFragment.newInstance(type,1));
        fragments.add(HealthDetailFragment.newInstance(type,2));
        tabLayout.setTabData(mTitles,this,R.id.health_detail_frameLayout,fragments);
        // Opens on the day tab, index 0.
        tabLayout.setCurrentTab(0);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent!=null){
            type = intent.getIntExtra("type",101);
        }
        tabLayout = findViewById(R.id.health_detail_tabLayout);
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }
}
