/*
 * Feeds a view pager from a follow-up fragment list that the caller owns and changes, and titles
 * each tab with that fragment's first diagnosis. The caller notifies the adapter after each
 * change.
 */
package com.norridex.patient.module.main.follow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FollowUpPagerAdapter extends FragmentStatePagerAdapter {

    private List<FollowUpFragment> fragments;

    public FollowUpPagerAdapter(FragmentManager fm, List<FollowUpFragment> fragments) {
        super(fm);
        // The list is held by reference, so any change the caller makes is seen on the next
        // notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        FollowUpFragment fragment = fragments.get(position);
        return fragment.getFirstDiagnosis();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Only an empty list reports POSITION_NONE, which makes the state adapter drop every page
        // it holds. Otherwise the default keeps pages where they are, so callers empty the list
        // and notify before they refill it.
        return fragments != null && fragments.size() == 0 ? POSITION_NONE : super.getItemPosition(object);
    }
}
