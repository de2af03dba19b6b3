/*
 * Runs one HTTP GET or POST through HttpConnecter when run() is called, then passes the response
 * body to onSuccess or a reason string to onFailure. Both hooks only log through Debug, so a
 * subclass overrides them to act on the result.
 */
package com.belromex.game.latale.small;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import com.nornetia.gamelive.network.HttpConnecter;

/**
 * @Summary:请求
 *
 */

public class Request implements Runnable
{
	public static final String GET = "get";
	public static final String POST = "post";
	private String uri;
	private String method = GET;
	/**
	 * The constructor always overwrites this empty list, so it is null after Request(uri); only
	 * the POST branch reads it.
	 */
	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();

	public Request(String uri)
	{
		this(uri, GET, null);
	}

	public Request(String uri, String method, ArrayList<NameValuePair> formparams)
	{
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
	}

	public void run()
	{
		String responsed;
		try
		{
			// 获取连接
			if (method.equals(GET))
			{
				responsed = HttpConnecter.get(uri);
			}
			else if (method.equals(POST))
			{
				responsed = HttpConnecter.post(uri, formparams);
			}
			else
			{
				// Matching is case-sensitive against the two constants, so any other string, "GET"
				// included, gets no request and fails with the null-response reason.
				responsed = null;
			}
		}
		catch (IOException ioe)
		{
			// The exception message becomes the reason, and the early return skips the null check
			// below.
			onFailure(ioe.getMessage());
			return;
		}
		// 服务器无实体
		if (responsed == null)
		{
			onFailure("response data is null.");
		}
		else
		{
			onSuccess(responsed);
		}
	}

	protected void onSuccess(String body)
	{
		Debug.debug("Success: " + body);
	}

	protected void onFailure(String reason)
	{
		Debug.debug("fail: " + reason);
	}
}
