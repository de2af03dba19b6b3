/*
 * Runs one HTTP request on the calling thread and reports the outcome through two hooks that
 * subclasses override. A get or post goes through HttpUtil2. A response shaped like a JSON object
 * is parsed and counts as success only when its code starts with 100. Every other outcome calls
 * onFailure.
 */
package com.nornetia.gamelive.achievement.task;

import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.net2.HttpUtil2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 处理Http请求任务
 */
public class HttpRequestTask implements Runnable {

	private String url;
	private String method = "get";
	private List params = new ArrayList();

	/**
	 * 构造函数
	 * @param url Http请求Url
	 */
	public HttpRequestTask(String url) {
		// params stays null for this constructor; only the post branch passes it on.
		this(url, "get", null);
	}

	/**
	 * 构造函数
	 */
	public HttpRequestTask(String url_data, String method_data, ArrayList params_Data) {
		this.url = url_data;
		this.method = method_data;
		this.params = params_Data;
	}

	protected void onFailure() {

	}

	protected void onSuccess(Map result) {

	}

	/**
	 * 接口实现 --> 请求执行
	 */
	@Override
	public void run() {
		String response = null;
		/**
		 * 执行Http请求取得执行结果
		 */
		try {
			// A method other than get or post makes no request and leaves response null, which
			// ends in onFailure.
			if (method.equals("get")) {
				//获取Http请求结果
				response = HttpUtil2.get(url);
			} else if (method.equals("post")) {
				//获取Http请求结果
				response = HttpUtil2.post(url, params);
			}
		} catch (IOException e) {
			//打印异常消息,失败回调
			System.out.println(e.getMessage());
			onFailure();
			return;
		}

		/**
		 * Http请求结果分析,并回调
		 */
		if (response == null) {
			System.out.println("response data is null.");
			onFailure();
		} else if (response.startsWith("{") && response.endsWith("}")) {
			Map resultMap = JsonUtil.parseResult(response);
			if (((String) resultMap.get("code")).startsWith("100")) {
				//成功回调
				onSuccess(resultMap);
			} else {
				//失败回调
				onFailure();
			}
		} else {
			System.out.println("response data is not json format.");
			onFailure();
		}
	}//end run()
}
