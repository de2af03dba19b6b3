/*
 * Serves as a thread's uncaught-exception handler. It logs the throwable and, for the first crash
 * seen, uploads a report with the stack trace, device id, OS type and client version through an
 * asynchronous request. It then waits one second and kills the process. The static send flag is
 * checked and set before the upload, so later crashes skip the report.
 */
package com.nornetia.gamelive.exception;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.log.Logger;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.IMEIUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * function:自定义的UncaughtExceptionHandler
 * 
 *
 *         收集设备参数信息 捕获异常日志，并发送给服务端
 */
public class GameLiveExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类
	private static Boolean send = false;
	private Context act = null;

	public GameLiveExceptionHandler(Context ctx) {
		this.act = ctx;
		// This is read once, at construction time.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.println("exception:" + ex.getMessage());
		// 使用异步发送错误报告
		synchronized (send) {
			// The flag is set before sending, so a crash that happens during the upload does not
			// trigger a second report.
			if (!send) {
				send = true;
				sendCrashReport(ex);
			}
		}
		try {
			// The pause gives the asynchronous upload time to leave before the process dies. An
			// interrupt only cuts the wait short.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}

		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	private void sendCrashReport(Throwable ex) {
		// The message and each frame's text are appended with no separator, so the report is one
		// continuous string. Each frame is also logged on its own.
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append(ex.getMessage());
		StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString());
			Logger.println(elements[i].toString());
		}
		ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>(3);
		formparams.add(new BasicNameValuePair("phone_identifier", IMEIUtil
				.getImei(act)));
		formparams.add(new BasicNameValuePair("error_content", exceptionStr
				.toString()));
		formparams.add(new BasicNameValuePair("phone_os_type", "0"));
		formparams.add(new BasicNameValuePair("client_version", "0.0.1.8"));
		GLRequest request = new GLRequest(RequestConstant.uploadPhoneException(), "post",formparams);

        // The request is fired without waiting, so the handler never learns whether the upload
        // succeeded.
        GLRequestExecutor.doAsync(request);
	}

	/**
	 * 使用Toast提示出错并需要重新登录
	 * 
	 * @return 始终返回true
	 */
	private boolean handleException() {
		// 使用Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				// A newly started thread has no Looper, and Toast needs one. This thread prepares
				// a Looper and then loops, which blocks the thread so the toast can be shown.
				Looper.prepare();
				Toast.makeText(act, R.string.gl_errorandrelogin,
						Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();

		return true;
	}
}
