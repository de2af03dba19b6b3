/*
 * Sends a login request on a shared pool of ten threads and records whether it succeeded.
 * onAuthToServer builds a Request whose callbacks run on a pool thread. On success it binds the
 * "data" entry to an Auth, and when both sid and userid are present it passes them to GameLive and
 * sets the login flag. Success and failure both set LoginScreen.state to 10. Request.run can sleep
 * first, then fetches by GET or POST and dispatches on the response's "code" field.
 */
package com.belromex.game.latale.large;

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
	
	private boolean s_isLogin = false;
	/**
	 * This pool is static, so every instance shares the same ten worker threads.
	 */
	private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);
	
	public void onAuthToServer(String productId,String authId,String sdid, String ptAccount, String loginName) {
		Request s_loginRequest = new Request(RequestConstant.login(productId,authId,sdid, ptAccount, loginName)) {
			@Override
			protected void onSuccess(final Map<?, ?> map) {
				final Auth auth = JsonUtils.bindData(map.get("data"), Auth.class);
				if (auth != null) {
					onLoginSuccess(auth.getSid(), auth.getUserid());
				}
				// The state is set to 10 even when the Auth binding returns null, so the screen
				// moves on whatever the result is.
				LoginScreen.state = 10;
			}

			@Override
			protected void onFailure() {
				s_isLogin = false;
				LoginScreen.state = 10;
			}
		};
		doAsync(s_loginRequest);
	}
	
	public void onLoginSuccess(String sid, String userid) {
		// When either value is null, GameLive is not updated and the login flag keeps its previous
		// value.
		if (sid != null && userid != null) {
			GameLive.setUserSid(sid);
			GameLive.setUserId(userid);
			GameLive.setLogin(true);
			s_isLogin = true;
		}
	}
	
	public boolean isLoginGL() {
		return s_isLogin;
	}
	
	protected void doAsync(Runnable command) {
		mThreadPool.execute(command);
	}
	public class Request implements Runnable {
		private String uri;
		private String method = "get";
		private CacheConfig config = null;
		private ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
		private boolean cancelable;
		private long delayMillis;
		
		public Request(String uri, String method,ArrayList<NameValuePair> formparams, boolean cancelable, long delayMillis) {
			this.uri = uri;
			this.method = method;
			this.formparams = formparams;
			this.cancelable = cancelable;
			this.delayMillis = delayMillis;
		}
		
		public Request(String uri) {
			// The constructor chain fills in defaults: GET, null form parameters, cancelable true
			// and no delay.
			this(uri, "get",null);
		}
		
		public Request(String uri, CacheConfig config) {
			this(uri, "get",null);
			this.config = config;
		}
		
		public Request(String uri,String method,ArrayList<NameValuePair> formParams) {
			this(uri, method, formParams, true);
		}
		
		public Request(String uri,String method,ArrayList<NameValuePair> formparams, boolean cancelable) {
			this(uri, method,formparams, cancelable, 0);
		}
		
	
		
		protected void onSuccess(Map<?, ?> map) {
			
		}
		protected void onFailure() {
					
				}
		
		@Override
		public void run() {
			// An interrupt during the delay ends the sleep early, and the request then goes ahead.
			if (delayMillis > 0) {
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e1) {
				}
			}
			
			String response = null;
			
			// 执行获取数据

			if (true) {
				try {
					// A method other than "get" or "post" leaves response null, and that leads to
					// onFailure.
					if(method.equals("get")){
						response = com.nornetia.gamelive.network.HttpConnecter.get(uri);
					}else if(method.equals("post")){
						response = com.nornetia.gamelive.network.HttpConnecter.post(uri,formparams);
					}
				} catch (IOException e) {
					onFailure();
					return;
				}
			}
			if (response != null) {
				// A response not wrapped in braces calls onFailure.
				if (response.startsWith("{") && response.endsWith("}")) {
					Map<?, ?> map = JsonUtils.bindDataToModel(response);
					String code = (String) map.get("code");
					// Any code with the prefix "100" counts as success, for example "1000" or
					// "1003".
					if (code.startsWith("100")) {
						if (config != null) {
						}
						onSuccess(map);
					} else {
						onFailure();
					}
				} else {
					onFailure();
				}
			} else {
				onFailure();
			}
		}

	}
	
}
