/*
 * Listens for incoming SMS, phone-state and outgoing-call broadcasts and forwards short text
 * notices to the watch through BleManager's device config. Every payload has one type byte
 * followed by the display text in UTF-16, with the charset name chosen by API level. The SMS
 * branch waits one second, then reads the newest inbox message; the phone-state branch, past its
 * guards, labels ringing and answered calls at once and defers idle handling by one second to
 * compare call-log counts. An outgoing-call broadcast sets lastCallState so that call's
 * phone-state events are skipped.
 */
package com.belvinor.www.fireboltt.notification;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.util.CallLogUtils;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.SpUtils;

import java.io.UnsupportedEncodingException;

/**
 * 来电和短信监听器
 *
 */
public class CallAndSmsReceive extends BroadcastReceiver {

    /**
     * Holds the marker NEW_OUTGOING_CAL from the outgoing-call broadcast until that call's IDLE
     * clears it to an empty string; while set, phone-state events are dropped. Like the other
     * fields, it carries over between broadcasts only when the same receiver instance handles
     * them, since a manifest-declared receiver is recreated for each broadcast.
     */
    private String lastCallState;
    /**
     * Call-log count taken on non-IDLE phone-state events; sendIdleCallInfo treats any rise above
     * it as a missed call.
     */
    private int missedCallCount;//来电前未接来电数
    /**
     * Inbox _id already handled; syncInboxSms stops when it meets this id again, so the same SMS
     * is not pushed twice.
     */
    private String lastSmsId;//上一条sms的ID
    /**
     * Bound to the looper of the thread that constructs the receiver, and used only for the
     * one-second delays.
     */
    private Handler handler = new Handler();

    public CallAndSmsReceive() {
        LogUtils.error(getClass(), "CallAndSmsReceive(), CallAndSmsReceive created!");
    }

    /**
     * 同步短信
     */
    private void syncInboxSms(Context context) {
        // Walks the inbox newest first and pushes at most one message: it stops at the row whose
        // _id equals lastSmsId, records each new _id it passes, skips rows with no body or
        // address, and breaks after the first complete row whether or not the watch is connected.
        // Exceptions are logged, and a non-null cursor is closed in finally.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://sms/inbox")
                    , null, null, null, "date DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String smsBody = cursor.getString(cursor.getColumnIndex("body"));
                final String number = cursor.getString(cursor.getColumnIndex("address"));

                //避免重复推送
                String smsId = cursor.getString(cursor.getColumnIndex("_id"));
                // Example: with inbox ids 42 and 41 and lastSmsId 41, row 42 is pushed and
                // lastSmsId becomes 42; a later call that meets 42 first breaks at once.
                if (smsId.equals(lastSmsId)) {
                    break;
                } else {
                    lastSmsId = smsId;
                }

                // A row with no body or address has already updated lastSmsId, and the loop moves
                // on to the next older row.
                if (smsBody == null || number == null) {
                    continue;
                }
                final String name = MiscUtils.getContactName(context, number);
                // The text is the contact name when one is found, then the number and the
                // sanitized body as "name number: body"; with no name it is "number: body".
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    //得到最简洁的数据格式
                    String show = name != null && !name.equals("") ? name + " " + number + ": " + TextSanitizer.sanitize(smsBody) : number + ": " + TextSanitizer.sanitize(smsBody);
                    // Cuts the text to 64 characters and appends "...", so a 70-character text
                    // becomes 67 characters before encoding.
                    if (show.length() > 64) {
                        show = show.substring(0, 64) + "...";
                    }
                /* 1:SMS */
                    byte sendByte = 0x01;
                    byte[] bodyBytes = null;
                    // From API 27 (O_MR1) the text is encoded as little-endian UTF-16 without a
                    // byte-order mark; below that the "Unicode" charset name is used instead.
                    String charsetName = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) ? "UnicodeLittleUnmarked" : "Unicode";
                    try {
                        bodyBytes = show.getBytes(charsetName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Payload layout: byte 0 is the type, 0x01 here, and the rest is the encoded
                    // text; 10 characters in unmarked UTF-16 give 21 bytes.
                    byte[] sendData = new byte[bodyBytes.length + 1];
                    sendData[0] = sendByte;
                    System.arraycopy(bodyBytes, 0, sendData, 1, bodyBytes.length);
                    // The connection state is checked again right before sending, because the
                    // encoding runs after the first check.
                    if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                        BleManager.getInstance().getDeviceConfig().sendNotification(sendData);
                    }
                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 来电闲置才能将来电信息发送给手表
     */
    private void sendIdleCallInfo(Context context, String num) {
        // Builds the hang-up notice by comparing the call-log count read now with missedCallCount
        // from an earlier event: 5 entries then and 6 now give the missed-call label, and no new
        // entry gives the hang-up label. The name falls back to the unknown string, and the type
        // byte is always 15.
        int missedCalls = CallLogUtils.getCallLogCount(context);
        LogUtils.debug("IDLE Missed call =" + missedCalls);
        String name = "";
        try {
            name = MiscUtils.getContactName(context, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null || name.equals("")) {
            name = context.getString(R.string.unknown);
        }

        String newMsg = "";
        if (missedCalls - missedCallCount > 0) {
            newMsg = context.getString(R.string.missed_call);
        } else {
            newMsg = context.getString(R.string.hangup_call);
        }

        String show;
        if (!TextUtils.isEmpty(newMsg)) {
            show = newMsg + ":" + name + ":" + num;
        } else {
            show = name + ":" + num;
        }
        LogUtils.debug(show);
        String charsetName = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) ? "UnicodeLittleUnmarked" : "Unicode";

        byte[] bodyBytes = null;
        try {
            bodyBytes = show.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If encoding fails, bodyBytes stays null and the notice is dropped rather than sent
        // without text.
        if (bodyBytes == null) {
            return;
        }

        byte[] sendData = new byte[bodyBytes.length + 1];

        sendData[0] = 15;//来电IDLE状态就是表示挂断电话

        System.arraycopy(bodyBytes, 0, sendData, 1, bodyBytes.length);
        if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            BleManager.getInstance().getDeviceConfig().sendNotification(sendData);
        }
    }

    /**
     * Dispatches on the intent action and ignores a null action. The SMS and phone-state branches
     * each need their own preference switch on, tb_sms_notify or tb_call_notify (off by default),
     * plus a set of runtime permissions.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.debug(getClass().getSimpleName(), "action = " + action);
        if (action == null) {
            return;
        } else if (action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            boolean isPush = (boolean) SpUtils.get(context, "tb_sms_notify", false);
            if (!isPush) {
                return;
            }

            boolean isRead = false;
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                isRead = true;
            }

            boolean isReceive = false;
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
                isReceive = true;
            }

            boolean isRead_Contacts = false;
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                isRead_Contacts = true;
            }

            // READ_SMS, RECEIVE_SMS and READ_CONTACTS must all be granted, since the inbox query
            // and the contact-name lookup depend on them.
            if (!isRead || !isReceive || !isRead_Contacts) {
                return;
            }
            /* 延迟1s再获取，防止获取不到数据 */
            handler.postDelayed(() -> syncInboxSms(context), 1000);
        } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            if (!TextUtils.isEmpty(action)) {
                return;
            }
            boolean isPush = (boolean) SpUtils.get(context, "tb_call_notify", false);
            if (!isPush) {
                return;
            }
            String state = null;

