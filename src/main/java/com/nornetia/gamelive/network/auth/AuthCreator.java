/*
 * Builds a request signature: the current time in milliseconds becomes the seed, is appended to
 * the game secret key, and the result is passed through FileNameUtil.hash twice.
 */
package com.nornetia.gamelive.network.auth;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.util.FileNameUtil;

import java.util.Date;

/**
 *  鉴权方法类
 *
 */
public class AuthCreator{

	public static AuthProvider create() {
	    AuthProvider authProvider = new AuthProvider();
	    
		Date currentDate = new Date();
		String timeSeed = String.valueOf(currentDate.getTime());
		String skey = GameLive.getSecretKey() + timeSeed;
		// The second hash is applied to the first hash's output, not to the raw key plus seed.
		skey = FileNameUtil.hash(FileNameUtil.hash(skey));
		
		authProvider.setSeed(timeSeed);
		authProvider.setSkey(skey);
		
		return authProvider;
	}
}
