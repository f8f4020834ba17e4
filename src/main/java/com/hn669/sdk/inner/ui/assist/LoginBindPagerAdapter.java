/*
 * Pages through a fixed list of fragments supplied by the caller. The list is copied at
 * construction, so later changes to the caller's list do not reach the pager.
 */
package com.hn669.sdk.inner.ui.assist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoginBindPagerAdapter extends FragmentPagerAdapter {
    
    private static final short DEFAULT_MAX_PAGER_COUNT = 2;

    private final List<Fragment> fragments = new ArrayList<>(DEFAULT_MAX_PAGER_COUNT);

    public LoginBindPagerAdapter(FragmentManager fm, List<Fragment> fs) {
        super(fm);
        fragments.clear();
        fragments.addAll(fs);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end are clamped to the last fragment: with 2 fragments, position 5
        // returns index 1. With an empty list the index is -1 and get throws.
        return fragments.get(Math.min(position, fragments.size() - 1));
    }

}
