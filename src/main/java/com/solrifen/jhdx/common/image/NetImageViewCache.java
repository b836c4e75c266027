/*
 * Keeps decoded bitmaps in memory, keyed by URL and held through soft references so the garbage
 * collector can reclaim them under memory pressure. One shared instance is created lazily, and
 * every method locks on it, so lookups, inserts and clears from several threads never interleave.
 */
package com.solrifen.jhdx.common.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 网络图片的内存缓存(按地址)
 */
public class NetImageViewCache {

	private static NetImageViewCache sInstance;

	private final HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized NetImageViewCache getInstance() {
		if (sInstance == null) {
			sInstance = new NetImageViewCache();
		}
		return sInstance;
	}

	/**
	 * 缓存中是否有可用的图片
	 */
	public synchronized boolean isBitmapExit(String url) {
		return get(url) != null;
	}

	public synchronized Bitmap get(String url) {
		SoftReference<Bitmap> ref = mCache.get(url);
		if (ref != null) {
			Bitmap bitmap = ref.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			// A cleared or recycled bitmap makes the entry stale, so it is dropped and the lookup
			// reports a miss.
			mCache.remove(url);
		}
		return null;
	}

	/**
	 * 放入缓存
	 * 
	 * @param replace
	 *            已有时是否覆盖
	 */
	public synchronized void put(String url, Bitmap bitmap, boolean replace) {
		if (url == null || bitmap == null) {
			return;
		}
		if (replace || get(url) == null) {
			mCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	public synchronized void clear() {
		mCache.clear();
	}
}
