package com.dradalio.main;

import android.content.DialogInterface;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private TaskTouchListener touchListener;
    private final int position;

    DeleteConfirmListener(TaskTouchListener touchListener, int position) {
        this.touchListener = touchListener;
        this.position = position;
    }

	public final void onClick(DialogInterface dialog, int which) {
        if (ApkDownloader.isDownloading) {
            if (ApkDownloader.connection != null)
                ApkDownloader.connection.disconnect();
            ApkDownloader.isDownloading = false;
        }
        try{
            String path = new StringBuilder(String.valueOf(DeviceInfo.getSdCardPath()))
            .append("/JuZiDownloads/").append(AppConfig2.appId).append("/")
            .append(touchListener.downLing.apkNames[position])
            .append((touchListener.downLing.statuses[position].equals("已完成")) ? "" : ".temp").toString();
            File file = new File(path);
    		if (file.exists()) {
    			file.delete();
            }
    		
    		path = new StringBuilder(String.valueOf(DeviceInfo.getSdCardPath()))
            .append("/JuZiDownloads/").append(AppConfig2.appId).append("/")
            .append(touchListener.downLing.apkNames[position]).toString();
    		File apk = new File(path);
    		if (apk.exists()) {
    			apk.delete();
            }
            touchListener.downLing.loadDownloads();
            touchListener.downLing.adapter.notifyDataSetChanged();
        }catch(Exception exception){
        	exception.printStackTrace();
        }
    }
}
