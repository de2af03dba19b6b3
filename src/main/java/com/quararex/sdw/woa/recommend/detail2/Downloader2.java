/*
 * Downloads a recommended app package to the sdwoa folder on external storage and reports each
 * stage to a DownloadListener2. startDownload runs on the caller's thread. It skips names already
 * in RecommendConstants.pendingList and records the name in detailCache under tag and position. It
 * then either opens an already downloaded file in the installer or starts a DownloadStarter
 * thread. download streams the HTTP body into <name>.xxx, which CompletionTask renames after
 * onComplete fires.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.quararex.sdw.woa.recommend.util2.AppUtils;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Downloader2 {
    private  DownloadListener2 listener;
     String fileName;



	public Downloader2(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Takes the last path segment before the last '?' of the URL. When that is blank, it scans the
     * response headers for Content-Disposition, and failing that it uses a random UUID name ending
     * in .tmp.
     */
    private static String resolveFileName(URL url, HttpURLConnection conn) {
        String fileName = null;

        String urlString = url.toString();
        fileName = baseName(urlString.substring(urlString.lastIndexOf('/') + 1, urlString.lastIndexOf('?')));

        if (fileName == null || "".equals(fileName.trim())) {

            for (int i = 0;; i++) {
                String fieldValue = conn.getHeaderField(i);
                if (fieldValue != null) {
                    if ("content-disposition".equals(conn.getHeaderFieldKey(i).toLowerCase())) {
                        // The header value is lowercased before matching, so the returned name is
                        // lowercase and keeps any quotes that followed filename=.
                        Matcher m = Pattern.compile(".*filename=(.*)").matcher(
                                fieldValue.toLowerCase());
                        if (m.find()) {
                            String name = baseName(m.group(1));
                            if (!"".equals(name.trim()))
                                return name;
                        }
                    }
                } else {
                    break;
                }
            }

            fileName = UUID.randomUUID() + ".tmp";
        }

        return fileName;
    }

    /**
     * Drops everything up to the last slash or backslash and maps . and .. to an empty string so
     * callers fall back; a/b\c.apk gives c.apk.
     */
    private static String baseName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String trimmed = base.trim();
        if (".".equals(trimmed) || "..".equals(trimmed))
            return "";
        return base;
    }
    /**
     * 检查SD卡和已下载的文件，文件已存在则打开安装，否则开启线程下载
     * @param widgetState 状态，为2时不下载
     * @param downloadUrl 下载地址
     * @param tag 当前的tag的值
     * @param position 当前列表的位置
     * @param recommendation 推荐参数
     * @param activity 所在的Activity类
     * @param handler 异步处理的handler
     */
    public static void startDownload(int widgetState, String downloadUrl,String tag,int position,String recommendation,Activity activity,Handler handler){
        // The name is the downloadUrl text after its last '/'. It is the pendingList key that
        // stops a second start of the same name while one is running; widgetState 2 does nothing.
        String fileName= downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        if(widgetState!=2){
            if(!RecommendConstants.pendingList.contains(fileName)){
                if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                {
                    RecommendConstants.pendingList.add(fileName);
                    if (RecommendConstants.detailCache.get(""+tag) == null) {
                        // Each tag's array holds at least 20 slots and grows to position+1 when
                        // needed, so any non-negative position fits.
                        String[] str = new String[Math.max(20, position + 1)];
                        str[position] = fileName;
                        RecommendConstants.detailCache.put(""+tag, str);

                    } else {
                        String[] str = (String[]) RecommendConstants.detailCache.get(""+tag);
                        if (str.length <= position)
                            RecommendConstants.detailCache.put(""+tag, str = Arrays.copyOf(str, position + 1));
                        str[position] = fileName;
                    }
                    Environment.getExternalStorageDirectory();
                    // A file already present in sdwoa opens in the installer at once and frees its
                    // pendingList entry; otherwise the download runs on a new thread.
                    if ((String[]) RecommendConstants.detailCache.get(""+tag)!=null
                            &&AppUtils.hasDownloadedFile(((String[]) RecommendConstants.detailCache.get(""+tag))[position])) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/sdwoa/"
                                        + ((String[]) RecommendConstants.detailCache
                                        .get(""+tag))[position]),
                                "application/vnd.android.package-archive");
                        activity.startActivity(intent);
                        RecommendConstants.pendingList.remove(fileName);
                    } else {
                        new Thread(new DownloadStarter(position,  tag, activity, handler, downloadUrl, recommendation)).start();
                    }
                }else{
                    Toast.makeText(activity, "SDCard不存在或者写保护", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Blocks until the transfer ends, so it must run off the UI thread, as it does from
     * DownloadStarter.
     */
    public final void download(String urlString) {
        if (listener != null)
            listener.onStart();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(1000*60);
            conn.setReadTimeout(1000*60);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", urlString);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setDoOutput(false);

            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the server sends no length, and that value goes
                // unchanged to onNameReady, onProgress and onComplete.
                int size = conn.getContentLength();
                fileName = resolveFileName(url, conn);

                final String SDCARD = Environment.getExternalStorageDirectory() + "/sdwoa/";
                File file = new File(SDCARD + fileName+".xxx");
                // If the sdwoa folder does not exist, createNewFile throws and the catch reports
                // onFailed.
                if (!file.exists())
                    file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                InputStream is = null;
                try {
                    is = conn.getInputStream();
                    // onNameReady runs after the body stream opens and before any bytes are read,
                    // so DownloadNotifier has the name and length before progress starts.
                    if (listener != null)
                        listener.onNameReady(size, fileName);
                    byte[] buffer = new byte[1024];
                    int ch;
                    int downloadSize = 0;
                    // Reads up to 1024 bytes per pass and reports the running total after each
                    // write; a 2500-byte body read in full buffers gives totals 1024, 2048 and
                    // 2500.
                    while ((ch = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, ch);
                        downloadSize += ch;
                        if (listener != null)
                            listener.onProgress(downloadSize, size);
                    }
                } finally {
                    try {
                        fos.close();
                    } finally {
                        if (is != null)
                            is.close();
                    }
                }
                if (listener != null)
                    listener.onComplete(size);
            } else {
                listener.onFailed();
            }

        } catch (Exception e) {
            // Any exception, whether from URL parsing, connecting or writing, ends in onFailed,
            // and the partial .xxx file stays on disk.
            listener.onFailed();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

}
