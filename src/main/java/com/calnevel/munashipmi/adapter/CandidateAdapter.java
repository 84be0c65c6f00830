/*
 * Backs a ViewPager with one page per candidate, showing the name and an image loaded through the
 * supplied ImageLoader and options. Each page has three buttons: profile opens
 * DetailProfileActivity with that candidate's fields, vote passes the candidate's id and name to
 * the KlikTask listener set by the host, and result opens ResultActivity. instantiateItem attaches
 * the inflated view to the pager and returns the view itself as the page key. destroyItem detaches
 * it again.
 */
package com.calnevel.munashipmi.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.calnevel.munashipmi.DetailProfileActivity;
import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.ResultActivity;
import com.calnevel.munashipmi.object.CandidateObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CandidateAdapter extends PagerAdapter {

	Context context;
	ArrayList<CandidateObject> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	KlikTask taskListener;
	private int width,height;

	public CandidateAdapter(Context context, int resource, List<CandidateObject> objects, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		// The caller must pass an ArrayList, or the cast throws; the adapter uses that same list
		// object for every count and lookup.
		this.list = (ArrayList<CandidateObject>) objects;
		this.imageLoader = imageLoader;
		this.options = options;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/**
	 * Must be called before any vote button is tapped, because the vote click calls taskListener
	 * without a null check.
	 */
	public void setTaskListener(KlikTask taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Works because instantiateItem returns the page view itself as its key.
		return v.equals(o);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the view is attached to the pager further down.
		View v = inflater.inflate(R.layout.adapter_candidate, null,false);

		ImageView image = (ImageView) v.findViewById(R.id.image);
		TextView name = (TextView) v.findViewById(R.id.name);
		ImageButton profile = (ImageButton) v.findViewById(R.id.profile);
		ButtonFlat vote = (ButtonFlat) v.findViewById(R.id.vote);
		ButtonFlat result = (ButtonFlat) v.findViewById(R.id.result);

		name.setText(list.get(position).getCandidate_name());
		imageLoader.displayImage(list.get(position).getCandidate_image(), image, options);

		profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailProfileActivity.show(context, 
							list.get(position).getCandidate_pdob(),
							list.get(position).getCandidate_religion(),
							list.get(position).getCandidate_education(),
							list.get(position).getCandidate_career(),
							list.get(position).getCandidate_organization(),
							list.get(position).getCandidate_narrative(),
							list.get(position).getCandidate_name(),
							list.get(position).getCandidate_image(),
							list.get(position).getCandidate_quote());
			}
		});

		vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the id and name are passed on; the host's KlikTask implementation decides
				// what a vote does.
				taskListener.doVote(list.get(position).getCandidate_id(),list.get(position).getCandidate_name());
			}
		});

		result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResultActivity.show(context);
			}
		});

		((ViewPager) container).addView(v, 0);

		// Returned as the key object that isViewFromObject and destroyItem receive.
		return v;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState does nothing, so pages are rebuilt from the list.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public interface KlikTask{
		public void doVote(String id, String name);
	}
}
