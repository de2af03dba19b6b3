/*
 * Sends a GameLive login request on a shared pool of threads and records the session it returns.
 * onAuthToServer queues a Request whose run fetches the URI and parses a JSON reply. A "code"
 * starting with "100" calls onSuccess, and other codes or errors call onFailure. Both callbacks
 * set LoginManager.state to 10, and success also passes the sid and user id to GameLive and sets
 * s_isLogin. The callbacks run on a pool thread, not on the caller's thread.
 */
package com.belromex.game.latale.small;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.local.cache.CacheConfig;
import com.nornetia.gamelive.model.Auth;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class LoginGameLive {

	/**
	 * This pool is static and shared by every instance, so at most ten requests run at once.
	 */
	private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);
	 /**
	  * Only onLoginSuccess sets this to true, and only when both ids are present; onFailure sets
	  * it to false.
	  */
	 private boolean s_isLogin = false;
	
	public LoginGameLive() {
	}
	public void onAuthToServer(String productId, String authId, String sdid,
			String ptAccount, String loginName) {
		System.out.println("aaa");
		doAsync(new Request(RequestConstant.login(productId, authId, sdid,
				ptAccount, loginName)) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				Auth auth = JsonUtils.bindData(map.get("data"),
						Auth.class);
				if (auth != null) {
					LoginGameLive.this.onLoginSuccess(auth.getSid(),
							auth.getUserid());
				}
				// The state is set to 10 even when the reply carries no Auth data.
				LoginManager.state = 10;
			}

			@Override
			protected void onFailure() {
				LoginGameLive.this.s_isLogin = false;
				LoginManager.state = 10;
			}
		});

	}

	public void onLoginSuccess(String sid, String userid) {
		// If either id is missing, the login state and GameLive stay unchanged.
		if (sid == null || userid == null) {
			return;
		}

		GameLive.setUserSid(sid);
		GameLive.setUserId(userid);

		GameLive.setLogin(true);
		LoginGameLive.this.s_isLogin = true;
	}

	public boolean isLoginGL() {
		return s_isLogin;
	}

	protected void doAsync(Runnable command) {
		mThreadPool.execute(command);
	}

	public class Request implements Runnable {
		private String method = "get";
		private String uri;
		private ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
		private boolean cancelable;
		private long delayMillis;
		private CacheConfig config = null;

		public Request(String uri, String method,
				ArrayList<NameValuePair> formparams, boolean cancelable,
				long delayMillis) {
			this.uri = uri;
			this.method = method;
			this.formparams = formparams;
			this.cancelable = cancelable;
			this.delayMillis = delayMillis;
		}

		public Request(String uri) {
			// This delegates through the three-argument form, which gives a cancelable GET with no
			// delay.
			this(uri, "get", null);
		}

		public Request(String uri, CacheConfig config) {
			this(uri, "get", null);
			// The config is stored after the delegating constructor has run.
			this.config = config;
		}

		public Request(String uri, String method,
				ArrayList<NameValuePair> formparams) {
			this(uri, method, formparams, true);
		}

		public Request(String uri, String method,
				ArrayList<NameValuePair> formparams, boolean cancelable) {
			this(uri, method, formparams, cancelable, 0L);
		}

		protected void onSuccess(Map<?, ?> map) {
		}

		protected void onFailure() {
		}

		@Override
		public void run() {
			if (delayMillis > 0) {
				try {
					// The sleep runs on the pool thread; an interrupt only cuts the wait short,
					// and the request still goes ahead.
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
				}
			}
			String response = null;
			if (response == null) {
				try {
					// A method other than "get" or "post" leaves response null, which ends in
					// onFailure.
					if (method.equals("get")) {
						response = com.nornetia.gamelive.network.HttpConnecter
								.get(uri);
					} else if (method.equals("post")) {
						response = com.nornetia.gamelive.network.HttpConnecter
								.post(uri, formparams);
					}
				} catch (IOException e) {
					// A server that does not answer fails the request too, so the login goes on.
					onFailure();
					return;
				}
			}

			if (response != null) {
				// A reply that does not start with { and end with } calls neither onSuccess nor
				// onFailure.
				if (response.startsWith("{") && response.endsWith("}")) {
					Map<?, ?> map = JsonUtils.bindDataToModel(response);
					String code = (String) map.get("code");
					// The code is matched by prefix, so both "1000" and "1001" count as success.
					if (code.startsWith("100")) {
						if (config != null) {
						}
						onSuccess(map);
					} else {
						onFailure();
					}
				}
			} else {
				onFailure();
			}
		}
	}
}
