package com.solvaria.widget.picker.file;

import android.view.View;

/**
 * The picker screen's buttons, as its binding calls them.
 */
public interface FilePickerCallback {
	/** Back: up one folder, or leave the picker from its first folder. */
	void onBackClicked();

	/** Confirm: hand the picked file back. */
	void onConfirmClicked();

	/** Menu: read the folder again. */
	void onMenuClicked(View view);

	/** Home: back to the first folder. */
	void onHomeClicked();
}
