package com.nornetia.gamelive.base.list;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.drawable.AdvertView;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.AdvertConfig;
import com.nornetia.gamelive.model.AdvertInfo;
import com.nornetia.gamelive.network.HttpConnecter;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 带广告栏(gl_advert_view)的列表页面
 */
public abstract class BaseAdvertAdapterActivity extends BaseAdapterActivity {

	private AdvertView advertView;

	/**
	 * 取得指定位置的广告与广告设置，下载广告图片后显示
	 *
	 * @param position 广告位置
	 * @param showFoot 是否显示广告的指示栏
	 */
	protected final void setupAdvert(int position, boolean showFoot) {
		advertView = (AdvertView) findViewById(R.id.gl_advert_view);
		advertView.bind(this);
		findViewById(R.id.gl_advert_view_foot).setVisibility(showFoot ? View.VISIBLE : View.GONE);
		sendRequest(new BaseRequest(this, RequestConstant.getAdvertByType(String.valueOf(position))) {
			@Override
			protected void onSuccess(Map map) {
				final ArrayList adverts = (ArrayList) JsonUtil.parseList(map.get("data").toString(), AdvertInfo.class);
				for (Object adv : adverts) {
					String url = ((AdvertInfo) adv).getImageUrl();
					try {
						HttpConnecter.download(new File(StorageDirs.advertDir, FileNameUtil.getFileName(url)), url);
					} catch (Exception ignored) {
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						advertView.setAdverts(adverts);
					}
				});
			}
		});
		sendRequest(new BaseRequest(this, RequestConstant.getAdvertInfo()) {
			@Override
			protected void onSuccess(Map map) {
				final AdvertConfig config = (AdvertConfig) JsonUtil.parseObject(map.get("data").toString(), AdvertConfig.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						advertView.applyConfig(config);
					}
				});
			}
		});
	}
}
