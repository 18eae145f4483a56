/*
 * Shows a fixed list of five Health items in a two-column grid through HealthAdapter. onCreate
 * sets the layout, builds the list with createHealthList, then attaches the grid layout manager
 * and the adapter to the RecyclerView.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.HealthAdapter;
import com.belvinor.www.fireboltt.bean.health.Health;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private HealthAdapter adapter;

    /**
     * Each item is built from a pair of ints given to the Health constructor; with two columns,
     * the five items fill three rows, and the last row holds one item.
     */
    private List<Health> createHealthList() {
        List<Health> list = new ArrayList<>();
        list.add(new Health(1, 99));
        list.add(new Health(2, 65));
        list.add(new Health(3, 36));
        list.add(new Health(4, 125));
        list.add(new Health(5, 95));
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        recyclerView = findViewById(R.id.health_function_rv);
        GridLayoutManager healthLayoutManager = new GridLayoutManager(this, 2);
        adapter = new HealthAdapter(this, createHealthList());
        recyclerView.setLayoutManager(healthLayoutManager);
        recyclerView.setAdapter(adapter);
        // The registered click handler has an empty body, so tapping an item runs no code of its
        // own.
        adapter.setOnItemClickListener((v, position) -> {

        });
    }
}
