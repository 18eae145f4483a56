package com.solvaria.widget.picker.file;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrolor.last.activity.BaseMVVMActivity;
import com.solvaria.widget.R;
import com.solvaria.widget.databinding.ActivityFilePickerBinding;

import java.io.File;
import java.io.Serializable;

/**
 * The picker screen started by {@link FilePickerLauncher}: lists the current folder, opens a folder on a tap,
 * selects a file on a tap, filters the list by the search text, and returns the picked path as its
 * result. The path and name texts follow the current folder through the binding.
 */
public class FilePickerActivity extends BaseMVVMActivity<ActivityFilePickerBinding> implements FilePickerCallback {
    static final String EXTRA_UI_PARAMS = "file_picker_ui_params";
    static final String EXTRA_PATH = "file_picker_path";

    private FilePickerUiParams uiParams;
    /** The folder the picker opened in; Back leaves from here and Home returns here. */
    private File homeDir;
    private FPAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_picker;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        Serializable params = intent.getSerializableExtra(EXTRA_UI_PARAMS);
        uiParams = params instanceof FilePickerUiParams ? (FilePickerUiParams) params : new FilePickerUiParams();
    }

    @Override
    public void initViews() {
        if (uiParams == null) {
            uiParams = new FilePickerUiParams();
        }
        homeDir = uiParams.getCurrentDir();
        binding.setUiParams(uiParams);
        binding.setCallback(this);
        adapter = new FPAdapter(this, uiParams);
        binding.fileList.setLayoutManager(new LinearLayoutManager(this));
        binding.fileList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        showPicked();
    }

    @Override
    public void bindListeners() {
        adapter.setOnItemClickListener((view, position) -> {
            File file = adapter.getItem(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                showPicked();
            }
        });
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filter(newText);
                showPicked();
                return true;
            }
        });
    }

    /** Lists this folder, if it can be read; the search text is cleared. */
    private boolean open(File dir) {
        if (!uiParams.setCurrentDir(dir)) {
            return false;
        }
        if (binding.searchView.getQuery().length() > 0) {
            // Clearing the text lists the whole folder through the query listener.
            binding.searchView.setQuery("", false);
        } else {
            adapter.reload();
        }
        showPicked();
        binding.pathScroll.post(() -> binding.pathScroll.fullScroll(View.FOCUS_RIGHT));
        return true;
    }

    /** The selected file; for the folder pick types, the selection or else the current folder. */
    @Nullable
    private File picked() {
        File selected = adapter.getSelectedItem();
        if (uiParams.getPickType() == FilePickerUiParams.PickType.FILE) {
            return selected != null && selected.isFile() ? selected : null;
        }
        return selected != null ? selected : uiParams.getCurrentDir();
    }

    private void showPicked() {
        File picked = picked();
        binding.pickedDesc.setText(picked == null ? null : picked.getAbsolutePath());
    }

    @Override
    public void onBackClicked() {
        File parent = uiParams.getCurrentDir().getParentFile();
        if (uiParams.getCurrentDir().equals(homeDir) || parent == null || !open(parent)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    @Override
    public void onConfirmClicked() {
        File picked = picked();
        if (picked == null) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, picked.getAbsolutePath()));
        finish();
    }

    @Override
    public void onMenuClicked(View view) {
        adapter.reload();
        showPicked();
    }

    @Override
    public void onHomeClicked() {
        open(homeDir);
    }
}
