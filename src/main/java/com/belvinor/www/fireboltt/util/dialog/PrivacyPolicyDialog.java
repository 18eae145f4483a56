package com.belvinor.www.fireboltt.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.belvinor.www.fireboltt.R;

/**
 * First-start consent dialog with the privacy policy screen's text and buttons: Agree or Cancel go
 * to the listener. It cannot be dismissed otherwise.
 */
public class PrivacyPolicyDialog extends Dialog {

    public interface PrivacyPolicyListener {
        void onAgree();

        void cancel();
    }

    private PrivacyPolicyListener listener;

    public PrivacyPolicyDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setListener(PrivacyPolicyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ((TextView) findViewById(R.id.privacy_policy_content)).setText(R.string.privacy_policy_content);
        findViewById(R.id.privacy_policy_sure).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree();
            }
        });
        findViewById(R.id.privacy_policy_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
            }
        });
    }
}
