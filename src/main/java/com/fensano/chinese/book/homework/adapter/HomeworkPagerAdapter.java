/*
 * Supplies homework pages to a ViewPager from a fragment list given through setFragments, titling
 * each page from the fragment_homework_status string array at the same index. The list starts
 * null, so setFragments must be called before the pager asks for getCount or getItem. The array
 * needs at least as many entries as there are fragments.
 */
package com.fensano.chinese.book.homework.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fensano.chinese.R;

import java.util.List;

public class HomeworkPagerAdapter extends FragmentStatePagerAdapter {
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    private List<Fragment> fragments;// 每个Fragment对应一个Page
    private Context context;

    public HomeworkPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Position 0 takes the first array entry; a position past the array's end throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.fragment_homework_status)[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁 Fragment
    }


}
