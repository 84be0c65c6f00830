package com.calnevel.munashipmi;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

/**
 * Base of every screen: sets the layout named by getLayoutResource and styles the action bar.
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());
	}

	protected abstract int getLayoutResource();

	/** Shows the icon on the action bar; tapping it goes back. */
	protected void setActionBarIcon(int iconRes) {
		ActionBar bar = getActionBar();
		bar.setIcon(iconRes);
		bar.setHomeButtonEnabled(true);
	}

	/** The activity's title is what the action bar shows. */
	protected void setTitleActionBar(String title) {
		setTitle(title);
	}

	protected void setTxtColorActionBar(int color) {
		SpannableString title = new SpannableString(getTitle());
		title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
		setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
