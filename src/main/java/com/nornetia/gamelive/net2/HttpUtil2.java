/*
 * Wraps Apache HttpClient for GET, form POST and file download. Each call builds its own client
 * through newHttpClient and adds version, session, game-id and a time-based seed/skey header pair
 * through addCommonHeaders. The client's connection manager is shut down in finally. get and post
 * return the UTF-8 body for statuses 200–399 and null otherwise, and IOExceptions reach the
 * caller.
 */
package com.nornetia.gamelive.net2;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.log.Logger;
import com.nornetia.gamelive.net.header.HeaderNames;
import com.nornetia.gamelive.net.header.RoleInfo;
import com.nornetia.gamelive.util.FileNameUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * function:发送get或post请求的封装
 * 
 * 返回响应信息，下载文件
 *
 */
public final class HttpUtil2 {

	public static String get(String url) throws IOException {
		String result = null;
		// A new client is made for each call, so connections are never reused between requests.
		HttpClient _httpClient = newHttpClient();
		try {
		HttpGet _httpGet = new HttpGet(url);
		addCommonHeaders(_httpGet);
		HttpResponse httpResponse = _httpClient.execute(_httpGet);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Statuses 200–399 are read as success, while 4xx and 5xx leave result null without
		// throwing.
		if (statusCode >= 200 && statusCode < 400) {
			StringBuilder sb = new StringBuilder();
			// Get hold of the response entity
			HttpEntity entity = httpResponse.getEntity();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(entity.getContent(), "UTF-8"));
			// readLine drops line breaks, so a multi-line body comes back joined into one line.
			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			reader.close();

			Logger.log("HTTP GET:" + url.toString());
			Logger.log("Response:" + sb.toString());
			result = sb.toString();
		}
		} finally {
			// This runs even if execute or reading throws, so the connection is always released.
			_httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	public static String post(String url, List<NameValuePair> formparams) throws IOException {
		String result = null;
		HttpClient _httpClient = newHttpClient();
		try {

		// Form pairs are URL-encoded as UTF-8 into the request body.
		UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(formparams,
				"UTF-8");
		HttpPost httpPost = new HttpPost(url);
		addCommonHeaders(httpPost);
		httpPost.setEntity(uefe);

		HttpResponse httpResponse = _httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// The status handling and body reading are the same as in get.
		if (statusCode >= 200 && statusCode < 400) {
			StringBuilder sb = new StringBuilder();
			// Get hold of the response entity
			HttpEntity entity = httpResponse.getEntity();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(entity.getContent(), "UTF-8"));
			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			reader.close();
			Logger.log("HTTP POST:" + url.toString());
			Logger.log("Response:" + sb.toString());
			result = sb.toString();
		}
		} finally {
			_httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * The JVM's http.proxyHost/http.proxyPort setting, when given, is handed on to the client.
	 */
	private static HttpClient newHttpClient() {
		HttpClient client = new DefaultHttpClient();
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
		}
		return client;
	}

	private static void addCommonHeaders(HttpRequestBase requestBase) {
		if (requestBase != null) {
			requestBase.setHeader(HeaderNames.versionHeader, "0.0.1.8");
			requestBase.setHeader(HeaderNames.sidHeader, GameLiveCore.getUserSid());
			requestBase.setHeader(HeaderNames.gameIdHeader, GameLiveCore.getGameId());
			RoleInfo roleInfo = new RoleInfo();
			// The seed is the current time in milliseconds. skey is the hash of the secret key
			// plus the seed, hashed a second time, so both headers change with every request.
			String seed = String.valueOf(new Date().getTime());
			String skey = FileNameUtil.hash(GameLiveCore.getSecretKey() + seed);
			skey = FileNameUtil.hash(skey);
			// The RoleInfo slots only carry the seed and skey to the two headers below.
			roleInfo.setUserId(seed);
			roleInfo.setUserSid(skey);
			requestBase.setHeader(HeaderNames.gameSeedHeader, roleInfo.getUserId());
			requestBase.setHeader(HeaderNames.gameSkeyHeader, roleInfo.getUserSid());

		}

	}

	public static boolean downloadFile(File file, String url) throws IOException {
		boolean ret = false;
		// The download runs unless the target path is an existing directory, so an existing
		// regular file is fetched again.
		if (!file.exists() || !file.isDirectory()) {
			// 如果文件不存在或者不是文件夹
			file.getParentFile().mkdirs();
			// Bytes go to a sibling ".tmp" file, which is renamed only after the whole body is
			// written. A failed transfer therefore leaves the target untouched.
			File tmpFile = new File(file.getAbsolutePath() + ".tmp");
			InputStream in = null;
			OutputStream out = null;
			HttpClient httpClient = newHttpClient();
			try {
				HttpGet httpGet = new HttpGet(url);
				addCommonHeaders(httpGet);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Only an exact 200 writes anything. Any other status returns false without
				// throwing.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					tmpFile.createNewFile();
					in = httpResponse.getEntity().getContent();
					out = new BufferedOutputStream(new FileOutputStream(tmpFile));
					byte buf[] = new byte[1024 * 4];
					int len = in.read(buf);
					while (len != -1) {
						out.write(buf, 0, len);
						len = in.read(buf);
					}
					// The stream is closed here, which flushes the buffer before the rename. It is
					// then set to null so finally does not close it twice.
					out.close();
					out = null;
					// The method's result is whether the rename succeeded.
					ret = tmpFile.renameTo(file);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// The exception is printed and rethrown. finally still closes both streams and
				// shuts the client down.
				throw e;
			} finally {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
				httpClient.getConnectionManager().shutdown();
			}
		}
		return ret;
	}

}
