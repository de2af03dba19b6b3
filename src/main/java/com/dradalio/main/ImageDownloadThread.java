/*
 * Downloads or resumes a goods image for GoodsImageLoader and stores the bytes in the loader's
 * cache database. It uses the loader's open connection, cache key and Content-Length. The whole
 * transfer runs inside the constructor on the thread that creates the object; run is not
 * overridden, so start adds no work. Like AdLoader's resume logic, it saves the buffer after every
 * chunk with a finish flag, and TheAdVirtualGoods.icnplay stops the loop between chunks.
 */
package com.dradalio.main;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class ImageDownloadThread extends Thread {

	/**
	 * Cached length of the image at the start; it selects the strategy below.
	 */
	private int length = 0;
	/**
	 * Requires loadBitmap to have opened outter.cacheDb and outter.connection and set
	 * contentLength. The cache database is closed before the constructor returns.
	 */
	public ImageDownloadThread(GoodsImageLoader outter) {
		length = outter.cacheDb.getAdLength(outter.fileName).intValue();
		// Example with contentLength 10000: with nothing cached, or 12000 bytes cached, the
		// existing connection is read from byte 0. With 3000 bytes cached, a range request fetches
		// the remaining bytes.
		if (length == 0 || length >= outter.contentLength) {
			try {
				outter.inputStream = outter.connection.getInputStream();
				byte buffer[] = new byte[4096];
				ByteArrayOutputStream temp = new ByteArrayOutputStream();
				// Each read is capped at the bytes still missing, so the buffer stops at
				// contentLength. The loop also ends at end of stream or once icnplay is set.
				while (!TheAdVirtualGoods.icnplay
						&& temp.size() < outter.contentLength
						&& (outter.size = outter.inputStream.read(buffer, 0,
								Math.min(buffer.length, outter.contentLength - temp.size()))) != -1) {
					temp.write(buffer, 0, outter.size);
					byte[] downloaded = temp.toByteArray();
					new StringBuilder("is = ").append(downloaded.length);
					// The whole buffer replaces the record after each chunk and is marked 1 only
					// when complete. An interruption therefore leaves a partial record with flag 0
					// to resume from.
					if (downloaded.length == outter.contentLength) {
						if (outter.cacheDb.getResponsePic(outter.fileName) == null)
							outter.cacheDb.insertGoods(outter.fileName,
									Integer.valueOf(downloaded.length), downloaded, 1);
						else {
							outter.cacheDb.deleteGoods(outter.fileName);
							outter.cacheDb.insertGoods(outter.fileName,
									Integer.valueOf(downloaded.length), downloaded, 1);
						}
					} else
					{
						if (outter.cacheDb.getResponsePic(outter.fileName) == null) {
							outter.cacheDb.insertGoods(outter.fileName,
									Integer.valueOf(downloaded.length), downloaded, 0);
						} else {
							outter.cacheDb.deleteGoods(outter.fileName);
							outter.cacheDb.insertGoods(outter.fileName,
									Integer.valueOf(downloaded.length), downloaded, 0);
						}
					}
				}
				outter.inputStream.close();
			} catch (Exception e) {
				// 下载中断，已下载部分保留在数据库中
			} finally {
				// Releases the loader's connection on every outcome.
				if (outter.connection != null) {
					outter.connection.disconnect();
				}
			}
		} else {
			HttpURLConnection rangeConnection = null;
			try {
				Proxy wap = null;
				if (AppConfig2.deviceInfo.proxyType == 2) {
					wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							"10.0.0.172", 80));
					// The range request goes to the loader's url field, the same image the loader
					// connected to.
					rangeConnection = (HttpURLConnection) new URL(outter.url)
							.openConnection(wap);
				} else if (AppConfig2.deviceInfo.proxyType == 8) {
					wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							"10.0.0.200", 80));
					rangeConnection = (HttpURLConnection) new URL(outter.url)
							.openConnection(wap);
				} else
					rangeConnection = (HttpURLConnection) new URL(outter.url)
							.openConnection();
				rangeConnection.setConnectTimeout(5000);
				rangeConnection.setConnectTimeout(5000);
				// With 3000 of 10000 bytes cached the header is bytes=3000-10000.
				rangeConnection.setRequestProperty("RANGE", "bytes=" + length
						+ "-" + outter.contentLength);
				outter.inputStream = rangeConnection.getInputStream();
				byte buffer[] = new byte[4096];
				byte[] cached = outter.cacheDb.getResponsePic(outter.fileName);
				ByteArrayOutputStream lastResume = new ByteArrayOutputStream();
				// When the server honours the range, the cached prefix comes first so the size
				// check measures the full file.
				if (rangeConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) lastResume.write(cached, 0, cached.length);
				// Starts from the cached prefix when the server answered 206, so with 3000 bytes
				// cached at most 7000 more are read. Otherwise the body is collected from byte 0.
				while (!TheAdVirtualGoods.icnplay
						&& lastResume.size() < outter.contentLength
						&& (outter.size = outter.inputStream.read(buffer, 0,
								Math.min(buffer.length, outter.contentLength - lastResume.size()))) != -1) {
					lastResume.write(buffer, 0, outter.size);
					byte[] downloaded = lastResume.toByteArray();
					new StringBuilder("is = ").append(downloaded.length);
					if (downloaded.length == outter.contentLength) {
						outter.cacheDb.deleteGoods(outter.fileName);
						outter.cacheDb.insertGoods(outter.fileName,
								Integer.valueOf(downloaded.length), downloaded, 1);
					} else {
						outter.cacheDb.deleteGoods(outter.fileName);
						outter.cacheDb.insertGoods(outter.fileName,
								Integer.valueOf(downloaded.length), downloaded, 0);
					}
				}
				outter.inputStream.close();
			} catch (Exception e) {
				// 下载中断，已下载部分保留在数据库中
			} finally {
				// The loader's first connection, which this path never reads, is released along
				// with the range connection.
				if (outter.connection != null) {
					outter.connection.disconnect();
				}
				if (rangeConnection != null) {
					rangeConnection.disconnect();
				}
			}
		}
		// Closed on every path, before loadBitmap makes its own close call.
		outter.cacheDb.close();
	}
}
