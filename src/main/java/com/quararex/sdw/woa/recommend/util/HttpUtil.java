/*
 * Sends HTTP GET requests and returns the outcome as a string map. Callers add query parameters
 * with addParams and then call doGetRequest. That call builds the URL, creates a fresh client with
 * timeouts and optional proxy settings, and runs the request. The client is shut down after every
 * call. cancel shuts down the connection manager of a client still in use.
 */
package com.quararex.sdw.woa.recommend.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private static final String TAG = HttpUtil.class.getSimpleName();

	/**
	 * Created on first addParams and never cleared, so parameters stay for every later request
	 * made on this instance.
	 */
	private HashMap<String, String> paramsMap = null;
	private DefaultHttpClient httpClient = null;
	private HttpResponse response = null;
	private HttpParams httpParams = null;
	private Context context = null;

	public HttpUtil(Context context) {
		this.context = context;
	}

	/**
	 * 添加参数
	 * 
	 * @param strParamName 参数名称
	 * @param strParamValue 参数值
	 */
	public void addParams(String strParamName, String strParamValue) {
		// Lazy creation keeps the map null when no parameters are added. doGetRequest checks for
		// that case.
		if (paramsMap == null) {
			paramsMap = new HashMap<String, String>();
		}

		paramsMap.put(strParamName, strParamValue);
	}

	/**
	 * 向服务器端发送并获取数据
	 * 
	 * @param strUrl 服务器端接口URL
	 * @return 服务器端返回的数据
	 */
	public Map<String, String> doGetRequest(String strUrl) {
		// The "?" is always appended, so a request with no parameters ends in a bare question
		// mark.
		String strRequestUrl = strUrl + "?";
		Map<String, String> resultMap = new HashMap<String, String>();

		// 将请求参数拼接为请求字符串
		if (paramsMap != null) {
			Set<String> keys = paramsMap.keySet();
			Iterator<String> itr = keys.iterator();

			// The flag puts "&" between pairs but not before the first. HashMap order is
			// unspecified, so the order of parameters in the URL may vary.
			boolean first = true;
			while (itr.hasNext()) {
				String key = itr.next();
				String value = paramsMap.get(key);

				if (first) {
					first = false;
				} else {
					strRequestUrl += "&";
				}
				// The one-argument URLEncoder.encode uses the platform default charset. A null
				// value would throw here, before the try block.
				strRequestUrl += URLEncoder.encode(key) + "=" + URLEncoder.encode(value);
			}
		}

		// 设置请求参数
		httpParams = new BasicHttpParams();
		// Set timeout
		HttpConnectionParams.setConnectionTimeout(httpParams, Constants.NETTIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, Constants.NETTIMEOUT);
		HttpClientParams.setRedirecting(httpParams, true);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		HttpGet httpGetRequest = new HttpGet(strRequestUrl);
		Log.d(TAG, "strRequestUrl=" + strRequestUrl);
		try {
			// The finally block always resets the client to null, so this branch runs on every
			// call and each request gets a new client.
			if(httpClient==null){
				// Initialize http client
				httpClient = new DefaultHttpClient(httpParams);
				String jvmProxyHost = System.getProperty("http.proxyHost");
				// An explicit JVM proxy is used first. The port defaults to 80 when the
				// http.proxyPort property is absent.
				if (jvmProxyHost != null) httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(jvmProxyHost, Integer.getInteger("http.proxyPort", 80)));
				String proxyHost = android.net.Proxy.getDefaultHost(); 
				WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				// The system default proxy replaces it only when Wi-Fi is off and a non-empty
				// proxy host is set.
				if(!wifiManager.isWifiEnabled()&&proxyHost!=null&&!"".equals(proxyHost)){ 
					HttpHost phost=new HttpHost(android.net.Proxy.getDefaultHost(),android.net.Proxy.getDefaultPort(),"http");
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, phost);
				}
			}
			// Disables the Expect: 100-continue handshake.
			httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
			response = httpClient.execute(httpGetRequest);
			if (response != null) {
				int iStatusCode = response.getStatusLine().getStatusCode();

				if (iStatusCode == HttpStatus.SC_OK) {
					String strContent = EntityUtils.toString(response.getEntity());
					// Result contract: on status 200, errno is "0" and the body is in content. On
					// any other status, errno is "1" with a fixed error text.
					resultMap.put("errno", "0");
					resultMap.put("content", strContent);
				} else {
					resultMap.put("errno", "1");
					resultMap.put("content", "error occurs");
				}
			}
		} catch (IOException e) {
			// On exceptions only errno "1" is set and there is no content key. If execute returned
			// null, the map stays empty.
			resultMap.put("errno", "1");
			e.printStackTrace();
		} catch (Exception e) { 
			resultMap.put("errno", "1");
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			resultMap.put("errno", "1");
			System.gc();
			e.printStackTrace();
		} finally {
			// Shutting down releases all connections of this one-shot client. The body has already
			// been read into a string at this point.
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}

		return resultMap;
	}

	/**
	 * Shutting down the manager from another thread makes a running execute fail. The doGetRequest
	 * catch blocks then report errno "1". The flag is ignored.
	 */
	public void cancel(boolean mayInterruptedIfRunning) {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
