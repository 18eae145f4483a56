package com.solvaria.widget.picker.file;

import androidx.annotation.NonNull;

import com.ralrolor.last.view.recycler.model.Node;

import java.io.File;
import java.util.List;

/**
 * 文件选择器回调
 *
 */
public interface FilePickerCallback2 {
	/**
	 * 选择路径结束
	 */
	void onPathChosen (String path);
	
	/**
	 * 刷新文件列表
	 * @param list
	 * @param parent
	 */
	void onItemsLoaded (@NonNull List<Node<File>> list,
						@NonNull Node<File> parent, boolean loadSuccess);
}
