/*
 * Shows a list of NotificationPackBean entries, or clears what is shown without taking any
 * arguments.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.BaseView;
import com.belvinor.www.fireboltt.bean.notification.NotificationPackBean;

import java.util.List;

public interface NotificationView extends BaseView {
    void showNotifications(List<NotificationPackBean> list);

    void clearNotifications();
}
