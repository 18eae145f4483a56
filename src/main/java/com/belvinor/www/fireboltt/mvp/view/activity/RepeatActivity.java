/*
 * Lets the user edit a repeat schedule held as a list of "1"/"0" strings and hands it back to the
 * calling screen. start launches this screen for a result with the list under the "data" extra.
 * handleIntent copies that list into repeatList and the adapter shows it. Each toggle rewrites one
 * entry, and the right toolbar button returns the edited list under the same "data" key with
 * RESULT_OK.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.RepeatAdapter;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;

import java.util.ArrayList;

/**
 * 循环周期
 */
public class RepeatActivity extends BaseActivity implements RepeatAdapter.OnDayChangeListener {

    private RecyclerView recyclerView;
    /**
     * One entry per position. Its length is fixed by the list the caller passed, since edits only
     * replace entries and never add them.
     */
    private ArrayList<String> repeatList = new ArrayList<>();

    public static void start(Activity context, ArrayList<String> list, int requestCode) {
        Intent intent = new Intent(context, RepeatActivity.class);
        intent.putStringArrayListExtra("data", list);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repeat;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.repeat_setting));
        RepeatAdapter adapter = new RepeatAdapter(context, repeatList);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            ArrayList<String> list = intent.getStringArrayListExtra("data");
            // A null or empty extra leaves repeatList empty, so the screen shows no rows and
            // returns an empty list.
            if (list != null && list.size() > 0) {
                repeatList.addAll(list);
            }
        }
    }

    @Override
    protected void initData() {
        recyclerView = findViewById(R.id.recyclerView);
        // The right toolbar view is the confirm action that onClickView handles.
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == R.id.toolbar_right) {
            Intent result = new Intent();
            result.putStringArrayListExtra("data", repeatList);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onDayChanged(ArrayList<String> list, int position, boolean checked) {
        // Position must be below the size of the incoming list, or set throws. For example,
        // checking position 2 of ["0","0","0"] gives ["0","0","1"].
        repeatList.set(position, checked ? "1" : "0");
    }
}
