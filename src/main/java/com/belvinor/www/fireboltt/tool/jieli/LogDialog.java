/*
 * Stores transfer events in fields, and refresh redraws the views from those fields. Events that
 * arrive before onCreateView are therefore kept and shown once the views exist. A file start from
 * the batch sets the counter, progress sets the percent, log lines add to the text, and the finish
 * marks the run as ended. The view tree is built in code, with no layout file.
 */
package com.belvinor.www.fireboltt.tool.jieli;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

/**
 * Shows a transfer to the watch as it goes: the file of the batch, its percent and the log. Its
 * button stops the transfer while it runs and closes the dialog once it has ended.
 */
public class LogDialog extends DialogFragment
        implements SyncTask.TaskListener, SyncTask.LogListener, BatchSyncTask.BatchListener {
    private final View.OnClickListener stopListener;
    private final StringBuilder log = new StringBuilder();
    /**
     * Stays 1 until setTotalCount or onFileStart sets it, so a single-file transfer shows "1/1".
     */
    private int totalCount = 1;
    private int current;
    private int percent;
    /**
     * While false the button calls stopListener; once true it reads OK and closes the dialog.
     */
    private boolean ended;
    private TextView stateView;
    private ProgressBar progressBar;
    private TextView logView;
    private Button button;

    public LogDialog(View.OnClickListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        stateView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        ScrollView scroll = new ScrollView(context);
        logView = new TextView(context);
        scroll.addView(logView);
        button = new Button(context);
        button.setOnClickListener(v -> {
            if (ended) {
                dismiss();
            } else if (stopListener != null) {
                stopListener.onClick(v);
            }
        });
        root.addView(stateView);
        root.addView(progressBar);
        // Height 0 with weight 1 lets the log take the space the other views leave and scroll
        // inside it.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(button);
        // Shows the state gathered before the views were made.
        refresh();
        return root;
    }

    @Override
    public void onBegin() {
        // A new begin turns the button back into a stop button.
        ended = false;
        refresh();
    }

    @Override
    public void onProgress(float progress) {
        // Rounded and capped at 100: 99.6 gives 100, and 104 also gives 100.
        percent = Math.min(100, Math.round(progress));
        refresh();
    }

    @Override
    public void onFinish(int code, String message) {
        ended = true;
        // The finish line goes through onLog, whose refresh also switches the button to OK.
        onLog(code == 0 ? "done" : "ended: " + message);
    }

    @Override
    public void onLog(String line) {
        log.append(line).append('\n');
        refresh();
    }

    @Override
    public void onFileStart(int index, int total) {
        current = index;
        totalCount = total;
        // Each new file starts its bar from 0.
        percent = 0;
        refresh();
    }

    /** The views follow the state; events may come before the views exist. */
    private void refresh() {
        if (stateView == null) return;
        // Index 1 of 3 at 42 percent reads "2/3  42%", with the index shown counting from 1.
        stateView.setText(String.format(Locale.getDefault(), "%d/%d  %d%%", current + 1, totalCount, percent));
        progressBar.setProgress(percent);
        logView.setText(log);
        button.setText(ended ? android.R.string.ok : android.R.string.cancel);
    }
}
