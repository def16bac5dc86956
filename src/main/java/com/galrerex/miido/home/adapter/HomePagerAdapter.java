/*
 * Supplies the four tabs of the home screen pager. All four fragments are created once in the
 * constructor, and getItem hands back the same instance for each position, so positions 0 to 3 map
 * to fixed fragments.
 */
package com.galrerex.miido.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galrerex.miido.home.view.HomeFragment;
import com.galrerex.miido.home.view.MiidoHomeFragment;
import com.galrerex.miido.home.view.MyFragment;
import com.galrerex.miido.seed.view.NearbyWebFragment;

/**
 * 首页Tab管理
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Fixed tab count, which must match the cases handled in getItem.
     */
    private final int pageCount = 4;
    private HomeFragment miidoFragment = null;
    private NearbyWebFragment seedFragment = null;
    private MiidoHomeFragment changeDeviceFragment = null;
    private MyFragment deviceOptionFragment = null;

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        miidoFragment = new HomeFragment();
        seedFragment = new NearbyWebFragment();
        changeDeviceFragment = new MiidoHomeFragment();
        deviceOptionFragment = new MyFragment();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passes straight to FragmentPagerAdapter, which reuses a fragment already attached for
        // this position and calls getItem only when none exists.
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int index) {
        Fragment f = null;

        // Any index outside 0 to 3 returns null.
        switch (index) {
            case 0:
                f = miidoFragment;
                break;
            case 1:
                f = seedFragment;
                break;
            case 2:
                f = changeDeviceFragment;
                break;
            case 3:
                f = deviceOptionFragment;
                break;
        }

        return f;
    }
}
