/*
 * Builds each row of a photo list: every call inflates a fresh row, fills a ViewHolder with the
 * item's caption, like count, user name and photo, and shows the posted time as a relative age
 * such as "5 hours ago". The like button's image follows the item's like flag. Tapping it opens
 * the login screen when no login data is stored. Otherwise it passes the item's nid and like flag
 * to the KlikTask given through setTaskListener.
 */
package com.calnevel.munashipmi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevel.munashipmi.LoginActivity;
import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.object.PhotoObject;
import com.calnevel.munashipmi.util.Credential;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends ArrayAdapter<PhotoObject> {
	ImageLoader imageloader;
	DisplayImageOptions option, option2;
	Context mContext;
	private int w, h;
	private ArrayList<PhotoObject> listObject;

	private static final int SECOND_MILLIS = 1000;
	private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
	private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
	private String timestamp, dateText2;
	KlikTask taskListener;

	/**
	 * Receives the tapped item's nid and its current like flag; the adapter changes no like state
	 * itself.
	 */
	public interface KlikTask {
		public void doKlik(String nid, String likes_by_me);
	}

	/**
	 * Must be set before a logged-in user taps a like button, because the click handler calls
	 * taskListener without a null check.
	 */
	public void setTaskListener(KlikTask listener) {
		this.taskListener = listener;
	}

	public PhotoAdapter(Context context, int resource, List<PhotoObject> objects, ImageLoader imageloader,
			DisplayImageOptions options, DisplayImageOptions option2) {
		super(context, resource, objects);
		this.mContext = context;
		// The cast keeps the caller's list instance, so only an ArrayList can be passed, and
		// getView reads whatever that same list holds at the time.
		this.listObject = (ArrayList<PhotoObject>) objects;
		this.imageloader = imageloader;
		this.option = options;
		this.option2 = option2;
		w = mContext.getResources().getDisplayMetrics().widthPixels;
		h = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so nothing from a
		// previously shown row can carry over.
		View rowView = inflater.inflate(R.layout.adapter_photo_contest, null);
		ViewHolder holder = new ViewHolder();
		holder.time = (TextView) rowView.findViewById(R.id.time);
		holder.ava = (ImageView) rowView.findViewById(R.id.ava);
		holder.caption = (TextView) rowView.findViewById(R.id.caption);
		holder.image = (ImageView) rowView.findViewById(R.id.image);
		holder.like = (TextView) rowView.findViewById(R.id.like);
		holder.name = (TextView) rowView.findViewById(R.id.name);
		holder.buttLike = (ImageButton) rowView.findViewById(R.id.buttLike);

		// Any flag other than "0" shows the liked image; a null flag throws here.
		if (listObject.get(position).getLike_by_me().equals("0"))
			holder.buttLike.setImageResource(R.drawable.button_likephoto_uf);
		else
			holder.buttLike.setImageResource(R.drawable.button_likephoto_f);

		// Appends the screen width in pixels as a w parameter, e.g. a 1080-pixel-wide screen
		// requests "...&w=1080".
		imageloader.displayImage(
				listObject.get(position).getPhoto() + "&w=" + w,
				holder.image, option);
		holder.caption.setText(listObject.get(position).getCaption());
		holder.like.setText(listObject.get(position).getJumlah_like());
		holder.name.setText(listObject.get(position).getUser_name());
		timestamp = listObject.get(position).getPosted_time();
		// A null or non-numeric posted time makes parseLong throw NumberFormatException out of
		// getView.
		long time = Long.parseLong(timestamp);
		// timestamps given in seconds are converted to milliseconds
		if (time < 1000000000000L) {
			// For example, 1700000000 is below 10^12, so it becomes 1700000000000 ms.
			time *= SECOND_MILLIS;
		}

		long now = System.currentTimeMillis();
		// a time ahead of the device clock (skew) or zero still gets its row, aged "just now"
		if (time > now || time <= 0) {
			time = now;
		}
		// After the clamp above diff is never negative, so every row falls into one of the buckets
		// below.
		final long diff = now - time;
		// The buckets are tested in ascending order and the first match wins: 50 minutes
		// (3,000,000 ms) fails the 50-minute test and shows "an hour ago", 5 hours shows "5 hours
		// ago", 30 hours shows "yesterday" and 72 hours shows "3 days ago".
		if (diff < MINUTE_MILLIS) {
			dateText2 = "just now";
		} else if (diff < 2 * MINUTE_MILLIS) {
			dateText2 = "a min ago";
		} else if (diff < 50 * MINUTE_MILLIS) {
			dateText2 = (diff / MINUTE_MILLIS) + " min ago";
		} else if (diff < 90 * MINUTE_MILLIS) {
			dateText2 = "an hour ago";
		} else if (diff < 24 * HOUR_MILLIS) {
			// Integer division truncates, so 23.9 hours prints "23 hours ago".
			dateText2 = (diff / HOUR_MILLIS) + " hours ago";
		} else if (diff < 48 * HOUR_MILLIS) {
			dateText2 = "yesterday";
		} else {
			dateText2 = (diff / DAY_MILLIS) + " days ago";
		}
		holder.time.setText(dateText2);
		holder.buttLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty stored "login_data" value counts as logged out.
				if (Credential.getCredentialData(mContext, "login_data")
						.equals("")) {
					LoginActivity.show(mContext);
				} else {
					// position is captured as final, so the tap reads the item at that index from
					// the list as it is when tapped.
					taskListener.doKlik(
							listObject.get(position).getNid(),
							listObject.get(position).getLike_by_me());
				}

			}
		});
		
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.grow_from_topleft_to_bottomright);
		// The animation runs every time a row is built, including when a row scrolls back into
		// view.
		rowView.startAnimation(animation);
		rowView.setTag(holder);

		return rowView;

	}

	public class ViewHolder {
		public ImageView ava;
		public TextView name, time, caption, like;
		public ImageView image;
		public ImageButton buttLike;
	}

}
