/*
 * Shows the profile screen: the user's name and icon read from SpUtils preferences, a unit row, a
 * goal row and several rows that open other activities. initView binds the views and registers the
 * fragment as their click listener, and onClick sends each row id to an activity or to the unit
 * picker. loadData fills in the name, icon and unit label. onVisible hides or shows the settings
 * rows from a firmware check and from function support flags each time the fragment becomes
 * visible. The unit picker is built once and cached in optionsPicker; picking an option writes the
 * "metric" preference and then posts a KeyValue event on the default EventBus.
 */
package com.belvinor.www.fireboltt.mvp.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import c.b.a.g.a;
import c.b.a.k.b;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataFragment;
import com.belvinor.www.fireboltt.contract.ProfilePresenter;
import com.belvinor.www.fireboltt.contract.SleepHomeView;
import com.belvinor.www.fireboltt.event.FunctionSupportUtils;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.mvp.presenter.SyncPresenter;
import com.belvinor.www.fireboltt.util.BitmapUtils;
import com.belvinor.www.fireboltt.util.DensityUtils;
import com.belvinor.www.fireboltt.util.ImageLoader;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.mvp.view.activity.AboutActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.GoalSettingActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.PermissionActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.UserInfoActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.WebActivity;
import com.belvinor.www.fireboltt.ota.FactoryOtaActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseBluetoothDataFragment<ProfilePresenter> implements SleepHomeView {

    private ImageView userIconView;
    private TextView unitView;
    private TextView nameView;
    private View unitSettingLayout;
    private View goalSettingLayout;
    private View settingTitleView;
    private b optionsPicker;
    private View autoStartLayout;

    /**
     * Delegates to FunctionSupportUtils with the fragment's context; onVisible passes code "21"
     * for the unit row and "22" for the goal row.
     */
    private boolean isFunctionSupported(String fun) {
        return FunctionSupportUtils.isFunctionSupported(context, fun);
    }

    /**
     * Rereads the stored "username" and falls back to the string_nickname resource when none is
     * stored; the cast assumes the stored value is a String.
     */
    @Override
    public void onUserNameChanged() {
        super.onUserNameChanged();
        nameView.setText((String) SpUtils.get(context, "username", getString(R.string.string_nickname)));
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.j0(this);
        immersionBar.b0(false);
        immersionBar.C();
    }

    /**
     * The title's top padding is set to the value from ImmersionBar.z(this), and its height adds
     * that same value to 180 dp, so the area under the padding stays 180 dp tall. For example,
     * with 72 px from z and 3x density, the height is 72 + 540 = 612 px.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ConstraintLayout titleView = rootView.findViewById(R.id.mine_user_title);
        int top = ImmersionBar.z(this);
        titleView.setPadding(titleView.getPaddingLeft(), top, titleView.getPaddingRight(), titleView.getPaddingBottom());
        titleView.getLayoutParams().height = top + DensityUtils.dp2px(context, 180.0F);
        nameView = rootView.findViewById(R.id.mine_name);
        userIconView = rootView.findViewById(R.id.mine_icon);
        unitView = rootView.findViewById(R.id.device_unit_setting);
        nameView.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        unitSettingLayout = rootView.findViewById(R.id.device_unit_setting_layout);
        unitSettingLayout.setOnClickListener(this);
        rootView.findViewById(R.id.device_goal_setting_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_about_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_privacy_policy_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_service_agree_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_ota_layout).setOnClickListener(this);
        // The unit row, settings title and goal row start hidden; onVisible sets their real
        // visibility every time the fragment is shown.
        unitSettingLayout.setVisibility(View.GONE);
        settingTitleView = rootView.findViewById(R.id.device_setting_title);
        goalSettingLayout = rootView.findViewById(R.id.device_goal_setting_layout);
        settingTitleView.setVisibility(View.GONE);
        goalSettingLayout.setVisibility(View.GONE);
        autoStartLayout = rootView.findViewById(R.id.device_auto_start_layout);
        autoStartLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {

    }

    /**
     * The base onClick runs first; ids not listed reach default and do nothing here. The name and
     * the icon open the same screen, and the privacy policy and service agreement rows share
     * WebActivity, told apart by passing 1 or 0.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mine_name:
            case R.id.mine_icon:
                UserInfoActivity.start(context);
                break;
            case R.id.device_unit_setting_layout:
                showUnitPicker();
                break;
            case R.id.device_goal_setting_layout:
                GoalSettingActivity.start(context);
                break;
            case R.id.device_about_layout:
                AboutActivity.start(context);
                break;
            case R.id.device_privacy_policy_layout:
                WebActivity.start(context, 1);
                break;
            case R.id.device_service_agree_layout:
                WebActivity.start(context, 0);
                break;
            case R.id.device_ota_layout:
                FactoryOtaActivity.start(context);
                break;
            case R.id.device_auto_start_layout:
                PermissionActivity.start(context);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the name, icon and unit label from preferences; initData is left empty, so this is
     * where the screen gets its values.
     */
    @Override
    protected void loadData() {
        refreshUserInfo();
        updateUnitText();
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * The firmware check wins: when MiscUtils.isFirmware9999 is true, all three rows are hidden
     * whatever the flags say. Otherwise the title shows if either flag holds. For example, with
     * "21" supported and "22" not, the title and unit row are visible and the goal row is gone.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (MiscUtils.isFirmware9999(getActivity())) {
            settingTitleView.setVisibility(View.GONE);
            goalSettingLayout.setVisibility(View.GONE);
            unitSettingLayout.setVisibility(View.GONE);
        } else {
            settingTitleView.setVisibility(
                    isFunctionSupported("21") || isFunctionSupported("22") ? View.VISIBLE : View.GONE);
            unitSettingLayout.setVisibility(isFunctionSupported("21") ? View.VISIBLE : View.GONE);
            goalSettingLayout.setVisibility(isFunctionSupported("22") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * The presenter is a SyncPresenter bound to this view, returned as the ProfilePresenter type
     * the base class is declared with.
     */
    @Override
    protected ProfilePresenter createPresenter() {
        return new SyncPresenter(this);
    }

    @SuppressLint("SetTextI18n")
    private void updateUnitText() {
        // "metric" defaults to true, so with no stored value the label reads metric.
        boolean unit = (boolean) SpUtils.get(context, "metric", true);
        unitView.setText(getString(unit ? R.string.string_metric : R.string.string_imperial));
    }

    /**
     * 显示单位选择器
     */
    private void showUnitPicker() {
        // The picker is built only on the first call and reused afterwards, so the starting index
        // (unit ? 0 : 1) comes from the preference as it was at that first build. The option order
        // matters: index 0 is metric and 1 is imperial, which is exactly what onUnitSelected tests
        // with options1 == 0.
        if (optionsPicker == null) {
            boolean unit = (boolean) SpUtils.get(context, "metric", true);
            List<String> options = new ArrayList<>(2);
            options.add(getString(R.string.string_metric));
            options.add(getString(R.string.string_imperial));
            // The lambda forwards all four callback arguments unchanged to onUnitSelected.
            a builder = new a(context, (options1, option2, options3, v) -> {
                onUnitSelected(options1, option2, options3, v);
            });
            builder.n(getString(R.string.string_unit_setting));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(unit ? 0 : 1);
            builder.d(-1);
            builder.l(-1);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            optionsPicker = builder.a();
            optionsPicker.z(options);
        }
        optionsPicker.u();
    }

    /**
     * The icon is stored as a Base64 string under "userIcon". An empty or missing value (default
     * "") shows the default mipmap, and any exception thrown while decoding or loading also falls
     * back to it instead of leaving the view blank.
     */
    private void refreshUserInfo() {
        nameView.setText((String) SpUtils.get(context, "username", getString(R.string.string_nickname)));
        String icon = (String) SpUtils.get(context, "userIcon", "");
        if (TextUtils.isEmpty(icon)) {
            userIconView.setImageResource(R.mipmap.ic_user_icon_default);
        } else {
            try {
                ImageLoader.with(context).load(BitmapUtils.base64ToBitmap(icon), userIconView);
            } catch (Exception e) {
                userIconView.setImageResource(R.mipmap.ic_user_icon_default);
            }
        }
    }

    /**
     * Only the first column index is used: 0 stores true (metric) and any other index stores false
     * (imperial). The preference is written before the event is posted, so a subscriber that
     * rereads "metric" on receiving "receive_change_metric" sees the new value.
     */
    private void onUnitSelected(int options1, int option2, int options3, View v) {
        SpUtils.put(context, "metric", options1 == 0);
        unitView.setText(getString(options1 == 0 ? R.string.string_metric : R.string.string_imperial));
        EventBus.getDefault().post(new KeyValue("receive_change_metric"));
    }

    /**
     * Uses the same decode-and-fallback steps as refreshUserInfo but touches only the icon, after
     * the base callback has run.
     */
    @Override
    public void onUserIconChanged() {
        super.onUserIconChanged();
        String icon = (String) SpUtils.get(context, "userIcon", "");
        if (TextUtils.isEmpty(icon)) {
            userIconView.setImageResource(R.mipmap.ic_user_icon_default);
        } else {
            try {
                ImageLoader.with(context).load(BitmapUtils.base64ToBitmap(icon), userIconView);
            } catch (Exception e) {
                userIconView.setImageResource(R.mipmap.ic_user_icon_default);
            }
        }
    }
}
