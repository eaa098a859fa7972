package com.evdevik.EvdeVik.View;

import android.widget.BaseAdapter;

/**
 * PagedView的适配器，每个item是一页
 */
public abstract class PagedAdapter extends BaseAdapter {
}
