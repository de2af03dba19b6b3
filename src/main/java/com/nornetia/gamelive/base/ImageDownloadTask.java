package com.nornetia.gamelive.base;

import java.io.File;

/**
 * 下载一张图片到file，成功后让页面刷新(消息1)
 */
public class ImageDownloadTask extends BaseActivity.Download {

	public ImageDownloadTask(BaseActivity activity, File file, String url) {
		activity.super(file, url);
	}
}
