/*
 * A Runnable that performs one HTTP request on whatever thread runs it and reports the outcome
 * through the overridable onSuccess and onFail callbacks, which subclasses extend to act on the
 * body. run fetches the body and maps any IOException to onFail with its message. It also calls
 * onFail when no body was obtained.
 */
package com.belromex.game.latale.small;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTask implements Runnable {
	private String url;
	private String method = "get";
	private List params = new ArrayList();

	/**
	 * Every instance built through this constructor takes the GET branch of run.
	 */
	public HttpTask(String url) {
		this(url, "get");
	}

	private HttpTask(String url, String method) {
		this.url = url;
		this.method = method;
		this.params = null;
	}

	protected void onSuccess(String responseData) {
		StringBuffer sb = new StringBuffer();
		sb.append("Success: ");
		sb.append(responseData);
		Log2.clear();
	}

	protected void onFail(String exception) {
		StringBuffer sb = new StringBuffer();
		sb.append("fail: ");
		sb.append(exception);
		Log2.clear();
	}

	@Override
	public void run() {
		// Stays null for a method other than "get" or "post", or for a POST status outside
		// 200–399; either case ends in onFail("response data is null.").
		String result = null;
		try {
			if (method.equals("get")) {
				// This is the package's own HttpClient class, not the Apache interface imported
				// above.
				result = new com.belromex.game.latale.small.HttpClient().getString(url);
			} else if (method.equals("post")) {
				StringBuilder sb = null;
				HttpResponse response = null;
				BufferedReader reader = null;
				int statusCode;
				String value;

				value = url;

				HttpClient client = new DefaultHttpClient();
				String proxyHost = System.getProperty("http.proxyHost");
				// Honours the JVM http.proxyHost property, taking the port from http.proxyPort or
				// 80.
				if (proxyHost != null) client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
				HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				HttpPost post = new HttpPost(value);
				post.setEntity(entity);
				response = client.execute(post);
				statusCode = response.getStatusLine().getStatusCode();
				if (statusCode >= 200 && statusCode < 400) {
					sb = new StringBuilder();

					{
						String line;
						reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
						line = reader.readLine();
						// Lines are joined without separators, so a multi-line body arrives as one
						// line.
						while (line != null) {
							sb.append(line);
							line = reader.readLine();
						}
						reader.close();
						Log2.clear();
					}
					Log2.clear();

					value = sb.toString();

					result = value;
				}
			}
		} catch (IOException e) {
			onFail(e.getMessage());
			return;
		}
		if (result == null) {
			onFail("response data is null.");
		} else {
			onSuccess(result);
		}
	}
}
