/*
 * Builds the list for a notification-app picker. loadInstalledApps shows a loading state and reads
 * the installed packages inside Flowable.fromCallable. buildPackBeans turns each non-system
 * package into a NotificationPackBean with label, icon, package name and a checked flag. The
 * sorted list goes to the view. The checked flag comes from the open-app list held by
 * NotificationAppFilter. doFinally hides loading after both success and failure, and on error the
 * view's list is cleared.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.bean.notification.NotificationPackBean;
import com.belvinor.www.fireboltt.event.NotificationAppFilter;
import com.belvinor.www.fireboltt.contract.NotificationView;
import com.belvinor.www.fireboltt.contract.OxygenModel;
import com.belvinor.www.fireboltt.contract.WatchFacePresenter;
import com.belvinor.www.fireboltt.data.repository.NotificationModelImpl;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.RxSchedulers;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationPresenter extends
        BasePresenter<OxygenModel, NotificationView> implements WatchFacePresenter {

    public NotificationPresenter(NotificationView view) {
        super(view);
    }

    /**
     * A preinstalled app that the user has updated carries FLAG_UPDATED_SYSTEM_APP, so it is
     * excluded too.
     */
    private boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0;
    }

    /**
     * Receives the raw list from getInstalledPackages(0), typed as a bare List by the map step.
     * The open-app list is read once per call.
     */
    private List buildPackBeans(List list) throws Exception {
        List<String> openApps = NotificationAppFilter.getInstance().getOpenApps();
        List<NotificationPackBean> notificationPackBeans = new ArrayList<>();
        for (PackageInfo info : (List<PackageInfo>) list) {
            if (isSystemApp(info.applicationInfo)) // skip system app
                continue;
            NotificationPackBean bean = new NotificationPackBean();
            bean.setAppName(context.getPackageManager().getApplicationLabel(info.applicationInfo).toString());
            bean.setIcon(context.getPackageManager().getApplicationIcon(info.applicationInfo));
            bean.setPackageName(info.packageName);
            // The app starts checked only when its exact package name is in the filter's open-app
            // list.
            bean.setChecked(openApps.contains(info.packageName));
            notificationPackBeans.add(bean);
        }
        // The comparator compares o2 to o1, so the order is descending and ignores case. For
        // example, "com.b" comes before "com.A".
        Collections.sort(notificationPackBeans,
                (o1, o2) -> o2.getPackageName().compareToIgnoreCase(o1.getPackageName()));
        return notificationPackBeans;
    }

    /**
     * Runs from doFinally, so it fires after success and after error alike.
     */
    private void hideLoading() throws Exception {
        if (view != null)
            view.hideLoading();
    }

    private void showPackBeans(List notificationPackBeans) throws Exception {
        LogUtils.info(NotificationPresenter.class.getSimpleName(), "notificationPackBeans = " + notificationPackBeans.toString());
        if (view != null)
            view.showNotifications(notificationPackBeans);
    }

    /**
     * Only the throwable's message is logged, then the view's list is cleared.
     */
    private void showError(Throwable throwable) throws Exception {
        LogUtils.debug(NotificationPresenter.class.getSimpleName(), "throwable = " + throwable.getMessage());
        if (view != null)
            view.clearNotifications();
    }

    @Override
    public void loadInstalledApps() {
        // Paired with hideLoading in doFinally, which ends this loading state however the stream
        // finishes.
        if (view != null)
            view.showLoading();
        // Flowable.fromCallable defers getInstalledPackages until subscription, so the query and
        // the map step go through the applied schedulers.
        addDisposable(
                Flowable.fromCallable(() -> context.getPackageManager().getInstalledPackages(0))
                        .map(o -> buildPackBeans(o))
                        .compose(RxSchedulers.applySchedulers())
                        .doFinally(() -> hideLoading())
                        .subscribe(o -> showPackBeans(o), e -> showError(e))
        );
    }

    /**
     * NotificationModelImpl is returned under the OxygenModel type that this presenter is declared
     * with.
     */
    @Override
    protected OxygenModel createModel() {
        return new NotificationModelImpl(context);
    }

}
