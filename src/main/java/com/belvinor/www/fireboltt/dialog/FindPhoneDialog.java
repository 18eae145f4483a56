package com.belvinor.www.fireboltt.dialog;

import android.content.Context;

/**
 * The same alert as ui.FindPhoneDialog, under the name the firmware screen imports.
 */
public class FindPhoneDialog extends com.belvinor.www.fireboltt.ui.FindPhoneDialog {

    public FindPhoneDialog(Context context) {
        super(context);
    }
}
