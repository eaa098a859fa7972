/*
 * Wraps Universal Image Loader in static helpers that show network images in ImageView widgets and
 * load bitmaps synchronously. init configures the shared loader and builds the default display
 * options; the display, load and clear methods all use the loader that init sets, so init must run
 * first. The default options reset the view before loading and honour EXIF orientation, while the
 * getOption1 set waits one second before loading and leaves the view as it is.
 */
package com.evdevik.EvdeVik.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evdevik.EvdeVik.R;

import java.io.File;

public class MImageLoader {
	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;
	private static DisplayImageOptions options1;

	public static void init(Context context) {

		imageLoader = ImageLoader.getInstance();
		// Uses a 4-thread pool below normal priority, LIFO order so the most recently requested
		// image loads first, a disk cache under external storage, and downloads with a 50-second
		// connect timeout and a 100-second read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(500, 500)
				.threadPoolSize(4)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache(3 * 1024 * 1024))
				.memoryCache(new LruMemoryCache(3 * 1024 * 1024))
				.memoryCacheSize(3 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiskCache(new File(Environment
						.getExternalStorageDirectory() + "/demoapp/Cache")))
				.discCacheSize(200 * 1024 * 1024)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 50000, 100000)).build();
		imageLoader.init(config);
		getOption();
	}

	public static void displayImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView, options);
	}
	public static void displayImage2( String uri, ImageView imageView , ImageLoadingListener listene) {
		imageLoader.displayImage(uri, imageView, options,listene);
	}
	public static void displayImage1(String uri, ImageView imageView) {
		imageLoader.displayImage(uri,imageView,getOption1());
	}

	/**
	 * Builds a new options object on every call and replaces the shared one used by displayImage
	 * and displayImage2. Images are cached on disk only and decoded at power-of-two sample sizes
	 * in RGB_565. The same placeholder shows while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions getOption() {

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading((R.drawable.index_item_back))
				.showImageForEmptyUri((R.drawable.index_item_back))
				.showImageOnFail((R.drawable.index_item_back))
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		return options;
	}

	/**
	 * Built on the first call and reused after that. new Handler() binds to the looper of the
	 * calling thread, so the first call must come from a thread that has one, such as the main
	 * thread.
	 */
	public static DisplayImageOptions getOption1() {
		if (options1 == null) {
			options1 = new DisplayImageOptions.Builder()
					.showImageOnLoading((R.drawable.index_item_back))
					.showImageForEmptyUri((R.drawable.index_item_back))
					.showImageOnFail((R.drawable.index_item_back))
					.resetViewBeforeLoading(false)
					.delayBeforeLoading(1000).cacheOnDisk(true)
					.cacheInMemory(false).considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
					.build();
		}
		return options1;
	}

	public static Bitmap loadImageSync(String url) {
		final String BY_FILE = "/";
		if (url.startsWith(BY_FILE)) {
			url = "file://" + url;
		}
		return imageLoader.loadImageSync(url);
	}

	public static void clear() {
		// Empties only the in-memory cache; files in the disk cache stay.
		imageLoader.clearMemoryCache();
	}
}
