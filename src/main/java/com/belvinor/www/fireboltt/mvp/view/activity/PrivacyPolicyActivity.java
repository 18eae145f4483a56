/*
 * A privacy consent screen with no toolbar and no presenter. It shows the policy text and two
 * underlined links that open WebActivity. Cancelling finishes the top activity through
 * ActivityStackManager. Accepting stores "init_privacy_policy" as true, launches
 * SetUserInfoActivity and closes this screen. initContent fills the views that initData looks up.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.ActivityStackManager;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.gyf.immersionbar.b;
import com.gyf.immersionbar.i;

public class PrivacyPolicyActivity extends BaseActivity {

    private TextView privacyContentView;
    private TextView privacyPolicyView;
    private TextView serviceAgreementView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        String content = getString(R.string.privacy_policy_content);
        String agreement = getString(R.string.privacy_policy_service_agreement);
        String click = getString(R.string.privacy_policy_click_desc);
        SpannableString ssb = new SpannableString(content);
        int startAgreementIndex = content.indexOf(agreement);
        int endAgreementIndex = startAgreementIndex + agreement.length();
        int startClickIndex = content.indexOf(click);
        int endClickIndex = startClickIndex + click.length();
        privacyContentView.setText(ssb + "\n");
        // Both links open WebActivity, with 1 (the privacy policy) from the first link and 0 (the
        // service agreement) from the second.
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(context, 1);
            }
        });
        serviceAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(context,0);
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        i immersionBar = i.i0(this);
        immersionBar.B(b.FLAG_HIDE_BAR);
        immersionBar.C();
    }

    @Override
    protected void initData() {
        privacyContentView = findViewById(R.id.privacy_policy_content);
        privacyPolicyView = findViewById(R.id.tv_privacy_1);
        // The underline marks the two texts as links; their click handlers are set in initContent.
        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceAgreementView = findViewById(R.id.tv_privacy_2);
        serviceAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.privacy_policy_cancel).setOnClickListener(this);
        findViewById(R.id.privacy_policy_sure).setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        // Other ids get only the base click handling.
        switch (v.getId()) {
            case R.id.privacy_policy_cancel:
                ActivityStackManager.getInstance().finishTopActivity();
                break;
            case R.id.privacy_policy_sure:
                // Consent is saved before moving on, so it is already recorded when this screen
                // finishes right after.
                SpUtils.put(context, "init_privacy_policy", Boolean.TRUE);
                SetUserInfoActivity.launch(context);
                finish();
                break;
        }
    }
}
