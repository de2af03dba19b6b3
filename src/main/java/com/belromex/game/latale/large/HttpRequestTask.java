/*
 * A Runnable HTTP request that callers start on their own thread. run performs the request, then
 * calls onFailure or onSuccess; subclasses such as ActivateRequest and BulletinRequest override
 * these callbacks to act on the response. A GET goes through HttpClient.getString. The POST branch
 * sends form parameters with Apache HttpClient and reads a 2xx or 3xx body line by line. Both
 * callbacks run on the request thread, not the caller's.
 */
package com.belromex.game.latale.large;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequestTask implements Runnable {
    private String httpMethod = "get";
    /**
     * 请求地址
     */
    private String url;
    /**
     * HTTP 参数
     */
    private List params = new ArrayList();

    /**
     * Every public construction uses the GET method.
     */
    public HttpRequestTask(String url) {
        this(url, "get");
    }

    private HttpRequestTask(String url, String httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
        // Replaces the empty list created by the field initializer.
        this.params = null;
    }

    /**
     * Base handlers are hooks; subclasses call super and then add their own handling.
     */
    protected void onSuccess(String str) {
        String tip = "Success: " + str;
        DebugLog.start();
    }

    protected void onFailure(String errorMsg) {
        String prompt = "fail: " + errorMsg;
        DebugLog.start();
    }

    /**
     * An IOException goes to onFailure with its message and ends the run; any other exception
     * propagates out of the thread.
     */
    public void run() {
        String response = null;
        try {
            // Method names are compared case-sensitively, so only lowercase "get" and "post" are
            // handled; any other value leaves response null.
            if (this.httpMethod.equals("get")) {
                response = new HttpClient().getString(this.url);
            } else if (this.httpMethod.equals("post")) {
                String url = this.url;
                List postParameters = this.params;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String proxyHost = System.getProperty("http.proxyHost");
                // Uses the JVM http.proxyHost property as a default proxy, with http.proxyPort or
                // port 80 when that is unset.
                if (proxyHost != null) httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
                UrlEncodedFormEntity formEntity
                        = new UrlEncodedFormEntity(postParameters, "UTF-8"); //写编码格式
                HttpPost httppost = new HttpPost(url);
                httppost.setEntity(formEntity);
                HttpResponse httpResp = httpClient.execute(httppost);
                int nStatusCode = httpResp.getStatusLine().getStatusCode();
                // Statuses from 200 to 399 count as success; any other status leaves response
                // null, which ends in onFailure.
                if (nStatusCode >= 200 && nStatusCode < 400) { //连接成功
                    StringBuilder sb = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResp.getEntity().getContent(), "UTF-8"));//写编码
                    // Lines are joined without separators, so a multi-line body arrives as a
                    // single line.
                    for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                        sb.append(s);
                    }
                    reader.close();
                    String strTmp = "HTTP POST:" + url.toString();
                    DebugLog.start();
                    strTmp = "Response:" + sb.toString();
                    DebugLog.start();
                    response = sb.toString();
                }
            }
        } catch (IOException e) {
            onFailure(e.getMessage());
            return;
        }
        // Any null response is reported as a failure with a fixed message rather than passed to
        // onSuccess.
        if (response == null)
            onFailure("response data is null.");
        else
            onSuccess(response);
    }
}
