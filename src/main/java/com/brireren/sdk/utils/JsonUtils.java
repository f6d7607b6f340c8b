/*
 * Reads single values out of JSON text and writes a map as JSON. Text that can't be parsed gives a
 * fixed fallback instead of an exception.
 */
package com.brireren.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /** 取不到时返回空字符串 */
    public static String getStringValue(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException | NullPointerException e) {
            // Text that is not a JSON object, such as "[1]", also gives the empty string, so
            // callers can't tell bad input from a missing key.
            return "";
        }
    }

    /** 取不到时返回 0 */
    public static int getIntValue(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    /** 不是 JSON 数组时返回 null */
    public static List<String> getJSONArrayToStringList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            // If getString throws for any element, the whole call gives null, never a partial
            // list; "[]" gives an empty list.
            return null;
        }
    }
}
