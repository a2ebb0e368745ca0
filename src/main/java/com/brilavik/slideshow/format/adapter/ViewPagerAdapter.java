package com.brilavik.slideshow.format.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a ViewPager, each a fragment with the title its tab shows.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * addFragment keeps the two lists in step, so index i of each is page i.
     */
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private final ArrayList<String> mTitleList = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param fragmentManager the manager that holds the pages
     */
    public ViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Adds a page at the end.
     *
     * @param fragment the page
     * @param title    its tab title
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the last page throws IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}
