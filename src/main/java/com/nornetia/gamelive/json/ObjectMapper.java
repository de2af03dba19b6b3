package com.nornetia.gamelive.json;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回json的绑定：结果map（data保持为json文本）、单个对象、对象列表
 */
public final class ObjectMapper {

	public static Map bindDataToMap(String json) {
		Map map = JsonUtil.parseResult(json);
		if (map != null) {
			try {
				map.put("title", new JSONObject(json).optString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public static <T> T bindModel(String json, Class<T> cls) {
		return (T) JsonUtil.parseObject(json, cls);
	}

	public static <T> List<T> bindModelList(String json, Class<T> cls) {
		return JsonUtil.parseList(json, cls);
	}
}
