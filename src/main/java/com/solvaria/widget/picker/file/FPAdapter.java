/*
 * Lists the entries of the picker's current directory in a RecyclerView, with layout, view ids,
 * icons, pick type and selection settings all taken from FilePickerUiParams. loadFiles reads the
 * directory fresh each time, drops plain files in FOLDER mode, and sorts folders first and hidden
 * names last. The constructor, reload and filter all replace the data list through it. bindItem
 * fills the optional icon, name and count views that ItemHolder looks up by the configured ids,
 * and applySelection shows the selection state on the check view.
 */
package com.solvaria.widget.picker.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrolor.last.view.recycler.adapter.BaseRecyclerAdapter;
import com.ralrolor.last.view.recycler.adapter.BaseRecyclerHFAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FPAdapter extends BaseRecyclerHFAdapter<FPAdapter.ItemHolder, File> {
    @NonNull
    private final FilePickerUiParams uiParams;

    /**
     * Loads the list during construction, so uiParams must already point at the directory to show.
     */
    FPAdapter(Context context, @NonNull FilePickerUiParams uiParams) {
        super(context);
        this.uiParams = uiParams;

        setSelectionMode(uiParams.getSelectionMode());
        setSelectType(uiParams.getSelectType());

        setDataList(loadFiles());
    }

    @NonNull
    private List<File> loadFiles() {
        // An unreadable directory gives an empty list. So does a null result from listFiles, which
        // happens on an I/O error or when the path is not a directory.
        File currentDir = uiParams.getCurrentDir();
        if (!currentDir.canRead()) {
            return new ArrayList<>();
        }

        File[] files = currentDir.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        // The entries are copied into an ArrayList because the list from Arrays.asList has a fixed
        // size, and the FOLDER pass below removes from it.
        List<File> currentFiles = new ArrayList<>(Arrays.asList(files));
        switch (uiParams.getPickType()) {
            case FOLDER: {
                // Walking backwards keeps the remaining indices valid after each remove. An entry
                // whose isFile check throws is logged and kept.
                for (int i = currentFiles.size() - 1; i >= 0; i--) {
                    try {
                        if (currentFiles.get(i).isFile()) {
                            currentFiles.remove(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // These pick types keep every entry, files and folders alike.
            case FILE:
            case FILE_OR_FOLDER:
            default:
                break;
        }


        // 自定义排序规则：文件夹在前，非隐藏文件在前，其余按路径排序
        Collections.sort(currentFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Example: folder "b", hidden folder ".a" and file "c" sort as b, .a, c. Entries
                // tied on both rules fall back to File.compareTo, which compares abstract
                // pathnames.
                if (o1.isDirectory() && !o2.isDirectory()) {
                    return -1;
                } else if (!o1.isDirectory() && o2.isDirectory()) {
                    return 1;
                }
                boolean isHideF = o1.getName().startsWith(".");
                boolean isHideS = o2.getName().startsWith(".");
                if (!isHideF && isHideS) {
                    return -1;
                }
                if (isHideF && !isHideS) {
                    return 1;
                }
                return o1.compareTo(o2);
            }
        });
        return currentFiles;
    }

    @Override
    public int getItemLayoutId(@NonNull ViewGroup parent, int viewType) {
        // Every view type uses the single item layout set in uiParams.
        return uiParams.getItemLayout();
    }

    /**
     * The selection is reset because positions held from the old list would point at different
     * files after reloading.
     */
    void reload() {
        setDataList(loadFiles());
        resetSelection();
        notifyDataSetChanged();
    }

    void filter(String content) {
        // A null or empty query calls reload, which also resets the selection. Any other query
        // does a case-sensitive substring match on a fresh listing, so queries never stack: "ab"
        // followed by "a" shows every name that contains "a".
        if (content == null || content.length() == 0) {
            reload();
            return;
        }

        List<File> list = loadFiles();
        for (int i = list.size() - 1; i >= 0; i--) {
            try {
                if (!list.get(i).getName().contains(content)) {
                    list.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setDataList(list);
        refresh();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // The position indexes the list most recently passed to setDataList.
        File file = dataList.get(position);
        if (holder.iconView != null) {
            // An ImageView gets the icon as its image, while any other view type gets it as its
            // background.
            if (holder.iconView instanceof ImageView) {
                ((ImageView) holder.iconView).setImageResource(file.isFile() ? uiParams.getFileIcon() : uiParams.getFolderIcon());
            } else {
                holder.iconView.setBackgroundResource(file.isFile() ? uiParams.getFileIcon() : uiParams.getFolderIcon());
            }
        }
        if (holder.nameView != null && holder.nameView instanceof TextView) {
            ((TextView) holder.nameView).setText(file.getName());
        }

        if (holder.countView != null && holder.countView instanceof TextView) {
            // Only directories show a count, and only for the FILE and FILE_OR_FOLDER pick types.
            // When list() returns null, as it does for an unreadable folder, the count shows 0.
            if (!file.isDirectory()) {
                ((TextView) holder.countView).setText(null);
            } else {
                if (FilePickerUiParams.PickType.FILE.equals(uiParams.getPickType()) || FilePickerUiParams.PickType.FILE_OR_FOLDER.equals(uiParams.getPickType())) {
                    String[] list = file.list();
                    ((TextView) holder.countView).setText((list == null ? 0 : list.length) + " 项");
                } else {
                    ((TextView) holder.countView).setText(null);
                }
            }
        }
    }

    @Override
    public ItemHolder createHolder(ViewGroup parent, View itemView, int viewType) {
        return new ItemHolder(itemView);
    }


    @Override
    public void applySelection(@NonNull RecyclerView.ViewHolder viewh, int position, @NonNull BaseRecyclerAdapter.SelectState mode, boolean selected) {
        // Holders of other types, and items whose layout has no check view, are skipped without
        // changes.
        if (!(viewh instanceof ItemHolder)) {return;}

        ItemHolder holder = (ItemHolder) viewh;
        if (holder.checkView == null){return;}

        // SELECT maps to the selected state and CHECKED to the checked state. NONE clears both, so
        // leftover state from an earlier mode never stays visible.
        switch (mode) {
            case SELECT: {
                setViewSelected(holder.checkView, selected);
            }
            break;
            case CHECKED: {
                setViewChecked(holder.checkView, selected);
            }
            break;
            case NONE: {
                setViewSelected(holder.checkView, false);
                setViewChecked(holder.checkView, false);
            }
            break;
        }
    }

    /**
     * A non-static inner class, so it reads the enclosing adapter's uiParams ids. findViewById
     * returns null when the item layout lacks an id, which is why bindItem and applySelection
     * check every field for null.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @Nullable
        final View countView;
        @Nullable
        final View iconView;
        @Nullable
        final View nameView;
        @Nullable
        final View checkView;

        ItemHolder(@NonNull View itemView) {
            super(itemView);

            this.countView = itemView.findViewById(uiParams.getDescId());
            this.iconView = itemView.findViewById(uiParams.getIconId());
            this.nameView = itemView.findViewById(uiParams.getNameId());
            this.checkView = itemView.findViewById(uiParams.getSelectId());
        }
    }
}
