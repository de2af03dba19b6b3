package com.nornetia.gamelive.base;

import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 页面发出的请求：即{@link BaseActivity.Request}，以页面为第一个参数
 */
public class BaseRequest extends BaseActivity.Request {

	public BaseRequest(BaseActivity activity, String url) {
		activity.super(url);
	}

	public BaseRequest(BaseActivity activity, String url, CacheEntry cacheEntry) {
		activity.super(url, cacheEntry);
	}

	public BaseRequest(BaseActivity activity, String url, String method, ArrayList<NameValuePair> formparams) {
		activity.super(url, method, formparams);
	}
}
