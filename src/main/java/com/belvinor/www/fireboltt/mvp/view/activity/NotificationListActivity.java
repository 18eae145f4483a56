/*
 * Lists the installed apps whose notifications can be pushed, each as a NotificationPackBean with
 * a checked flag, in a RecyclerView. The presenter loads the apps and hands them back through
 * showNotifications, which replaces the list and derives the select-all switch from it. The
 * select-all switch sets every bean, and the NotificationAppFilter entry for its package, at once.
 * The select-other switch is a single boolean kept in preferences under "SELECT_OTHER". A tip text
 * carries a link that opens the system notification-listener settings.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.NotificationListAdapter;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.bean.notification.NotificationPackBean;
import com.belvinor.www.fireboltt.event.NotificationAppFilter;
import com.belvinor.www.fireboltt.contract.WatchFacePresenter;
import com.belvinor.www.fireboltt.contract.NotificationView;
import com.belvinor.www.fireboltt.mvp.presenter.NotificationPresenter;
import com.belvinor.www.fireboltt.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends BaseActivity<WatchFacePresenter> implements NotificationView {

    private ImageView selectAllSwitch;
    private List<NotificationPackBean> notificationList;
    private NotificationListAdapter notificationAdapter;
    /**
     * A shared intent for the notification-listener settings screen; the tip link starts it.
     */
    public static final Intent notificationSettingsIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    private ImageView selectOtherSwitch;
    /**
     * Tells whether every listed app is checked; showNotifications recomputes it and the
     * select-all switch flips it.
     */
    private boolean selectAllChecked = false;
    /**
     * Restored from preferences in initContent and written back on each toggle.
     */
    private boolean selectOtherChecked = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, NotificationListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setTitle(getString(R.string.message_push));
        if (presenter != null) {
            // The app list comes back through showNotifications.
            presenter.loadInstalledApps();
        }
        selectAllSwitch.setImageResource(selectAllChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        selectOtherChecked = (boolean) SpUtils.get(NotificationListActivity.this, "SELECT_OTHER", false);
        selectOtherSwitch.setImageResource(selectOtherChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @Override
    public void showNotifications(List<NotificationPackBean> notifications) {
        // Nothing happens until initData has created the adapter and its backing list.
        if (notificationAdapter != null) {
            // Starts true and drops to false at the first unchecked bean. With three beans and one
            // unchecked, the switch shows off; an empty list leaves it on.
            selectAllChecked = true;
            for (NotificationPackBean bean  : notifications){
                if(!bean.isChecked()){
                    selectAllChecked = false;
                    break;
                }
            }
            selectAllSwitch.setImageResource(selectAllChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
            // The old size is taken before clearing, so the removal notice covers exactly the rows
            // that were shown. The new rows are then reported as inserted from position 0.
            int prevSize = notificationList.size();
            notificationList.clear();
            notificationAdapter.notifyItemRangeRemoved(0,prevSize);
            notificationList.addAll(notifications);
            notificationAdapter.notifyItemRangeInserted(0,notificationList.size());
        }
    }

    @Override
    protected WatchFacePresenter createPresenter() {
        // A NotificationPresenter is returned under the WatchFacePresenter type that this activity
        // declares for its base class.
        return new NotificationPresenter(this);
    }

    @Override
    public void clearNotifications() {

    }

    @Override
    protected void initData() {

        RecyclerView recyclerView = findViewById(R.id.notification_recyclerView);
        notificationList = new ArrayList<>();
        notificationAdapter = new NotificationListAdapter(R.layout.adapter_notification_list_item, notificationList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(notificationAdapter);
        selectAllSwitch = findViewById(R.id.select_all_switch);
        selectAllSwitch.setOnClickListener(this);
        selectOtherSwitch = findViewById(R.id.select_other_switch);
        selectOtherSwitch.setOnClickListener(this);
        TextView tip = findViewById(R.id.notification_tip);
        String tipStr = getString(R.string.string_notification_tip);
        // Finds the link phrase inside the tip text, so only that substring gets the click span
        // and the blue colour.
        int useIndex = tipStr.indexOf(getString(R.string.notification_use));
        int useLen = getString(R.string.notification_use).length();
        int utilEnd = useIndex + useLen;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(tipStr);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(notificationSettingsIntent);
            }
        }, useIndex, utilEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(ssb);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), useIndex, utilEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the link text
        // would not react.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        tip.setText(ssb);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_list;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == R.id.select_all_switch) {
            // Turning select-all on or off overwrites each app's own choice, on the bean and in
            // NotificationAppFilter, and then redraws every row.
            selectAllChecked = !selectAllChecked;
            selectAllSwitch.setImageResource(selectAllChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
            for (NotificationPackBean bean : notificationList) {
                bean.setChecked(selectAllChecked);
                NotificationAppFilter.getInstance().setAppOpen(bean.getPackageName(), selectAllChecked);
            }
            notificationAdapter.notifyItemRangeChanged(0,notificationList.size());
        }
        // Tested separately from the select-all branch; a clicked view matches at most one of the
        // two ids.
        if(v.getId() == R.id.select_other_switch){
            selectOtherChecked = !selectOtherChecked;
            selectOtherSwitch.setImageResource(selectOtherChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
            SpUtils.put(NotificationListActivity.this, "SELECT_OTHER", selectOtherChecked);
        }
    }
}
