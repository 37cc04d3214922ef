package com.tallator.wifi.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tallator.wifi.R;
import com.tallator.wifi.ui.fragment.LocalFragment;
import com.tallator.wifi.ui.fragment.RestoredFragment;

/**
 * The main screen's two tabs: 0 the device's networks, 1 the restored ones.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TITLE_IDS = {R.string.tab_local, R.string.tab_restored};
    private Activity mActivity;

    public MainPagerAdapter(Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new LocalFragment() : new RestoredFragment();
    }

    @Override
    public int getCount() {
        return TITLE_IDS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mActivity.getString(TITLE_IDS[position]);
    }
}
