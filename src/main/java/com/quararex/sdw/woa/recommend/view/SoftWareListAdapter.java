/*
 * Fills a ListView with rows for recommended apps. Each row shows an icon, name, author,
 * description and a download button. getView reuses row holders and loads icons through
 * AsyncImageLoader. It asks AppUtil whether the app is new, installed or outdated and styles the
 * button to match. It also records that state in Constants.listCategorys under the adapter's tag.
 * Clicking the button passes the state and download details to Downloader.
 */
package com.quararex.sdw.woa.recommend.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.bin.SoftWare;
import com.quararex.sdw.woa.recommend.net.AsyncImageLoader;
import com.quararex.sdw.woa.recommend.net.Downloader;
import com.quararex.sdw.woa.recommend.util.AppUtil;
import com.quararex.sdw.woa.recommend.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class SoftWareListAdapter extends BaseAdapter {
	// 用于保存每条数据的对象
	private ArrayList<SoftWare> mData = null;

	private ListView mListView;
	private Activity activity;
	private AppUtil appUtil;

	private String mTag;

	/**
	 * The list must really be an ArrayList, or the cast throws ClassCastException.
	 */
	public SoftWareListAdapter(String tag, Activity activity, List<SoftWare> AppmessageList) {
		this.mTag = tag;
		this.activity = activity;
		// The list view is looked up in the activity so that image callbacks can later find rows
		// by tag.
		mListView = (ListView) activity.findViewById(R.id.softlist);
		appUtil = new AppUtil(activity.getApplicationContext());

		this.mData = (ArrayList<SoftWare>) AppmessageList;
	}

	/**
	 * Passed to Downloader for every button click. It adds no handling of its own.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int[] counts = new int[20];
	int count = 0;
	boolean[] notFinishs = new boolean[20];

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SoftListItemHolder holder;
		// Rows are inflated only when no recycled view exists; otherwise the holder stored in the
		// view's tag is reused.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.sdw_recommend_softitem, null);
			holder = new SoftListItemHolder();
			holder.softname = (TextView) convertView.findViewById(R.id.softitem);
			holder.appDesc = (TextView) convertView.findViewById(R.id.appDesc);
			holder.appAuthor = (TextView) convertView.findViewById(R.id.appAuthor);
			holder.softicon = (ImageView) convertView.findViewById(R.id.softicon);
			holder.btnDownload = (Button) convertView.findViewById(R.id.downloadbutton);
			convertView.setTag(holder);
		} else {
			holder = (SoftListItemHolder) convertView.getTag();
		}
		
		// Alternating stripes: odd positions use background1 and even positions use background2.
		if(position%2==1){
			convertView.setBackgroundResource(R.drawable.sdw_recommend_softlist_item_background1);
		}else{
			convertView.setBackgroundResource(R.drawable.sdw_recommend_softlist_item_background2);
		}
		final SoftWare soft = (SoftWare) getItem(position);
		String imagepath = soft.getAppIconPath();
		// The full image URL is set as the view's tag, so ImageCallback can find this view later.
		// A recycled row gets a new tag, so a late image for its old URL finds no view and is
		// dropped. A placeholder is shown until the image arrives.
		if (!imagepath.equalsIgnoreCase("")) {
			holder.softicon.setTag(Constants.BASE_IMAGE_URL + imagepath);
			Drawable cachedImage = AsyncImageLoader.loadDrawable(Constants.BASE_IMAGE_URL + imagepath, 
					new ImageCallback(mListView));
			if (cachedImage != null) {
				holder.softicon.setImageDrawable(cachedImage);
			} else {
				holder.softicon.setImageResource(R.drawable.icon);
			}
		} else {
			holder.softicon.setTag(null);
			holder.softicon.setImageResource(R.drawable.icon);
		}

		// 判断应用状态,1未下载，2已安装,3需要升级版本
		final int softstate = appUtil.check(activity.getApplicationContext(),
				soft.getAppPkgName(), soft.getAppPkgVersionName());
		// This assumes the list stored under mTag lines up with mData by position. A missing tag
		// or a shorter list throws here.
		Constants.listCategorys.get("" + mTag).get(position).setSoftstate(softstate);
		if (softstate == 1) {
			holder.btnDownload.setBackgroundResource(R.drawable.sdw_recommend_btn_download_style);
			holder.btnDownload.setTextColor(Constants.DOWNLOAD_TEXT_COLOR);
			holder.btnDownload.setText(R.string.download);
		} else if (softstate == 2) {
			holder.btnDownload.setBackgroundResource(R.drawable.sdw_recommend_btn_background_gray_normal);
			holder.btnDownload.setTextColor(Constants.INSTALLED_TEXT_COLOR);
			holder.btnDownload.setText(R.string.installed);
		} else if (softstate == 3) {
			holder.btnDownload.setBackgroundResource(R.drawable.sdw_recommend_btn_update_style);
			holder.btnDownload.setTextColor(Constants.DOWNLOAD_TEXT_COLOR);
			holder.btnDownload.setText(R.string.update);
		}

		final String appDownloadPath = soft.getAppDownPath();
		final String appDownloadID = soft.getAppid();
		// The listener captures this row's state, path and id at bind time. Each rebind replaces
		// it.
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = appDownloadPath;
				Downloader.checkDownload(softstate, path, mTag, position,
						appDownloadID, activity, handler);
			}
		});

		// update Appauthor
		holder.appAuthor.setTag(soft.getAppid());
		String appAuthorstr = soft.getAppauthor();
		// Text containing any non-letter keeps 12 chars plus "..."; a 30-letter Latin name keeps
		// 23 chars plus "...".
		if (isChinese(appAuthorstr) && appAuthorstr.length() > 12) {
			holder.appAuthor.setText(appAuthorstr.substring(0, 12) + "...");
		} else if (!isChinese(appAuthorstr) && appAuthorstr.length() > 24) {
			holder.appAuthor.setText(appAuthorstr.substring(0, 23) + "...");
		} else {
			holder.appAuthor.setText(appAuthorstr);
		}

		// update softname
		String softnamestr = soft.getAppName();
		// Names are cut to 8 chars, or to 10 for letter-only names. For example, "Calculator" (10
		// letters) is kept whole, and "Calculators" (11) becomes "Calculator...".
		if (isChinese(softnamestr) && softnamestr.length() > 8) {
			holder.softname.setText(softnamestr.substring(0, 8) + "...");
		} else if (!isChinese(softnamestr) && softnamestr.length() > 10) {
			holder.softname.setText(softnamestr.substring(0, 10) + "...");
		} else {
			holder.softname.setText(softnamestr);
		}

		// update desc
		holder.appDesc.setText(soft.getAppDesc());
		return convertView;
	}

	// 字符串中含有非英文字母的字符时视为中文
	public static boolean isChinese(String str) {
		boolean bb = false;
		char[] ch = str.toCharArray();

		for (int i = 0; i < ch.length; i++) {
			if ((ch[i] >= 'a' && ch[i] <= 'z') || (ch[i] >= 'A' && ch[i] <= 'Z')) {
				bb = false;
			} else {
				bb = true;
				break;
			}
		}
		return bb;
	}

	private class ImageCallback implements AsyncImageLoader.ImageCallback {
		ListView listView = null;

		public ImageCallback(ListView list) {
			this.listView = list;
		}

		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			// findViewWithTag compares tags with equals, so the URL string set in getView matches
			// the URL the loader passes back.
			ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
			if (imageViewByTag != null) {
				imageViewByTag.setImageDrawable(imageDrawable);
			}
		}
	}

	/**
	 * Caches the child views of a row so getView skips findViewById on recycled rows.
	 */
	private static class SoftListItemHolder {
		TextView softname;
		TextView appDesc;
		TextView appAuthor;
		ImageView softicon;
		Button btnDownload;
	}
}
