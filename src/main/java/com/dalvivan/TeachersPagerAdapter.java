/*
 * Supplies the four teacher pages to the ViewPager in the activity's tab order: 0
 * ClassListFragment, 1 GradeFragment, 2 ReleaseFragment, 3 SeedFragment; the activity's tab
 * indices rely on that order.
 */
package com.dalvivan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.config.BaseFragment;
import com.dalvivan.appraise.view.ClassListFragment;
import com.dalvivan.grade.view.GradeFragment;
import com.dalvivan.release.view.ReleaseFragment;
import com.dalvivan.seed.view.SeedFragment;

public class TeachersPagerAdapter extends FragmentPagerAdapter {
	private final int tabCount = 4;
	private ClassListFragment appraiseFragment = null;
	private GradeFragment gradeFragment = null;
	private ReleaseFragment releaseFragment = null;
	private SeedFragment seedFragment = null;

	/**
	 * All four fragments are created up front; FragmentPagerAdapter calls getItem only for
	 * positions with no fragment already held by the FragmentManager.
	 */
	public TeachersPagerAdapter(FragmentManager mgr) {
		super(mgr);
		appraiseFragment = new ClassListFragment();
		gradeFragment = new GradeFragment();
		releaseFragment = new ReleaseFragment();
		seedFragment = new SeedFragment();
	}

	@Override
	public int getCount() {
		return tabCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/**
	 * getCount limits positions to 0 to 3, so the null returned for any other position is never
	 * requested by the pager.
	 */
	@Override
	public Fragment getItem(int position) {
		BaseFragment targetFragment = null;
		switch (position) {
			case 0: {
				targetFragment = appraiseFragment;
				break;
			}
			case 1: {
				targetFragment = gradeFragment;
				break;
			}
			case 2: {
				targetFragment = releaseFragment;
				break;
			}
			case 3: {
				targetFragment = seedFragment;
				break;
			}
		}
		return targetFragment;
	}
}
