/*
 * Lists apps with an icon, a name and an on/off switch image, built on BaseQuickAdapter rows.
 * Tapping the switch flips the item's checked flag, redraws the image and pushes the package's new
 * state to the NotificationAppFilter singleton.
 */
package com.belvinor.www.fireboltt.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.bean.notification.NotificationPackBean;
import com.belvinor.www.fireboltt.event.NotificationAppFilter;

import java.util.List;

public class NotificationListAdapter extends BaseQuickAdapter<NotificationPackBean, BaseViewHolder> {

    public NotificationListAdapter(int layoutResId, @Nullable List<NotificationPackBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotificationPackBean item) {
        helper.c(R.id.notification_app_icon, item.getIcon());
        helper.setText(R.id.notification_app_name, item.getAppName());

        ImageView switchButton = helper.a(R.id.notification_app_switchButton);
        // The image is set from the item on every bind, so a recycled row shows the current item's
        // state.
        switchButton.setImageResource(item.isChecked() ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        switchButton.setOnClickListener((view) -> {
            // The old state is read first, so !isChecked is the new state used for both the image
            // and the filter. Only this row's image changes, and the list is not rebound.
            boolean isChecked = item.isChecked();
            item.setChecked(!isChecked);
            switchButton.setImageResource(!isChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
            NotificationAppFilter.getInstance().setAppOpen(item.getPackageName(), !isChecked);
        });

        // Hides the divider on the last row and shows it on every other row.
        helper.a(R.id.ic_line).setVisibility(helper.getAdapterPosition() == getItemCount() - 1
                ? View.GONE : View.VISIBLE);
    }
}
