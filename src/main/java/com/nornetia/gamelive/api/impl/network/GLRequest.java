/*
 * A single HTTP request packaged as a Runnable. run performs a GET or POST through HttpConnecter
 * and parses a reply shaped like a JSON object. It then dispatches to onSuccess when the reply's
 * "code" starts with "100", and to onFailure otherwise. Subclasses override these two hooks, which
 * do nothing by default.
 */
package com.nornetia.gamelive.api.impl.network;

import com.nornetia.gamelive.network.HttpConnecter;
import com.nornetia.gamelive.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 通用的但不严谨的Http请求<br>
 * 线程不安全
 */
public class GLRequest implements Runnable {

	public static final String GET = "get";
	public static final String POST = "post";

	private String method = GET;
	private String uri;
	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();

	public GLRequest(String uri) {
		// GET requests carry a null form-parameter list.
		this(uri, GET, null);
	}

	public GLRequest(String uri, String method, ArrayList<NameValuePair> formparams) {
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
	}

	protected void onSuccess(Map<?, ?> data) {
	}

	protected void onFailure(Map<?, ?> data) {
	}

	@Override
	public void run() {
		String responseData = null;
		try {
			// A method other than GET or POST sends nothing and leaves responseData null, which
			// ends in onFailure(null).
			if (method.equals(GET)) {
				responseData = HttpConnecter.get(uri);
			} else if (method.equals(POST)) {
				responseData = HttpConnecter.post(uri, formparams);
			}
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
			// onFailure gets null for transport errors, empty replies and non-JSON replies; it
			// gets the parsed map only when the server's code is not a success.
			onFailure(null);
			return;
		}

		if (responseData == null) {
			System.out.println("response data is null.");
			onFailure(null);
		} else if (responseData.startsWith("{") && responseData.endsWith("}")) {
			Map<?, ?> dateMap = JsonUtils.bindDataToModel(responseData);// 服务器返回的类似Map类型的数据
			String status = (String) dateMap.get("code");
			// For example, codes "1000" or "1001" count as success, while "2001" goes to onFailure
			// with the map.
			if (status.startsWith("100")) {
				onSuccess(dateMap);
			} else {
				onFailure(dateMap);
			}
		} else {
			System.out.println("response data is not json format.");
			onFailure(null);
		}
	}

}
