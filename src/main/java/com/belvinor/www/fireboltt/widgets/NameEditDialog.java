package com.belvinor.www.fireboltt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.www.fireboltt.R;

/**
 * Asks for a name: OK hands the typed text to the listener (the screen refuses an empty one)
 * and closes; Cancel only closes.
 */
public class NameEditDialog extends Dialog {

    private final TextView titleView;
    private final EditText nameEdit;

    public NameEditDialog(Context context, OnNameConfirmListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_name_edit);
        titleView = findViewById(R.id.name_edit_title);
        nameEdit = findViewById(R.id.name_edit_input);
        findViewById(R.id.name_edit_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.name_edit_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm(nameEdit.getText().toString());
            }
        });
    }

    /** The name the field starts with. */
    public void setName(String name) {
        nameEdit.setText(name);
        nameEdit.setSelection(nameEdit.getText().length());
    }

    /** Same as setName. */
    public void setDefaultName(String name) {
        setName(name);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public interface OnNameConfirmListener {
        void onConfirm(String name);
    }
}
