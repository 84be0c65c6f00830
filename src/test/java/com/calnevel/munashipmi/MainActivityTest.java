package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

	@Test(timeout = 60000)
	public void startShowsFiveSections() throws Exception {
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		waitUntil(() -> true);
		System.out.println("First screen: " + texts(activity.getWindow().getDecorView()));
		for (int i = 0; i < 5; i++) {
			pager.setCurrentItem(i);
			waitUntil(() -> true);
		}
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Check-in"));
	}
}
