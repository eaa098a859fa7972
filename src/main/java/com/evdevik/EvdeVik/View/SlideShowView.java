/*
 * A ViewPager carousel. Callers fill imageUrls and standimageUrls first. Attaching to a window
 * then builds an adapter with one ImageView per URL and starts a self-reposting runnable that
 * turns the page every four seconds, and detaching stops it. Tapping a page opens
 * PictureOriginalActivity with a URL list and the tapped index.
 */
package com.evdevik.EvdeVik.View;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevik.EvdeVik.activity.PictureOriginalActivity;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 轮播图：显示imageUrls，每4秒翻一页，点击看standimageUrls里的大图
 */
public class SlideShowView extends ViewPager {

    /**
     * Both arrays default to empty, so an unfilled carousel reports zero pages.
     */
    public String[] imageUrls = new String[0];
    public String[] standimageUrls = new String[0];

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.length > 1) {
                // The modulo wraps back to the first page: with 3 images on page 2, (2 + 1) % 3
                // gives 0.
                setCurrentItem((getCurrentItem() + 1) % imageUrls.length);
            }
            // The runnable reposts even when there is nothing to turn, so it keeps running until
            // onDetachedFromWindow removes it.
            postDelayed(this, 4000);
        }
    };

    public SlideShowView(Context context) {
        super(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 地址在构造之后才赋值，所以到这里再建页面
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page is a new ImageView added to the container and returned as its own key,
                // which isViewFromObject compares by identity.
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                MImageLoader.displayImage(imageUrls[position], imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOriginal(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Every attach posts the runnable again; the removal in onDetachedFromWindow keeps a
        // detach followed by a reattach from leaving two copies running.
        postDelayed(nextPage, 4000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private void showOriginal(int position) {
        // standimageUrls is used only when its length matches imageUrls, so the tapped index
        // points at the same picture; otherwise the carousel URLs are sent. Example: 4 carousel
        // images and 3 large ones opens the carousel URLs.
        String[] urls = standimageUrls.length == imageUrls.length ? standimageUrls : imageUrls;
        Intent intent = new Intent(getContext(), PictureOriginalActivity.class);
        intent.putStringArrayListExtra("photolist", new ArrayList<String>(Arrays.asList(urls)));
        intent.putExtra("currentIndex", position);
        getContext().startActivity(intent);
    }
}
