package com.evdevik.EvdeVik.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 网络图片加载
 * 
 */
public class ImageLoaderUtil {

    private static ImageLoader instance;
    private static DisplayImageOptions     imageOptions;
    private static DisplayImageOptions     headOptions;
    private static AnimateFirstDisplayListener animateFirstListener;
    /**
     * A single static slot: a later loadHead with a listener replaces an earlier one that has not
     * fired yet.
     */
    private static OnHeadLoadedListener onHeadLoadedListener;
    public static interface OnHeadLoadedListener {
    	public void onHeadLoaded(Bitmap bitmap);
    }

    public static void init(Context context) {
        instance = ImageLoader.getInstance();
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "evdevik/Cache");
        DiskCache discCache;
        try {
            // 50 MB and 100 files at most, named by MD5, as the builder below is told.
            discCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            // If the LRU cache cannot be opened, images are still cached on disk in the same
            // directory, only without the size and count limits.
            discCache = new UnlimitedDiskCache(cacheDir);
        }
        // One download thread below normal priority, taking tasks in LIFO order, fetches the most
        // recently requested image first. Decoded images are held in weak references, capped at
        // 480x800 in memory, with one size kept per URI.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context)
                        .memoryCacheExtraOptions(480, 800)
                        .threadPoolSize(1)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                        .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .discCacheFileCount(100) // 缓存的文件数量
                        .discCache(discCache) // 自定义缓存路径
                                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                        .build();
        instance.init(config);
        // RGB_565 uses 2 bytes per pixel instead of 4. A 480x800 image therefore takes 768,000
        // bytes rather than 1,536,000.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image_loading).showImageForEmptyUri(R.drawable.ic_image_loading_fail)
                .showImageOnFail(R.drawable.ic_image_loading_fail).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Config.RGB_565)
                .build();
        
        // Head pictures set no loading placeholder, and show default_headimage for an empty URI or
        // a failure.
        headOptions = new DisplayImageOptions.Builder()
        		.showImageForEmptyUri(R.drawable.default_headimage)
                .showImageOnFail(R.drawable.default_headimage).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Config.RGB_565)
                .build();
        
        animateFirstListener = new AnimateFirstDisplayListener();
    }
    
    /**
     * The listener fires once, on the next load that completes with a bitmap through the shared
     * listener. If another display finishes first, that is a different image.
     */
    public static void loadHead(ImageView imageView, String uri, OnHeadLoadedListener listener) {
    	onHeadLoadedListener = listener;
    	loadHead(imageView, uri);
    }
    
    public static void loadHead(ImageView imageView, String uri) {
    	if(uri != null && uri.startsWith("/"))
    		uri = "file://" + uri;
    	instance.displayImage(uri, imageView, headOptions, animateFirstListener);
    }

    public static void loadImage(ImageView imageView, String uri,int imageId,int imagedeteId) {
    	int defaultImage = R.drawable.ic_image_loading_fail;
    	// A uri that CommonUtil.isNumber accepts is taken as a drawable resource id and set
    	// directly, skipping the loader and its caches.
    	if(CommonUtil.isNumber(uri)){
    		defaultImage = Integer.parseInt(uri);
    		imageView.setImageResource(defaultImage);
    	}else{
    		// a user with no head picture has a null uri, which the loader shows as empty
    		if(uri != null && uri.startsWith("/"))
        		uri = "file://" + uri;
    		// Rebuilt on each call from the caller's ids, where 0 means the default. imageId picks
    		// the loading placeholder, and imagedeteId picks the empty-URI and failure image. For
    		// example, loadImage(v, url, 0, 0) shows ic_image_loading while loading and
    		// ic_image_loading_fail on empty or failure.
    		DisplayImageOptions tempImageOptions  = new DisplayImageOptions.Builder()
            .showImageOnLoading(imageId==0?R.drawable.ic_image_loading:imageId).showImageForEmptyUri(imagedeteId==0?R.drawable.ic_image_loading_fail:imagedeteId)
            .showImageOnFail(imagedeteId==0?defaultImage:imagedeteId).cacheInMemory(true).cacheOnDisc(true)
            .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Config.RGB_565)
            .build();
    		instance.displayImage(uri, imageView,tempImageOptions, animateFirstListener);
    	}
    }

    public static void clear() {
        // Only the memory cache is emptied; files in the disk cache stay.
        instance.clearMemoryCache();
    }
    /**
     * Returns a new blank bitmap of width by height pixels in the given config.
     */
    public static Bitmap getEmptyBitMap(int width, int height,Config config){
        int perPix =  1;
        if(config == Config.ARGB_4444 || config == Config.ARGB_8888){
            perPix = 4 ;
        }else if(config == Config.RGB_565){
            perPix = 2 ;
        }
        int size = width * height * perPix ;
        return Bitmap.createBitmap(width, height, config );
    }
    
    public static Bitmap loadImageSync(String uri) {
    	// uri must not be null, since startsWith is called on it. The call blocks the calling
    	// thread until the image is decoded.
    	if(uri.startsWith("/"))
    		uri = "file://" + uri;
    	return instance.loadImageSync(uri);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of shown URIs spans every load for the life of the process. It
         * gains one entry per distinct URI and is not trimmed here, and contains scans it
         * linearly.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed display of a URI fades in, over 500 ms. Later displays
                // of it, including cache hits, appear at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
                // The pending head listener gets this bitmap and is then cleared, so it fires at
                // most once per loadHead call.
                if (onHeadLoadedListener != null) {
	                onHeadLoadedListener.onHeadLoaded(loadedImage);
	                onHeadLoadedListener = null;
                }
            }
        }
    }
}
