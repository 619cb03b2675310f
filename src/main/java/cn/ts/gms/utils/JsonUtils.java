/*
 * Converts between objects and JSON text with one shared Gson made when the class loads:
 * GsonString serializes, the GsonTo methods parse into a bean, a list or maps, and
 * getJsonObjectValue reads one top-level field through org.json. The Gson parsers return null for
 * null or empty input and, on malformed JSON, print the stack trace and return null instead of
 * throwing; getJsonObjectValue returns an empty string in those cases.
 */
package cn.ts.gms.utils;

import cn.ts.gms.connect.bean.LoginArguments;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 转换utils
 */

public class JsonUtils {
    private static Gson gson = null;

    static {
        // Runs once when the class loads, so gson is already set in every method below and their
        // null checks always pass.
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * Prints the JSON of a one-entry map to standard output.
     */
    public static void main(String[] args) {
        Map map = new HashMap();
        map.put("我是keu", new LoginArguments("1", "22222", 333));
        System.out.print(JsonUtils.GsonString(map));
    }

    /**
     * 转成json
     *
     * @param object
     * @return
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            // Gson writes a null object as the text null.
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转成bean
     *
     * @param gsonString
     * @param cls
     * @return
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        if (gsonString != null && gsonString.length() > 0) {
            T t = null;
            if (gson != null) {
                try {
                    // Only JsonSyntaxException is caught; other Gson exceptions reach the caller.
                    t = gson.fromJson(gsonString, cls);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            return t;
        }
        return null;
    }

    /**
     * 转成list
     *
     * @param gsonString
     * @param cls
     * @return
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        if (EmptyUtils.isEmpty(gsonString)) {
            return null;
        }
        if (cls == null) {
            return null;
        }
        List<T> list = null;
        if (gson != null) {
            try {
                // 元素类型由 cls 指定，避免泛型擦除
                list = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 转成list中有map的
     *
     * @param gsonString
     * @return
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        if (EmptyUtils.isEmpty(gsonString)) {
            return null;
        }
        List<Map<String, T>> list = null;
        if (gson != null) {
            try {
                // No Class is passed, so T is erased and only sets the caller's compile-time type;
                // unlike GsonToList, the values are not parsed into a class the caller chooses.
                list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 转成map
     *
     * @param gsonString
     * @return
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        if (EmptyUtils.isEmpty(gsonString)) {
            return null;
        }
        Map<String, T> map = null;
        if (gson != null) {
            try {
                // As in GsonToListMaps, T gives Gson no class to parse the values into.
                map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 根据字段名称获取对应的值,只能解析第一层解析，若有多层，可以用第一层解析结果去再次解析
     *
     * @param jsonstr
     * @param filed   字段名
     * @return 解析出错返回空字符串
     */
    public static String getJsonObjectValue(String jsonstr, String filed) {
        String s = "";
        if (!EmptyUtils.isEmpty(jsonstr) && !EmptyUtils.isEmpty(filed)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonstr);
                // get throws JSONException for a missing field, which gives the empty string. A
                // nested object comes back as its JSON text, e.g. {"a":{"b":1}} with filed a gives
                // {"b":1}, and that text with b gives 1.
                s = jsonObject.get(filed).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return s;
            }
            return s;
        }
        return s;
    }

    private JsonUtils() {
    }
}
