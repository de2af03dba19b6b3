/*
 * Runnable that performs one HTTP GET or POST through HttpConnecter and passes the outcome to the
 * overridable onSuccess and onFailure hooks, which by default only write debug lines.
 */
package com.belromex.game.latale.large;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import com.nornetia.gamelive.network.HttpConnecter;

public class Request implements Runnable {
	
	public static final String GET = "get";
	public static final String POST = "post";

	private String uri;
	private String method = GET;
	private List<NameValuePair> formparams = new ArrayList<>();; 

	public Request(String uri, String method, ArrayList<NameValuePair> formparams) {
		super();
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
	}

	/**
	 * Shorthand for a GET request with no form parameters.
	 */
	public Request(String uri) {
		this(uri, GET, null);
	}

	protected void onSuccess(final String msg) {
		Debug.debug("Success: " + msg);
	}

	protected void onFailure(final String msg) {
		Debug.debug("fail: " + msg);
	}

	@Override
	public void run() {

		String response = null;
		try {
			// A method string other than GET or POST sends nothing, leaves response null and so
			// ends in onFailure.
			if (method.equals(GET)) {
				response = HttpConnecter.get(uri);
			} else if(method.equals(POST)) {
				response = HttpConnecter.post(uri, formparams);
			}
		} catch (IOException ioe) {
			onFailure(ioe.getMessage());
			return;
		}

		if (response == null) {
			onFailure("response data is null.");
		} else {
			onSuccess(response);
		}
	}

}
