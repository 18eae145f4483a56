/*
 * Decides whether the connected device offers a given function command. It reads the stored
 * firmware number, loads the JSON list of DeviceFunBean saved under "DEVICE_FUNCTION_" plus that
 * number, and looks for an entry whose funcCmd equals the argument. The two methods differ only
 * when no list is stored: isFunctionAvailable then treats "1" as available, while
 * isFunctionSupported returns false.
 */
package com.belvinor.www.fireboltt.event;

import android.content.Context;
import android.text.TextUtils;

import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.http.bean.DeviceFunBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FunctionSupportUtils {
    public static boolean isFunctionAvailable(Context context,String funcCmd) {
        // The firmware number defaults to 0. For example, firmware number 12 selects the key
        // DEVICE_FUNCTION_12.
        int m = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);
        String json = (String) SpUtils.get(context, "DEVICE_FUNCTION_" + m, "");
        if (TextUtils.isEmpty(json)) {
            return funcCmd.equals("1");
        }else {
            List<DeviceFunBean> lists = new Gson().fromJson(json, new TypeToken<List<DeviceFunBean>>() {
            }.getType());
            for (DeviceFunBean deviceFunBean : lists) {
                // This is an exact string match, and the first match returns true.
                if (deviceFunBean.getFuncCmd().equals(funcCmd)) {
                    return true;
                }
            }
            return false;
        }
    }
    public static boolean isFunctionSupported(Context context, String functionName) {
        int m = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);
        String json = (String) SpUtils.get(context, "DEVICE_FUNCTION_" + m, "");

        if (TextUtils.isEmpty(json)) {
            return false;
        }

        List<DeviceFunBean> lists = new Gson().fromJson(json, new TypeToken<List<DeviceFunBean>>() {
        }.getType());

        for (DeviceFunBean deviceFunBean : lists) {
            if (deviceFunBean.getFuncCmd().equals(functionName)) {
                return true;
            }
        }

        return false;
    }
}
