package com.quararex.sdw.woa.recommend.util2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the added parameters to a URL, as a query string (send, request) or as a form (post).
 * The reply map holds "errno" "0" and the body in "content", or "errno" "1" and the reason in
 * "errcode".
 */
public final class HttpRequest
{

    public HttpRequest(Context context)
    {
        params = new LinkedHashMap();
    }

    public final void addParam(String name, String value)
    {
        params.put(name, value);
    }

    public final Map send(String url)
    {
        return execute(url + "?" + encodeParams(), null);
    }

    public final Map request(String url)
    {
        return send(url);
    }

    public final Map post(String url)
    {
        return execute(url, encodeParams());
    }

    private String encodeParams()
    {
        StringBuilder stringbuilder = new StringBuilder();
        try
        {
            for(Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                if(stringbuilder.length() > 0)
                    stringbuilder.append('&');
                stringbuilder.append(URLEncoder.encode((String)entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode((String)entry.getValue(), "UTF-8"));
            }
        }
        catch(java.io.UnsupportedEncodingException unsupportedencodingexception)
        {
            throw new IllegalStateException(unsupportedencodingexception);
        }
        return stringbuilder.toString();
    }

    private static Map execute(String url, String body)
    {
        HashMap hashmap = new HashMap();
        HttpURLConnection httpurlconnection = null;
        try
        {
            httpurlconnection = (HttpURLConnection)(new URL(url)).openConnection();
            httpurlconnection.setConnectTimeout(60000);
            httpurlconnection.setReadTimeout(60000);
            if(body != null)
            {
                httpurlconnection.setRequestMethod("POST");
                httpurlconnection.setDoOutput(true);
                httpurlconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream outputstream = httpurlconnection.getOutputStream();
                outputstream.write(body.getBytes("UTF-8"));
                outputstream.close();
            }
            int responseCode = httpurlconnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                InputStream inputstream = httpurlconnection.getInputStream();
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                byte buffer[] = new byte[1024];
                for(int count; (count = inputstream.read(buffer)) > 0;)
                    bytearrayoutputstream.write(buffer, 0, count);
                inputstream.close();
                hashmap.put("errno", "0");
                hashmap.put("content", bytearrayoutputstream.toString("UTF-8"));
            } else
            {
                hashmap.put("errno", "1");
                hashmap.put("errcode", String.valueOf(responseCode));
            }
        }
        catch(Exception exception)
        {
            hashmap.put("errno", "1");
            hashmap.put("errcode", exception.toString());
        }
        finally
        {
            if(httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        return hashmap;
    }

    private final LinkedHashMap params;
}
