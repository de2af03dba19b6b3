/*
 * Uncaught-exception handler. When Assembly.sendReportWhenCrash is set, it posts the crash message
 * and stack frames to the service's client-exception endpoint, waits one second and then kills the
 * process. Otherwise it passes the crash to the handler that was the default when this instance
 * was built. The post runs as an HttpRequestTask on TaskExecutor, apart from the crashing thread.
 */
package com.nornetia.gamelive.crash;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nornetia.gamelive.achievement.task.HttpRequestTask;
import com.nornetia.gamelive.achievement.task.TaskExecutor;
import com.nornetia.gamelive.config.Assembly;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.log.Logger;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Static, so only the first crash in the process is reported, even across several instances.
     */
    private static Boolean reportedFlag = Boolean.FALSE;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context = null;

    /**
     * Captures whatever handler is the default at this moment, so construct this instance before
     * registering it as the default.
     */
    public CrashReporter(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void reportException(Throwable t) {
        // The message comes first, then each stack frame appended with no separator; a null
        // message is appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(t.getMessage());
        StackTraceElement[] messages = t.getStackTrace();
        for (int i = 0; i < messages.length; i++) {
            sb.append(messages[i].toString());
            Logger.log(messages[i].toString());
        }
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>(3);
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String deviceId = telephonyMgr.getDeviceId();

        data.add(new BasicNameValuePair("phone_identifier", deviceId));
        data.add(new BasicNameValuePair("error_content", sb.toString()));
        data.add(new BasicNameValuePair("phone_os_type", "0"));

        data.add(new BasicNameValuePair("client_version", "0.0.1.8"));

        String url = Config.DOMAIN + "/misc.php?action=client_exception";
        HttpRequestTask task = new HttpRequestTask(url, "post", data);

        TaskExecutor.execute(task);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        Logger.log("exception:" + ex.getMessage());
        if (!Assembly.sendReportWhenCrash) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            synchronized (reportedFlag) {
                if (!reportedFlag) {
                    reportedFlag = true;
                    reportException(ex);
                }
            }
            // wait to send.
            try {
                // The report is sent asynchronously, so this pause gives it time before the
                // process is killed; an interruption only shortens the wait.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
