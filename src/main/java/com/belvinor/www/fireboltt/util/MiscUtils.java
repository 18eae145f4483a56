/*
 * Independent static helpers. Byte-level ones compute CRC-8, concatenate arrays, build hex and bit
 * strings, and decode big-endian int and float. Others build string option lists for pickers, pack
 * a weekday flag string into a bitmask, and read locale codes. Contacts and the SMS inbox are read
 * through content providers. Further checks cover location providers, notification-listener
 * access, the stored device-bound flag and the stored firmware number. The firmware checks read
 * "FIRMWARE_NUMBER" from the "FIRMWARE_INFO" preferences file.
 */
package com.belvinor.www.fireboltt.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.chezi008.libcontacts.bean.ContactBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MiscUtils {

    /**
     * Starts from 0xFF and XORs each byte in, then shifts right eight times. Whenever the bit
     * shifted out is 1, the shifted value is XORed with 0xB8. There is no final XOR, so an empty
     * array returns 0xFF, and every result fits in 0..255.
     */
    public static int crc8(byte[] data) {
        int crc = 0xFF;
        for (byte b : data) {
            // Masking turns a negative byte into 0..255, so sign-extended high bits never enter
            // crc.
            crc ^= (b & 0xFF); // 0-255
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ 0xB8;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return crc;
    }

    /**
     * 拼接两个字节数组
     *
     * @param dataA 第一个数组
     * @param dataB 第二个数组
     * @return 拼接结果，两者都为空时为 null
     */
    public static byte[] concatBytes(byte[] dataA, byte[] dataB) {
        // A null array counts as length 0. For example, {1,2} and {3} give length 3, and B is
        // copied at index 3 - 1 = 2.
        int dataAlength = (dataA != null) ? dataA.length : 0;
        int dataBlength = (dataB != null) ? dataB.length : 0;
        int length = dataAlength + dataBlength;
        // With both inputs null or empty, length is 0 and null is returned. Both copies are
        // skipped, so arraycopy never sees a null target.
        byte[] data = (length > 0) ? new byte[length] : null;
        // 将 字节数组A 复制到 data 从头下标0位置开始， 长度为 A 的长度
        if (dataAlength > 0)
            System.arraycopy(dataA, 0, data, 0, dataAlength);
        // 将 字节数组B 复制到 data 从头下标 length-dataBlength==dataA.length 位置开始， 长度为 B 的长度
        if (dataBlength > 0)
            System.arraycopy(dataB, 0, data, length - dataBlength, dataBlength);
        return data;
    }

    /**
     * Each byte becomes two uppercase hex digits, zero-padded. For example, {0x0A, (byte) 0xFF}
     * gives "0AFF". Null input returns null, and an empty array returns "".
     */
    public static final String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }

        int len = data.length;
        String str = "";
        StringBuffer temp = new StringBuffer(len);
        for (int i = 0; i < data.length; i++) {
            // Masking keeps a negative byte from producing an eight-digit "ffffff.." string.
            str = Integer.toHexString(data[i] & 0xFF);
            if (str.length() < 2) {
                temp.append(0);
            }
            temp.append(str.toUpperCase());
        }
        str = temp.toString();

        return str;
    }

    /**
     * new BigDecimal(double) takes the exact binary value, so a double just below a halfway point
     * rounds down. For example, 2.675 is stored slightly below 2.675 and gives 2.67 at scale 2.
     */
    public static double roundDouble(double value, int scale) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(scale, RoundingMode.HALF_UP);
        value = bigDecimal.doubleValue();
        return value;
    }

    /**
     * Each pass tests bit 0 by shifting right then left and comparing: equal means bit 0 was 0.
     * Bits are prepended, giving most significant bit first, and the final reverse puts bit 0
     * first. For example, 5 builds "00000101" and returns "10100000", matching the bit weights
     * used by binaryWeekToByte.
     */
    public static String byteToBinary(byte b) {
        String binary = "";
        for (int i = 0; i < 8; i++) {
            byte currentBinary = (byte) (b >> 1);
            byte dy = (byte) (currentBinary << 1);
            if (dy == b) {
                binary = "0" + binary;
            } else {
                binary = "1" + binary;
            }
            b = (byte) (b >> 1);
        }
        return reverseString(binary);
    }

    /**
     * One ContactBean is made per phone row, so a contact with several numbers appears several
     * times. Spaces are removed from both name and number.
     */
    public static List<ContactBean> getContacts(Context context) {
        final List<ContactBean> lstAll = new ArrayList<>();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Uri queryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(queryUri, projection, null, null, null);
        // A null cursor skips the loop, giving an empty list.
        while (cursor != null && cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(projection[0]));
            String phone = cursor.getString(cursor.getColumnIndex(projection[1]));
            name = name.replaceAll(" ", "");
            phone = phone.replaceAll(" ", "");
            ContactBean bean = new ContactBean();
            bean.o(name);
            bean.n(phone);
            bean.l("intres2131623977");
            lstAll.add(bean);
        }
        if (cursor != null) {
            cursor.close();
        }
        return lstAll;
    }

    /**
     * Uri.encode puts the number into the lookup path, and PhoneLookup matches it against stored
     * numbers. No match or a null cursor gives "".
     */
    public static String getContactName(Context context, String phoneNumber) {
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.NUMBER};
        Uri appendedUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(appendedUri, projection, null, null, null);
        String name = cursor != null && cursor.moveToFirst()
                ? cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)) : "";
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    public static String getCountry() {
        String country = Locale.getDefault().getCountry();
        return country;
    }

    /**
     * For example, 135 gives 2'15''. %01d sets a minimum width of 1, so 65 gives 1'5'' with no
     * padding.
     */
    public static String formatMinutes(int minutes) {
        int hour = minutes / 60;
        int min = minutes % 60;
        return String.format("%1$01d'%2$01d''", hour, min);
    }

    /**
     * Six entries: "30", "60" and so on up to "180".
     */
    public static List<String> getTimeIntervalOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i < 7; i++) {
            options.add((i * 30) + "");
        }
        return options;
    }

    /**
     * Character i has weight 2^i for i from 0 to 6. Characters past index 6, and any character
     * other than '1', add nothing. For example, "1010001" gives 1 + 4 + 64 = 69. The largest total
     * is 127, which fits in a positive byte.
     */
    public static byte binaryWeekToByte(String value) {
        char[] binaryArray = value.toCharArray();
        int result = 0;
        for (int i = 0; i < binaryArray.length; i++) {
            if (binaryArray[i] == '1') {
                if (i == 0) {
                    result += 1;
                }
                if (i == 1) {
                    result += 2;
                }
                if (i == 2) {
                    result += 4;
                }
                if (i == 3) {
                    result += 8;
                }
                if (i == 4) {
                    result += 16;
                }
                if (i == 5) {
                    result += 32;
                }
                if (i == 6) {
                    result += 64;
                }
            }
        }
        return (byte) result;
    }

    /**
     * Reinterprets the four big-endian bytes read by bytesToInt as IEEE-754 float bits.
     */
    public static float bytesToFloat(byte[] bytes, int offset) {
        return Float.intBitsToFloat(bytesToInt(bytes, offset));
    }

    /**
     * Six entries: "10", "20" and so on up to "60".
     */
    public static List<String> getTenStepOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i < 7; i++) {
            options.add((i * 10) + "");
        }
        return options;
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        // Big-endian: bytes[offset] becomes the top 8 bits, and each mask strips the sign
        // extension of a promoted byte. 0 << 32 is 0 and adds nothing. For example, {0x00, 0x00,
        // 0x01, 0x02} gives 258. offset + 3 must be a valid index.
        return 0 << 32 |
                ((bytes[offset + 0] << 24) & 0xFF000000) |
                ((bytes[offset + 1] << 16) & 0x00FF0000) |
                ((bytes[offset + 2] << 8) & 0x0000FF00) |
                ((bytes[offset + 3] << 0) & 0x000000FF);
    }

    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language;
    }

    /**
     * Twelve entries: "30", "60" and so on up to "360".
     */
    public static List<String> getDurationOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 30; i <= 360; i += 30) {
            options.add(i + "");
        }
        return options;
    }

    /**
     * Ten entries: "100", "200" and so on up to "1000".
     */
    public static List<String> getStepGoalOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 100; i <= 1000; i += 100) {
            options.add(i + "");
        }
        return options;
    }

    /**
     * Gives 24 entries "00:00" through "23:00", or 48 when isHalfHours is true, with ":30" right
     * after each hour. Locale.ENGLISH keeps ASCII digits whatever the device locale.
     */
    public static List<String> getHourOptions(boolean isHalfHours) {
        List<String> options = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            options.add(String.format(Locale.ENGLISH, "%02d:00", i));
            if (isHalfHours) {
                options.add(String.format(Locale.ENGLISH, "%02d:30", i));
            }
        }
        return options;
    }

    public static boolean isDeviceBound(Context context) {
        boolean deviceBind = false;
        if (context != null) {
            // A missing "bind_device" value defaults to false. A null context skips the read and
            // also gives false.
            deviceBind = (boolean) SpUtils.get(context, "bind_device", false);
        }
        return deviceBind;
    }

    // check the location service is enabled
    public static boolean isLocationEnabled(Context context) {
        // Either the GPS provider or the network provider being enabled is enough.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPSEnabled || isNetworkEnabled;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The setting holds flattened component names separated by ':'. The method is true when
        // any of them belongs to this app's package. Entries that fail to unflatten are skipped.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isFirmware5001(Context context) {
        boolean mtk2 = false;
        if (context != null) {
            // The stored firmware number defaults to 0, so with no value saved, this and the other
            // two firmware checks all return false.
            int cursor = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);
            mtk2 = cursor == 5001;
        }
        return mtk2;
    }

    public static boolean isFirmware9999(Context context) {
        boolean mtk3 = false;
        if (context != null) {
            // Same stored value as isFirmware5001, compared against 9999.
            int cursor = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);
            mtk3 = cursor == 9999;
        }
        return mtk3;
    }

    public static boolean isFirmware10000(Context context) {
        boolean mtk4 = false;
        if (context != null) {
            // Same stored value as isFirmware5001, compared against 10000.
            int cursor = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);
            mtk4 = cursor == 10000;
        }
        return mtk4;
    }

    public static String reverseString(String str) {
        // For example, "abc" gives "cba".
        return new StringBuffer(str).reverse().toString();
    }

    /**
     * 打印短息调试方法
     */
    public static void logLatestSms(Context context) {
        Cursor cursor = null;
        try {
            // Reads the inbox newest first and logs only the first row. That row's "_id" column is
            // stored in the variable named date. Any exception is printed and swallowed, and the
            // cursor is closed in finally.
            cursor = context.getContentResolver()
                    .query(Uri.parse("content://sms/inbox"), null, null, null, "date DESC");
            if (null == cursor) {
                return;
            }
            if (cursor.moveToNext()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String date = cursor.getString(cursor.getColumnIndex("_id"));
                LogUtils.debug("TAG", body + address + date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * MIUI keeps the "notification SMS" permission on its own page: opens the app's permission
     * editor there, or the app's details page where that editor is missing.
     */
    public static void requestSmsPermissionOnXiaomi(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
                .putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }

}
