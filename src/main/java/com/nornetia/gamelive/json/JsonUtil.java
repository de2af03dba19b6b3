/*
 * Turns JSON text into beans, result maps and lists of beans. parseObject creates an instance with
 * the no-argument constructor and passes each key and its string value to ReflectUtil.setField.
 * parseList applies parseObject to every array element, and parseResult pulls out three fixed
 * keys. Parse failures are printed and come back as null rather than being thrown.
 */
package com.nornetia.gamelive.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function:json解析工具类，包括解析单个json对象、json数据结果、json列表
 *
 */
public final class JsonUtil {

    /**
     * 将json字符串转换成object对象，利用反射
     * 
     * @param json 字符串
     * @param bean 需要的类
     * @return 该类的实例，解析失败时为null
     */
    public static Object parseObject(String json, Class bean) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Object obj = null;
            try {
                // The bean class needs an accessible no-argument constructor. Otherwise the catch
                // below ends with null.
                obj = bean.newInstance();
                Iterator<?> iterator = jsonObject.keys();
                // 遍历json对象的元素,获取元素名与值，并设置给bean
                while (iterator.hasNext()) {
                    String k = iterator.next().toString();
                    // Every value is passed as text, even numbers and nested objects; for example,
                    // {"age":5} passes "5". Keys with no matching field, and setters that cannot
                    // take a String, fail quietly inside setField and are skipped.
                    ReflectUtil.setField(obj, k, jsonObject.get(k).toString());
                }
                return obj;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 接口返回的json(code, message, data)转换为map
     * 
     * @param json
     * @return map，解析失败时为null
     */
    public static Map parseResult(String json) {
        Map map = null;
        try {
            // 将返回信息存储在jsonObject中
            JSONObject jsonObject = new JSONObject(json);
            map = new HashMap();
            // getString throws if a key is missing, so a response lacking code, message or data
            // gives null for the whole map. Nested data is stored as its JSON text.
            map.put("code", jsonObject.getString("code"));
            map.put("message", jsonObject.getString("message"));
            map.put("data", jsonObject.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * 将返回的json解析成列表
     * 
     * @param json 字符串
     * @param bean 需要的类
     * @return 装有实例化对象的列表，解析失败时为null
     */
    public static List parseList(String json, Class bean) {
        List list = null;
        try {
            // 将json转换成jsonarray，在循环中放入list
            JSONArray jsonArray = new JSONArray(json);
            list = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and reparsed. An element that is not a
                // JSON object adds null to the list instead of stopping the loop.
                list.add(JsonUtil.parseObject(jsonArray.get(i).toString(), bean));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed array throws away any partly built list.
            list = null;
        }
        return list;
    }

}
