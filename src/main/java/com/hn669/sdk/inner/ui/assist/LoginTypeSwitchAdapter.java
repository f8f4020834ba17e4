/*
 * Pages between a phone-login fragment at position 0 and an account-login fragment at position 1.
 */
package com.hn669.sdk.inner.ui.assist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hn669.sdk.inner.ui.fragment.AccountLoginFragment;
import com.hn669.sdk.inner.ui.fragment.PhoneLoginFragment;

public class LoginTypeSwitchAdapter extends FragmentPagerAdapter {
    
    private static final short DEFAULT_MAX_PAGER_COUNT = 2;

    /**
     * Static, so every adapter instance shares this array. Each new adapter replaces both entries
     * with fresh fragments.
     */
    private static final Fragment[] fragments = new Fragment[DEFAULT_MAX_PAGER_COUNT];
    
    public LoginTypeSwitchAdapter(FragmentManager fm) {
    	super(fm);
    	fragments[0] = new PhoneLoginFragment();
    	fragments[1] = new AccountLoginFragment();
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0–1 throw ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

}
