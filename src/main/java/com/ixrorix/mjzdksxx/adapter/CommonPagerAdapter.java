/*
 * Serves a fixed list of fragments to a ViewPager, with tab titles taken from a parallel array at
 * the same index. The page count comes only from the fragment list, so extra titles are ignored
 * and a missing title yields null.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * description：标题 + Fragment 列表的通用 ViewPager 适配器，标题与 Fragment 按下标一一对应
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments;

    public CommonPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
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
        // A shorter titles array is tolerated: with two fragments and one title, position 1 gets a
        // null label.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
