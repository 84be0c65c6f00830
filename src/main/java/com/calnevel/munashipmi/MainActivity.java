/*
 * Builds the start screen's ViewPager with one page per entry of TITLES. Each page's fragment is
 * created by its position, and the tab label comes from the same array at that position.
 */
package com.calnevel.munashipmi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calnevel.munashipmi.fragment.CandidateFragment;
import com.calnevel.munashipmi.fragment.CheckinFragment;
import com.calnevel.munashipmi.fragment.GlanceFragment;
import com.calnevel.munashipmi.fragment.HighlightFragment;
import com.calnevel.munashipmi.fragment.PhotoFragment;

/**
 * The start screen: the five sections as pages with titled tabs.
 */
public class MainActivity extends BaseActivity {

	/**
	 * The order must match getItem's switch: index i titles the fragment created for position i,
	 * so reordering one without the other mislabels tabs.
	 */
	private static final String[] TITLES = { "At a glance", "Candidates", "Highlights", "Photo contest", "Check-in" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter keeps fragments it has created in the FragmentManager, so getItem
		// runs only when a page's fragment is first needed.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0: return new GlanceFragment();
				case 1: return new CandidateFragment();
				case 2: return new HighlightFragment();
				case 3: return new PhotoFragment();
				// getCount limits positions to TITLES.length, so only position 4 reaches this
				// branch.
				default: return new CheckinFragment();
				}
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_main;
	}
}
