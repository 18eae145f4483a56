/*
 * Pushes posted status-bar notifications to the watch. onNotificationPosted drops notifications
 * that have no package or ticker text, come from a blocked package or one containing .music, or,
 * unless the SELECT_OTHER preference is on, come from apps missing from NotificationAppFilter's
 * open-app list. The rest is truncated, sanitized, encoded as UTF-16 and sent after a type byte
 * chosen from the source package. Removals are ignored.
 */
package com.belvinor.www.fireboltt.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.NotificationAppFilter;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.SpUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 通知栏监听的核心类，将通知推送到手表
 *
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationReceiver extends NotificationListenerService {

    /**
     * Application context, used for preference lookups.
     */
    private Context appContext;

    /**
     * appContext is set here, so the preference reads in onNotificationPosted depend on onCreate
     * having run first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Returning false means onRebind is not called when a client binds again later.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        return false;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn.getPackageName() == null) {
            return;
        }
        Notification n = sbn.getNotification();
        if (n == null) {
            return;
        }

        //屏蔽音乐APK播放时本身产生的通知
        if (sbn.getPackageName().contains(".music")) {
            return;
        }
        //不推送小米安全中心/本身/短信产生的通知
        if (sbn.getPackageName().equals("com.miui.securitycenter")
                || sbn.getPackageName().equals(this.getPackageName())
                || sbn.getPackageName().equals("com.android.mms")) {
            return;
        }
        //有一些消息体会为空
        if (TextUtils.isEmpty(n.tickerText)) {
            return;
        }
        // With SELECT_OTHER off, the default, only packages in the open-app list pass; with it on,
        // every package not blocked above goes through.
        boolean is_select_other = (boolean) SpUtils.get(appContext, "SELECT_OTHER", false);
        if (!is_select_other) {
            //让用户选择的APP进行通知推送
            List<String> noticeList = NotificationAppFilter.getInstance().getOpenApps();
            if (!noticeList.contains(sbn.getPackageName())) {
                return;
            }
        }

        final String PackageName = sbn.getPackageName();
        if (PackageName != null) {
            LogUtils.debug(getClass().getSimpleName(), "新消息,app包名" + PackageName);
            // A second block list: these exact packages, plus any package whose name contains .mms
            // or .incallui.
            if (PackageName.equals("com.kugou.android") ||
                    PackageName.equals("com.qihoo360.mobilesafe") ||
                    PackageName.equals("com.tencent.android.qqdownloader") ||
                    PackageName.contains("." + "mms") ||
                    PackageName.contains("." + "incallui"))
            {
                return;
            } else
            {
                if (!TextUtils.isEmpty(n.tickerText)) {
                    String strTickerText = n.tickerText.toString();
                    // Truncation works on the raw ticker text before TextSanitizer runs: 80
                    // characters become the first 64 plus "...".
                    String title = strTickerText.length() > 64 ? strTickerText.substring(0, 64) + "..." : strTickerText;//限制长度
                    title = TextSanitizer.sanitize(title);
                    // From API 27 this is little-endian UTF-16 without a byte-order mark; older
                    // versions use the "Unicode" charset name.
                    String charsetName = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) ? "UnicodeLittleUnmarked" : "Unicode";
                    byte[] contentBytes = null;
                    try {
                        contentBytes = title.getBytes(charsetName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    LogUtils.debug(getClass().getSimpleName(), "处理后的tickerText =" + title);

                    // 第一个字节用于标志位
                    byte[] sendData = new byte[contentBytes.length + 1];
                    String packageName = PackageName;
                    // Byte 0 of the payload is a type chosen by source package and the rest is the
                    // encoded title. Each listed package gets a fixed value from 0 to 9, and any
                    // other package gets 10; for example, com.whatsapp sends 7.
                    if ("com.android.mms".equals(packageName)
                            || "cn.nubia.mms".equals(packageName)
                            || "cn.nubia.mms".equals(packageName)) {
                        sendData[0] = 1;
                    } else if ("com.android.incallui".equals(packageName)
                            || "com.android.dialer".equals(packageName)) {
                        sendData[0] = 0;
                    } else if ("com.tencent.mobileqq".equals(packageName)) {
                        sendData[0] = 2;
                    } else if ("com.tencent.mm".equals(packageName)) {
                        sendData[0] = 3;
                    } else if ("com.facebook.katana".equals(packageName)) {
                        sendData[0] = 4;
                    } else if ("com.google.android.apps.messaging".equals(packageName)
                            || "com.facebook.orca".equals(packageName)) {
                        sendData[0] = 5;
                    } else if ("com.twitter.android".equals(packageName)) {
                        sendData[0] = 6;
                    } else if ("com.whatsapp".equals(packageName)) {
                        sendData[0] = 7;
                    } else if ("com.instagram.android".equals(packageName)) {
                        sendData[0] = 8;
                    } else if ("com.linkedin.android".equals(packageName)) {
                        sendData[0] = 9;
                    } else {
                        sendData[0] = 10;
                    }
                    System.arraycopy(contentBytes, 0, sendData, 1, contentBytes.length);
                    // The packet goes to the same BleManager device-config sink that
                    // CallAndSmsReceive uses.
                    BleManager.getInstance().getDeviceConfig().sendNotification(sendData);
                }

            }
        }

    }

    /**
     * The incoming flags are replaced with START_STICKY before the call is passed to the base
     * class, whose return value is returned unchanged.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
}
