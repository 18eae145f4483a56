/*
 * Text helpers for display. They join a string list, build a printf pattern, and turn a
 * weekday-flag list into localized day names. They also split a flag string into single characters
 * and indent JSON or XML. The weekday helpers share one layout: index 0 is Monday through index 6
 * Sunday, with "1" meaning selected. splitDays produces that list and describeRepeatDays reads it.
 */
package com.belvinor.www.fireboltt.util;

import android.content.Context;
import android.text.TextUtils;

import com.belvinor.www.fireboltt.R;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatUtils {

    /**
     * A null or empty list gives "". Elements are appended with no separator.
     */
    public static String joinStrings(ArrayList<String> array) {
        StringBuilder value = new StringBuilder();
        if (array != null && array.size() > 0) {
            for (String str : array) {
                value.append(str);
            }
        }
        return value.toString();
    }

    /**
     * For example, 2 gives "%.2f" for use with String.format.
     */
    public static String formatDecimalPattern(int decimals) {
        return "%." + decimals + "f";
    }

    /**
     * Each selected name is followed by a space, so a non-empty result ends with a trailing space.
     * For example, ["1","0","1","0","0","0","0"] gives the Monday and Wednesday strings, each
     * followed by a space. Values other than "1", and indexes past 6, add nothing.
     */
    public static String describeRepeatDays(Context context, ArrayList<String> array) {
        String text = "";
        for (int i = 0; i < array.size(); i++) {
            String val = array.get(i);
            if (i == 0 && val.equals("1")) {
                text += context.getResources().getString(R.string.monday) + " ";
            }
            if (i == 1 && val.equals("1")) {
                text += context.getResources().getString(R.string.tuesday) + " ";
            }
            if (i == 2 && val.equals("1")) {
                text += context.getResources().getString(R.string.wednesday) + " ";
            }
            if (i == 3 && val.equals("1")) {
                text += context.getResources().getString(R.string.thursday) + " ";
            }
            if (i == 4 && val.equals("1")) {
                text += context.getResources().getString(R.string.friday) + " ";
            }
            if (i == 5 && val.equals("1")) {
                text += context.getResources().getString(R.string.saturday) + " ";
            }
            if (i == 6 && val.equals("1")) {
                text += context.getResources().getString(R.string.sunday) + " ";
            }

        }
        // No selected day means a one-time repeat, shown with the only_once string.
        if (TextUtils.isEmpty(text)) {
            text += context.getResources().getString(R.string.only_once);
        }
        return text;
    }

    /**
     * For example, "1010000" gives ["1","0","1","0","0","0","0"]. A null or empty value gives
     * seven "0" entries. A non-empty string of another length gives that many entries, with no
     * length check.
     */
    public static ArrayList<String> splitDays(String value) {
        ArrayList<String> list = new ArrayList<>(7);
        if (!TextUtils.isEmpty(value)) {
            char[] array = value.toCharArray();
            for (int i = 0; i < array.length; i++) {
                list.add(String.valueOf(array[i]));
            }
        } else {
            for (int i = 0; i < 7; i++) {
                list.add("0");
            }
        }
        return list;
    }

    /**
     * Chooses by the first character after trimming. "{" parses as an object and "[" as an array,
     * each re-serialized with a 4-space indent. Any other text, or JSON that fails to parse, comes
     * back trimmed but otherwise unchanged.
     */
    public static String prettyJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return "Empty/Null json content";
        }
        try {
            str = str.trim();
            if (str.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(str);
                return jsonObject.toString(4);// 最重要的方法，就一行，返回格式化的json字符串，其中的数字4是缩进字符数
            } else if (str.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(str);
                return jsonArray.toString(4);
            }
        } catch (JSONException e) {
            return str;
        }
        return str;
    }

    /**
     * Runs an identity Transformer with indenting on and the "indent-amount" output property set
     * to 2 spaces. On TransformerException the input is returned unchanged.
     */
    public static String prettyXml(String xml) {
        String result = "Empty/Null xml content";
        if (TextUtils.isEmpty(xml)) {
            return result;
        }
        try {
            StreamSource xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            // replaceFirst adds a line break after the first tag's closing '>', so that first tag
            // sits on its own line.
            result = xmlOutput.getWriter().toString().replaceFirst(">", ">\n");
        } catch (TransformerException e) {
            return xml;
        }
        return result;
    }

}
