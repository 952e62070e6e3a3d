/*
 * Pages through a list of sections, with one StudyPageItemFragment each, all created up front in
 * the constructor. Each fragment reports a chosen section uid through the OnPageSelectedListener
 * given to the constructor. The fragments list matches the sections list by position.
 * instantiateItem keeps that list pointing at the fragment the pager actually shows, so
 * updateSection rebinds the right one.
 */
package com.fensano.chinese.main.study.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fensano.chinese.main.study.StudyPageItemFragment;

import java.util.ArrayList;
import java.util.List;

public class StudyPagerAdapter extends FragmentStatePagerAdapter {

    private OnPageSelectedListener listener;

    private List<StudySectionItem> sections;

    private List<Fragment> fragments;

    /**
     * items must not be null. Its size fixes the page count, because the fragments list is only
     * ever changed in place after this.
     */
    public StudyPagerAdapter(FragmentManager fm, List<StudySectionItem> items, OnPageSelectedListener listener) {
        super(fm);
        this.sections = items;
        this.listener = listener;
        fragments = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            StudyPageItemFragment fragment = (StudyPageItemFragment) StudyPageItemFragment.newInstance(sections.get(i));
            fragment.setSectionSelectListener(new StudyPageItemFragment.StudySectionSelectListener() {
                @Override
                public void onSectionSelected(int uid) {
                    if (StudyPagerAdapter.this.listener != null) {
                        StudyPagerAdapter.this.listener.onPageSelected(uid);
                    }
                }
            });
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end gives null instead of throwing.
        return position >= fragments.size() ? null : fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a re-creation the pager hands back the fragment it restored, not the one built
        // here: that one takes the held fragment's place and its listener.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment != fragments.get(position)) {
            ((StudyPageItemFragment) fragment).setSectionSelectListener(((StudyPageItemFragment) fragments.get(position)).getSectionSelectListener());
            fragments.set(position, fragment);
        }
        return fragment;
    }

    /**
     * Finds the page whose section has the same uid, stores the new section there and rebinds that
     * page's fragment. Only the first match is changed, and an unknown uid changes nothing.
     */
    public void updateSection(StudySectionItem section) {
        int pos = -1;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getUid() == section.getUid()) {
                pos = i;
                sections.set(i, section);
                break;
            }
        }

        if (pos >= 0 && pos < fragments.size()) {
            StudyPageItemFragment fragment = (StudyPageItemFragment) fragments.get(pos);
            if (fragment != null) {
                fragment.bindSection(section);
            }
        }
    }

    public interface OnPageSelectedListener {

        void onPageSelected(int uid);
    }

}
