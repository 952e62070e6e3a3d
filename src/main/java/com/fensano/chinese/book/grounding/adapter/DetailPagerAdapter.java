/*
 * Feeds a prebuilt list of question fragments to a ViewPager: the page count is the list size, and
 * page n is the fragment at index n, returned as it is rather than created on demand.
 */
package com.fensano.chinese.book.grounding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fensano.chinese.book.grounding.ListenerMaterialDetailFragment;

import java.util.ArrayList;

public class DetailPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<ListenerMaterialDetailFragment> fragments;

    public DetailPagerAdapter(FragmentManager fm, ArrayList<ListenerMaterialDetailFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
