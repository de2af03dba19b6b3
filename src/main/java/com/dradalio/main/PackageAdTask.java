/*
 * Reports a package's action to the server. It reads the app id stored for the receiver's package
 * from a download database on external storage and sends it, Base64-encoded inside action JSON, to
 * the action endpoint. Any reply other than "000" appends the id to the single "act" record kept
 * in the same database.
 */
package com.dradalio.main;

import android.content.Context;

import java.io.File;

final class PackageAdTask implements Runnable {
	private final Context context;
	private DownloadRecord receiver;
	
	PackageAdTask(DownloadRecord receiver, Context context) {
		this.receiver=receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		File dbFile=new File(DeviceInfo.getSdCardPath()+"/JuZiAD/JuZiDown.db");
		// The database is closed before the network request and opened again only if the id must
		// be stored.
		receiver.packageDb=new DownloadDatabase(dbFile);
		String eventRequest=receiver.packageDb.getAppId(receiver.packageName);
		receiver.packageDb.close();
		try{
			if(DeviceInfo.isNetworkAvailable(context)){
				String url=AppConfig2.actionBaseUrl + "/idva/action/" + Base64.encode(DownloadRecord.buildActionJson(eventRequest).toString().getBytes());
				String reply=ApiClient.fetchUrl(url);
				new StringBuilder("ActionRequest = ").append(DownloadRecord.buildActionJson(eventRequest).toString());
				// A null reply throws here, and the catch below only prints it.
				if(reply.equals("000")){
					return;
				}else {
					dbFile=new File(DeviceInfo.getSdCardPath()+"/JuZiAD/JuZiDown.db");
					receiver.database=new DownloadDatabase(dbFile);
					receiver.actionRecord=receiver.database.getFileLength("act");
					if(receiver.actionRecord!=null){
						// Ids are joined with '^'. For example, an existing "a1^a2" plus id "a3"
						// becomes "a1^a2^a3".
						receiver.actionRecord = receiver.actionRecord +"^"+eventRequest;
					}else {
						receiver.actionRecord = eventRequest;
					}
					// Deleting and then inserting replaces the "act" row instead of adding a
					// second one.
					receiver.database.deleteRecord("act");
					receiver.database.insertRecord("act", 0, "0", "0", receiver.actionRecord, "0");
					receiver.database.close();
				}
				new StringBuilder("josn = ").append(url);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
