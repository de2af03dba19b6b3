/*
 * Thin wrappers over ObjectMapper: bindData and bindDataList pass data's toString with the target
 * class, so a null data throws NullPointerException. bindDataToModel passes the JSON string
 * straight through.
 */
package com.nornetia.gamelive.util;

import com.nornetia.gamelive.json.ObjectMapper;

import java.util.List;
import java.util.Map;

public class JsonUtils {

	public static <T> T bindData(Object data, Class<T> cls) {
		return ObjectMapper.bindModel(data.toString(), cls);
	}
	
	public static <T> List<T> bindDataList(Object data, Class<T> cls) {
		return ObjectMapper.bindModelList(data.toString(), cls);
	}

	public static Map bindDataToModel(String jsonstr) {
		return ObjectMapper.bindDataToMap(jsonstr);
	}

}
