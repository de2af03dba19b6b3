/*
 * Turns a request's outcome into a boolean: both server success and server failure are delivered
 * through callback.onSuccess, as true or false, so the callback's onFailure is not called here.
 */
package com.nornetia.gamelive.api.util;

import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;

import java.util.Map;

public class GLResultInvoker {

	public static void invokeForResult(final GLBooleanCB callback, String uri) {

		GLRequestExecutor.doAsync(new GLRequest(uri) {

			protected void onSuccess(Map<?, ?> resp) {
				callback.onSuccess(true);
			}

			protected void onFailure(Map<?, ?> resp) {
				callback.onSuccess(false);
			}
		});
	}

}
