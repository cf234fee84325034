/*
 * Supplies the fragments for a two-page tab pager: position 0 builds a new ReceivedFragment and
 * position 1 a new SentFragment, with the page count set by the caller.
 */
package com.fensalin.cleaner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fensalin.cleaner.fragments.ReceivedFragment;
import com.fensalin.cleaner.fragments.SentFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    int tabCount;

    public TabPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        tabCount = count;
    }

    @Override
    public int getItemPosition(Object object) {
        // no fixed position, so pages are recreated on refresh
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int pos) {
        // Any position other than 0 or 1 returns null, so the count given to the constructor must
        // not exceed 2.
        Fragment fragment = null;
        switch (pos) {
            case 0:
                fragment = new ReceivedFragment();
                break;
            case 1:
                fragment = new SentFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
