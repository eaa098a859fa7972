/*
 * Serves pages from a caller-owned list of fragments, plus optional tab titles. The list is not
 * copied, so the pager only sees a new count after the caller calls notifyDataSetChanged.
 */
package com.evdevik.EvdeVik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 分页适配器。页面列表由调用方持有，往里添加后调用 notifyDataSetChanged()。
 * setTitles 给 TabLayout 提供标题，顺序与页面一致。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;
    private List<String> titles;

    public ViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        // Refreshing makes an attached pager, and tabs linked to it, read the titles again.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If there are no titles, or fewer titles than pages, the extra pages get a null title.
        if (titles != null && position < titles.size()) {
            return titles.get(position);
        }
        return null;
    }
}
