/*
 * Screen that lists recommended software for one category, which it takes from the launching
 * intent's flags. onCreate registers a package receiver. If RecommendConstants.softCache already
 * holds a non-empty list for the category, it sends message 1 to PublicSoftWareListHandler;
 * otherwise it starts an AppListTask with a ListLoadCallback. Package install and remove events
 * reload installed-app data through AppUtils and redraw the current adapter. The receiver is
 * unregistered in onDestroy.
 */
package com.quararex.sdw.woa.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.detail2.AppListTask;
import com.quararex.sdw.woa.recommend.receiver.PackageChangeListener;
import com.quararex.sdw.woa.recommend.receiver.PackageInfoReceiver;
import com.quararex.sdw.woa.recommend.util2.AppUtils;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.util.ArrayList;

public class PublicSoftWareListActivity extends Activity implements View.OnClickListener, PackageChangeListener{
    LinearLayout loadingView;
	ListView listView;
    private PackageInfoReceiver receiver;
	/**
	 * Category key for every cache lookup; it stays "0" until onCreate overwrites it.
	 */
	String category = "0";
	/**
	 * Built when the field is initialized, so it exists before onCreate sends any message.
	 */
	Handler handler = new PublicSoftWareListHandler(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}
	
	 /**
     * 包被安装时被调用
     */
    @Override
    public final void onPackageInstalled() {
        // Installed-app data is reloaded before the redraw. The notify is skipped while no adapter
        // is set, which is the case while the list is still loading.
        AppUtils.loadInstalledApps(this);
        if (listView.getAdapter() != null)
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
    
    /**
     * 包被卸载时被调用
     */
    @Override
    public final void onPackageRemoved() {
        AppUtils.loadInstalledApps(this);
        if (listView.getAdapter() != null)
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();        
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The category travels as the intent's flags integer, turned into its decimal string; for
		// example, flags 3 give category "3".
		category =  getIntent().getFlags()+"";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdw_recommend_publicsoftlist_main);
		receiver = new PackageInfoReceiver(this);
        // Paired with the unregisterReceiver call in onDestroy.
        PackageInfoReceiver.register(this, receiver);
		loadingView = (LinearLayout)findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
		Button btn = (Button) findViewById(R.id.back);
		btn.setOnClickListener(this);
		// The cache is keyed by the category string, and a non-empty hit avoids starting
		// AppListTask.
		ArrayList softInfoList = (ArrayList)RecommendConstants.softCache.get("" + category);
		//设置监听器
		listView = (ListView) findViewById(R.id.softlist);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		// A cache hit still builds the list through the handler, so both paths share the message-1
		// code, which runs after onCreate returns.
		if(softInfoList!=null&&softInfoList.size()!=0){
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}else{
			new AppListTask(this,category).execute(new ListLoadCallback(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered, after super.onDestroy has run.
		unregisterReceiver(receiver);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

}
