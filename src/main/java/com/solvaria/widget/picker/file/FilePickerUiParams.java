/*
 * Holds the display and picking settings of a file picker: the row layout and its view ids, the
 * file and folder icons, the directory being shown, and the selection mode, select type and pick
 * type. It extends BaseObservable so data binding can watch the current directory, the only
 * property whose setter sends a change notice; the other setters just store the value.
 */
package com.solvaria.widget.picker.file;

import android.os.Environment;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.solvaria.widget.BindingIds;
import com.solvaria.widget.IconIds;
import com.solvaria.widget.LayoutIds;
import com.solvaria.widget.PickerIds;
import com.ralrolor.last.view.recycler.adapter.BaseRecyclerAdapter;

import java.io.File;
import java.io.Serializable;

/**
 * 文件选择行为参数
 *
 */
public class FilePickerUiParams extends BaseObservable implements Serializable {
	/**
	 * 选择类型
	 */
	public enum PickType {
		/**
		 * 文件
		 */
		FILE,
		/**
		 * 文件夹
		 */
		FOLDER,
		/**
		 * 文件或者文件夹
		 */
		FILE_OR_FOLDER,
	}
		
	@LayoutRes
	private int itemLayout = LayoutIds.recycler_item_file_picker;
	@IdRes
	private int iconId = PickerIds.picker_recycler_item_icon;
	@IdRes
	private int nameId = PickerIds.picker_recycler_item_name;
	@IdRes
	private int descId = PickerIds.picker_recycler_item_desc;
	@IdRes
	private int selectId = PickerIds.picker_recycler_item_select;
	@DrawableRes
	private int fileIcon = IconIds.icon_file;
	@DrawableRes
	private int folderIcon = IconIds.icon_folder;
	/**
	 * Starts at the external storage root, and setCurrentDir replaces it only with a readable
	 * path.
	 */
	@NonNull
	private File currentDir = Environment.getExternalStorageDirectory();
	@NonNull
	private BaseRecyclerAdapter.SelectionMode selectionMode = BaseRecyclerAdapter.SelectionMode.SINGLE;
	@NonNull
	private BaseRecyclerAdapter.SelectType selectType = BaseRecyclerAdapter.SelectType.SELECT;
	@NonNull
	private PickType pickType = PickType.FILE;
	@NonNull
	public BaseRecyclerAdapter.SelectionMode getSelectionMode() {
		return selectionMode;
	}
	@NonNull
	public BaseRecyclerAdapter.SelectType getSelectType() {
		return selectType;
	}
	/**
	 * Marked bindable so bound views refresh when setCurrentDir fires the current_dir notice.
	 */
	@Bindable
	@NonNull
	public File getCurrentDir() {
		return currentDir;
	}
	@IdRes
	public int getDescId() {
		return descId;
	}
	@IdRes
	public int getIconId() {
		return iconId;
	}
	@IdRes
	public int getNameId() {
		return nameId;
	}
	@IdRes
	public int getSelectId() {
		return selectId;
	}
	@NonNull
	public PickType getPickType() {
		return pickType;
	}
	@DrawableRes
	public int getFileIcon () {
		return fileIcon;
	}
	@DrawableRes
	public int getFolderIcon () {
		return folderIcon;
	}
	@LayoutRes
	public int getItemLayout() {
		return itemLayout;
	}
	public void setSelectionMode (@NonNull BaseRecyclerAdapter.SelectionMode selectionMode) {
		this.selectionMode = selectionMode;
	}
	/**
	 * Returns false and keeps the old directory if the given path cannot be read; on success it
	 * stores the path, notifies binding and returns true.
	 */
	public boolean setCurrentDir (@NonNull File currentDir) {
		if (currentDir.canRead() == false) {
			return false;
		}
		this.currentDir = currentDir;
		notifyPropertyChanged(BindingIds.current_dir);
		return true;
	}
	/**
	 * No change notice is sent here, so bound views do not update on their own after a new pick
	 * type.
	 */
	public void setPickType(@NonNull PickType pickType) {
		this.pickType = pickType;
	}
}
