package com.fensano.chinese.main.study.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fensano.chinese.main.study.StudyPageItemFragment;

import java.util.ArrayList;
import java.util.List;

public class StudyPagerAdapter extends FragmentStatePagerAdapter {

    private OnPageSelectedListener listener;

    private List<StudySectionItem> sections;

    private List<Fragment> fragments;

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
        return position >= fragments.size() ? null : fragments.get(position);
    }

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
