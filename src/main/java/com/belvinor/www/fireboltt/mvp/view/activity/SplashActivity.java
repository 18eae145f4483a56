/*
 * Routes app start after a delay. With init_privacy_policy unset it shows the privacy dialog;
 * otherwise it opens SetUserInfoActivity while init_user_info is unset, and MainActivity once it
 * is set. All delays run on one Handler whose pending posts are cleared in onDestroy, so a
 * destroyed splash never navigates later. Agreeing records the flag and goes to user setup, and
 * cancelling finishes the top activity.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.ActivityStackManager;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.util.dialog.PrivacyPolicyDialog;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class SplashActivity extends BaseActivity {

    /**
     * Created during construction on the main thread, so the posted navigation runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @SuppressLint("CheckResult")
    @Override
    protected void initContent(Bundle bundle) {
        // Both flags default to false, so a fresh install takes the privacy branch: 1000 ms to the
        // dialog, against 2000 ms for the other two routes.
        boolean isCompletePrivacy = (Boolean) SpUtils.get(context, "init_privacy_policy", false);
        boolean isCompleteUserInfo = (Boolean) SpUtils.get(context, "init_user_info", false);
        if(isCompletePrivacy){
            if(!isCompleteUserInfo){
                goToSetUserInfoDelayed();
            }else {
                goToMainDelayed();
            }
        }else {
            showPrivacyPolicyDelayed();
        }
    }

    @Override
    protected void initData() {

    }

    private void goToMainDelayed(){
        handler.postDelayed(() -> {
            goToMain();
        }, 2000L);
    }

    private void showPrivacyPolicyDelayed(){
        handler.postDelayed(() -> {
            showPrivacyPolicy();
        }, 1000L);
    }

    private void goToSetUserInfoDelayed(){
        handler.postDelayed(() -> {
            goToSetUserInfo();
        }, 2000L);
    }

    private void goToMain(){
        MainActivity.start(context);
        finish();
    }

    private void showPrivacyPolicy(){
        // The listener captures this local dialog so onAgree can dismiss it before leaving.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(SplashActivity.this);
        dialog.setListener(new PrivacyPolicyDialog.PrivacyPolicyListener() {
            @Override
            public void onAgree() {
                // The flag is written before launching setup, so a later start skips the dialog
                // and goes to setup until init_user_info is saved.
                SpUtils.put(context, "init_privacy_policy", true);
                dialog.dismiss();
                SetUserInfoActivity.launch(context);
                finish();
            }

            @Override
            public void cancel() {
                // Cancel leaves through ActivityStackManager rather than calling finish() here.
                ActivityStackManager.getInstance().finishTopActivity();
            }
        });
        dialog.show();
    }

    private void goToSetUserInfo(){
        SetUserInfoActivity.launch(context);
        finish();
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Hides the status and navigation bars for a full-screen splash.
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.C();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }



    /**
     * Back does nothing, so only the timed routing or the dialog leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
