package com.nornetia.gamelive.network;

import com.nornetia.gamelive.net2.HttpUtil2;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 发送get或post请求（带鉴权请求头），下载文件；由net2/HttpUtil2完成
 */
public final class HttpConnecter {

	public static String get(String uri) throws IOException {
		return HttpUtil2.get(uri);
	}

	public static String post(String uri, List<NameValuePair> formparams) throws IOException {
		return HttpUtil2.post(uri, formparams);
	}

	public static boolean download(File file, String uri) throws IOException {
		return HttpUtil2.downloadFile(file, uri);
	}
}
