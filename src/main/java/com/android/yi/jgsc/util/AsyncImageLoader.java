/*
 * Loads pictures by address. A soft-reference memory cache answers repeat requests at once;
 * otherwise a background thread downloads to the cache directory, decodes, caches, and posts the
 * bitmap to the main thread. showImage connects this to an ImageView, with a tag check against
 * recycled views.
 */
package com.android.yi.jgsc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.yi.jgsc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载图片：下载到缓存目录（文件名与 Utils.createBitmap 相同），再由 Utils.createBitmap 解码
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure. The concurrent map
	 * is written by download threads and read on the main thread.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}

	public Bitmap loadImageBitmap(final Context context, final String imageUrl, final ImageCallback callback) {
		SoftReference<Bitmap> ref = imageCache.get(imageUrl);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(context, imageUrl);
				if (bitmap != null) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(bitmap, imageUrl);
						}
					});
				}
			}
		}.start();
		// A miss returns null, and the callback then runs only if the download succeeds.
		return null;
	}

	/** 列表和推广图中的图片：先显示默认图，加载完成时该控件仍对应这个地址才显示 */
	public void showImage(Context context, final ImageView view, String url) {
		// The tag holds the latest address, so a late result for an earlier address is dropped.
		view.setTag(url);
		Bitmap bitmap = loadImageBitmap(context, url, new ImageCallback() {
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if (imageUrl.equals(view.getTag())) {
					view.setImageBitmap(imageBitmap);
				}
			}
		});
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.photo_default);
		}
	}

	private static Bitmap download(Context context, String url) {
		File file = new File(context.getCacheDir(), url.substring(7).replace("/", "-"));
		try {
			if (!file.exists()) {
				// Writing to a temporary file and renaming it keeps a partial download from being
				// read as complete.
				File tmp = new File(file.getPath() + ".tmp");
				FileOutputStream out = new FileOutputStream(tmp);
				out.write(NetWorkUtils.read(url));
				out.close();
				tmp.renameTo(file);
			}
		} catch (Exception e) {
			MLog.i("图片下载失败: " + url + " " + e);
			return null;
		}
		return Utils.createBitmap(context, url);
	}
}
