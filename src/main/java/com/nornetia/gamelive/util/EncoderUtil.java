/*
 * URL-encodes text as UTF-8 form data, so a space becomes '+'. If encoding fails, the input is
 * returned unchanged.
 */
package com.nornetia.gamelive.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncoderUtil {

	public static String encode(String chinese) {
		try {
			chinese = URLEncoder.encode(chinese, "UTF-8");// UTF-8参数配置
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return chinese;
	}

}