            boolean hasCallPermission = false;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                hasCallPermission = true;
            }

            boolean isRead_Phone_State = false;
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                isRead_Phone_State = true;
            }

            boolean isRead_Contacts = false;
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                isRead_Contacts = true;
            }

            boolean isRead_Call_Log = false;
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                isRead_Call_Log = true;
            }

            // The call path needs CALL_PHONE, READ_PHONE_STATE, READ_CONTACTS and READ_CALL_LOG,
            // the last for the call-log counts.
            if (!hasCallPermission || !isRead_Phone_State || !isRead_Contacts || !isRead_Call_Log)
                return;

            // The number extra is read for every state, and an event without a number is dropped
            // below.
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            LogUtils.error(getClass(), "state = " + state + "---------- incoming_number = " + number);
            if (number == null || TextUtils.isEmpty(number)) {
                return;
            }
            // After an outgoing call is recorded, its RINGING and OFFHOOK events are skipped and
            // its IDLE clears the marker, so the code past this point handles incoming calls only.
            if ("NEW_OUTGOING_CAL".equals(lastCallState) && !TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                return;
            } else if ("NEW_OUTGOING_CAL".equals(lastCallState)) {
                lastCallState = "";
                return;
            }
            String name = "";
            try {
                name = MiscUtils.getContactName(context, number);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (name == null || name.equals("")) {
                name = context.getString(R.string.unknown);
            }
            // Overwritten on every event that gets this far except IDLE, RINGING and OFFHOOK
            // included. The IDLE comparison therefore measures against the latest earlier event.
            if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                missedCallCount = CallLogUtils.getCallLogCount(context);
            }
            String newMsg = "";
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                newMsg = context.getString(R.string.ring_call);
                LogUtils.warn(getClass(), "Ring Missed call =" + CallLogUtils.getCallLogCount(context));
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {//来电IDLE状态就是表示挂断电话
                /* 延迟1s再获取，防止获取不到数据 */
                final String finalNumber = number;
                // IDLE returns here, and the delayed task builds its own packet, so the code below
                // handles RINGING, OFFHOOK and any other state.
                handler.postDelayed(() -> sendIdleCallInfo(context, finalNumber),1000);
                return;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                newMsg = context.getString(R.string.offhook_call);
            }

            // The text is "label:name:number"; a state that matches none of the labels leaves the
            // label empty and sends "name:number".
            String show;
            if (!TextUtils.isEmpty(newMsg)) {
                show = newMsg + ":" + name + ":" + number;
            } else {
                show = name + ":" + number;
            }
            LogUtils.debug(show);
            String charsetName = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) ? "UnicodeLittleUnmarked" : "Unicode";

            byte[] bodyBytes = null;
            try {
                bodyBytes = show.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (bodyBytes == null) {
                return;
            }

            byte[] sendData = new byte[bodyBytes.length + 1];
            // The type byte is 0 for ringing and for any unmatched state, and 16 for an answered
            // call.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                sendData[0] = 0;//来电振铃状态
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                sendData[0] = 15;//来电IDLE状态
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                sendData[0] = 16;//来电OFFHOOK状态就是接听
            } else {
                sendData[0] = 0;
            }

            System.arraycopy(bodyBytes, 0, sendData, 1, bodyBytes.length);
            if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                BleManager.getInstance().getDeviceConfig().sendNotification(sendData);
            }
        } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // Records the outgoing call so that its next phone-state events are ignored; the state
            // extra is only logged.
            lastCallState = "NEW_OUTGOING_CAL";
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            LogUtils.error(getClass(), "out calling state = " + state);
        }

    }
}
