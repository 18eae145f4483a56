/*
 * Runs the picker end to end. A file tree is built in Robolectric's external storage, and
 * FilePickerLauncher starts the picker for a result. Robolectric only records started activities,
 * so the test builds FilePickerActivity from the recorded intent itself and drives its data-bound
 * views. When the picker finishes, its result code and intent go back through
 * FilePickerLauncher.onActivityResult, which calls the callback that fills results. A last case
 * builds FPAdapter directly to check ordering, filtering and the folder pick type.
 */
package com.solvaria.widget.picker.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;


import com.solvaria.widget.databinding.ActivityFilePickerBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A caller picks a file through the picker module. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    private File root;
    private File docs;
    /**
     * Collects each picked File, or the text cancelled, in the order the callback is called.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void makeTree() throws IOException {
        // The picker opens in external storage by default.
        root = Environment.getExternalStorageDirectory();
        docs = new File(root, "docs");
        // Root gets the apps, docs and hidden .cache folders plus readme.txt and the hidden .env
        // file; docs gets fw.bin and notes.txt. Each create is asserted, so a failed setup stops
        // the test here.
        assertTrue(docs.mkdirs() && new File(root, "apps").mkdir() && new File(root, ".cache").mkdir());
        for (File f : new File[]{new File(root, "readme.txt"), new File(root, ".env"),
                new File(docs, "fw.bin"), new File(docs, "notes.txt")}) {
            assertTrue(f.createNewFile());
        }
    }

    private ActivityFilePickerBinding launch(Activity caller, FilePickerUiParams.PickType type) {
        // Request code 7 must match the one returnResult passes back to onActivityResult.
        FilePickerLauncher.with(caller, 7).pickType(type).callback(new FilePickerLauncher.Callback() {
            @Override
            public void onPicked(File file) {
                results.add(file);
            }

            @Override
            public void onCancelled() {
                results.add("cancelled");
            }
        }).launch();
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        idle();
        // The picker's content view is its data-binding root, so the binding is recovered from the
        // first child of the content frame.
        return DataBindingUtil.getBinding(((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(com.solvaria.widget.PickerIds.picker_recycler_item_name)).getText().toString());
        }
        return names;
    }

    private void returnResult(Activity caller, ActivityFilePickerBinding binding) {
        Activity picker = (Activity) binding.getRoot().getContext();
        // A result is only read once the picker is finishing.
        assertTrue(picker.isFinishing());
        FilePickerLauncher.onActivityResult(caller, 7, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void browsesFiltersAndPicksAFile() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFilePickerBinding binding = launch(caller, FilePickerUiParams.PickType.FILE);
        assertEquals(root.getAbsolutePath(), binding.pathText.getText().toString());
        // Folders come before files, and hidden names come after visible ones within each group.
        assertEquals(Arrays.asList("apps", "docs", ".cache", "readme.txt", ".env"), rows(binding.fileList));

        // Opening a folder moves the path and name texts through the binding.
        binding.fileList.getChildAt(1).performClick();
        idle();
        // Clicking child 1, which is docs, opened that folder.
        assertEquals(docs.getAbsolutePath(), binding.pathText.getText().toString());
        assertEquals("docs", binding.fileName.getText().toString());
        assertEquals(Arrays.asList("fw.bin", "notes.txt"), rows(binding.fileList));

        // Passing false only sets the query text without submitting it, yet the list still narrows
        // to names containing fw.
        binding.searchView.setQuery("fw", false);
        assertEquals(Arrays.asList("fw.bin"), rows(binding.fileList));

        // Confirm does nothing until a file is selected.
        binding.confirmText.performClick();
        // Selecting row 0, fw.bin, marks its select view; the earlier confirm click produced no
        // result.
        binding.fileList.getChildAt(0).performClick();
        assertTrue(binding.fileList.getChildAt(0).findViewById(com.solvaria.widget.PickerIds.picker_recycler_item_select).isSelected());
        binding.confirmText.performClick();
        returnResult(caller, binding);
        assertEquals(Arrays.<Object>asList(new File(docs, "fw.bin")), results);
    }

    @Test
    public void backClimbsToTheFirstFolderThenCancels() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFilePickerBinding binding = launch(caller, FilePickerUiParams.PickType.FILE);
        // Opens docs. The first back returns to root, and the second, with no folder above the
        // first one, finishes the picker as cancelled.
        binding.fileList.getChildAt(1).performClick();
        binding.backImage.performClick();
        idle();
        assertEquals(root.getAbsolutePath(), binding.pathText.getText().toString());
        binding.backImage.performClick();
        returnResult(caller, binding);
        assertEquals(Arrays.<Object>asList("cancelled"), results);
    }

    @Test
    public void listsFoldersFirstAndHiddenLast_folderPickDropsFiles() {
        FilePickerUiParams params = new FilePickerUiParams();
        assertTrue(params.setCurrentDir(root));
        FPAdapter adapter = new FPAdapter(RuntimeEnvironment.getApplication(), params);
        assertEquals(Arrays.asList("apps", "docs", ".cache", "readme.txt", ".env"), names(adapter));
        // Only names containing e stay: .cache, readme.txt and .env, still in the same order.
        adapter.filter("e");
        assertEquals(Arrays.asList(".cache", "readme.txt", ".env"), names(adapter));

        params.setPickType(FilePickerUiParams.PickType.FOLDER);
        // With the FOLDER type the files drop out, and only the three folders are listed.
        assertEquals(Arrays.asList("apps", "docs", ".cache"), names(new FPAdapter(RuntimeEnvironment.getApplication(), params)));
        // A fresh adapter has nothing selected.
        assertNull(new FPAdapter(RuntimeEnvironment.getApplication(), params).getSelectedItem());
    }

    private static List<String> names(FPAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }
}
