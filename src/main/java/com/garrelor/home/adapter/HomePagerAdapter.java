/*
 * Fixed four-page FragmentPagerAdapter: positions 0 to 2 get empty Fragment instances and position
 * 3 gets the device menu.
 */
package com.garrelor.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garrelor.miido.view.MiidoFragment;

/**
 * 老版抽屉首页的四页：电话、消息、轨迹、觅豆。
 * 电话页的功能是标签上的拨号对话框，消息和轨迹在 HomeActivity 里没有自己的页面内容，这三页是空白页；
 * 第四页是设备菜单 MiidoFragment。
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 4;

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position, so each page is normally created once.
        if (position == 3) {
            return new MiidoFragment();
        }
        return new Fragment();
    }
}
