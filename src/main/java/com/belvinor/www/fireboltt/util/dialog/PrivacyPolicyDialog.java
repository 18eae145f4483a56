package com.belvinor.www.fireboltt.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.mvp.view.activity.WebActivity;

/**
 * First-start consent as a dialog, with the text and the Cancel / Agree buttons of the consent
 * screen (PrivacyPolicyActivity); the listener decides what each answer does. It cannot be
 * dismissed without an answer.
 */
public class PrivacyPolicyDialog extends Dialog {

    private PrivacyPolicyListener listener;

    public PrivacyPolicyDialog(Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.activity_privacy_policy);
        setCancelable(false);
        ((TextView) findViewById(R.id.privacy_policy_content)).setText(R.string.privacy_policy_content);
        // The two web-page links, as on the consent screen: 1 privacy policy, 0 service agreement.
        findViewById(R.id.tv_privacy_1).setOnClickListener(v -> WebActivity.start(getContext(), 1));
        findViewById(R.id.tv_privacy_2).setOnClickListener(v -> WebActivity.start(getContext(), 0));
        findViewById(R.id.privacy_policy_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
            }
        });
        findViewById(R.id.privacy_policy_sure).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree();
            }
        });
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setListener(PrivacyPolicyListener listener) {
        this.listener = listener;
    }

    public interface PrivacyPolicyListener {
        void onAgree();

        void cancel();
    }
}
