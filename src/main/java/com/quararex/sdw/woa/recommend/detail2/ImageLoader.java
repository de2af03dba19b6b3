/*
 * Loads Drawables by URL through a fixed pool of five threads and caches them behind soft
 * references, so the garbage collector may reclaim them under memory pressure. loadDrawable
 * returns a cached Drawable at once. Otherwise it returns null and queues an ImageTask, whose
 * result reaches the callback through an ImageHandler. It must be called on a thread with a
 * Looper.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public final class ImageLoader {

	 // 创建缓存变量
    static HashMap cache = new HashMap();
    
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    
    public static Drawable loadDrawable(final String url,
            final ImageCallback callback) {
        // 如果缓存过就会从缓存中取出数据
        if (cache.containsKey(url)) {
//以URL为Key找出软引用
SoftReference sr=(SoftReference)cache.get(url);
//获取软引用真实的数据
Drawable d=(Drawable)sr.get();
// A cleared soft reference falls through to a new fetch.
if(d!=null)
return d;
}
ImageHandler handler=new ImageHandler(callback, url);
executor.submit(new ImageTask(url,handler));
return null;
}

public static Drawable fetchDrawable(String urlString) {
Drawable d=null;
InputStream is=null;
try{
URL url = new URL(urlString);
is = (InputStream)url.getContent();

//从输入流创建Drawable
d = Drawable.createFromStream(is, "src");
}catch(Exception e){
e.printStackTrace();
}catch(OutOfMemoryError e){
System.gc();
}finally{
if(is!=null){try{is.close();}catch(Exception e){}}
}
return d;
}

}
