/*
 * Builds one list row per highlight: the title, a photo request with the screen width appended,
 * and a relative label for the posted time such as "5 min ago". Each call inflates a new row and
 * starts a grow animation on it. Tapping a row resets the stored nid_code to "0" and opens
 * HighlightDetailActivity with the title, photo and body.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevel.munashipmi.HighlightDetailActivity;
import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.object.HighlightObject;
import com.calnevel.munashipmi.util.Credential;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HighlightAdapter extends ArrayAdapter<HighlightObject> {
	Context mContext;
	private ArrayList<HighlightObject> listObject;
	private ImageLoader imageloader;
	private DisplayImageOptions option;
	/**
	 * Screen width in pixels, appended to each photo URL as "&w=".
	 */
	private int w;
	/**
	 * Scratch values rewritten by every getView call; they hold only the latest row's values.
	 */
	private String timestamp,dateText2;
	
	private static final int SECOND_MILLIS = 1000;
	private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
	private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	/**
	 * 86,400,000 ms, which still fits in an int.
	 */
	private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
	
	public HighlightAdapter(Context context, int resource,List<HighlightObject> objects, ImageLoader imageLoader, DisplayImageOptions options) {
		super(context, resource, objects);
		this.mContext = context;
		this.listObject = (ArrayList<HighlightObject>) objects;
		this.imageloader = imageLoader;
		this.option = options;
		w = mContext.getResources().getDisplayMetrics().widthPixels;
	}


	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = layoutInflater.inflate(R.layout.adapter_highlight, null);
		ViewHolder holder = new ViewHolder();

		holder.time = (TextView)rowView.findViewById(R.id.time);
		holder.title = (TextView)rowView.findViewById(R.id.title);
		holder.image = (ImageView)rowView.findViewById(R.id.image);
		holder.areasemua = (RelativeLayout) rowView.findViewById(R.id.areasemua);
		
		// An empty photo only hides the view; the loader is still called.
		if(listObject.get(position).getPhoto().equals("")){
			holder.image.setVisibility(View.GONE);
		}else{
			holder.image.setVisibility(View.VISIBLE);
		}
		// For a photo "img?id=5" on a 1080-pixel-wide screen, the request is "img?id=5&w=1080".
		imageloader.displayImage(listObject.get(position).getPhoto()+"&w="+w, holder.image, option);
		holder.title.setText(listObject.get(position).getTitle());
		
		timestamp = listObject.get(position).getPosted_time();
		
		long diffTime;
		// posted_time must be a decimal number, or parseLong throws NumberFormatException.
		long time = Long.parseLong(timestamp);

		// Values below 10^12 are taken as seconds: 1,400,000,000 becomes 1,400,000,000,000 ms.
		if (time < 1000000000000L) { // if timestamp given in seconds, convert to millis
			time *= SECOND_MILLIS;
		}

		long now = System.currentTimeMillis();

		// A time ahead of the device clock (skew) or zero still gets its row, aged "just now".
		if (time > now || time <= 0) {
			time = now;
		}
		diffTime = now - time;
		// Integer division truncates within each band: 130 min (7,800,000 ms) / 3,600,000 gives "2
		// hours ago", 75 min gives "an hour ago", 30 hours gives "yesterday", and 100 hours / 24
		// gives "4 days ago".
		if (diffTime < MINUTE_MILLIS) {
			dateText2 = "just now";
		} else if (diffTime < 2 * MINUTE_MILLIS) {
			dateText2 = "a min ago";
		} else if (diffTime < 50 * MINUTE_MILLIS) {
			dateText2 = (diffTime / MINUTE_MILLIS) + " min ago";
		} else if (diffTime < 90 * MINUTE_MILLIS) {
			dateText2 = "an hour ago";
		} else if (diffTime < 24 * HOUR_MILLIS) {
			dateText2 = (diffTime / HOUR_MILLIS) + " hours ago";
		} else if (diffTime < 48 * HOUR_MILLIS) {
			dateText2 = "yesterday";
		} else {
			dateText2 = (diffTime / DAY_MILLIS) + " days ago";
		}	
		holder.time.setText(dateText2);
		holder.areasemua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value "0" is saved under nid_code before the detail screen opens.
				Credential.saveCredentialData(mContext, "nid_code", "0");
				HighlightDetailActivity.show(mContext, 
						listObject.get(position).getTitle(),
						listObject.get(position).getPhoto(),
						listObject.get(position).getBody());
			}
		});
		
		// Runs on every getView call, so rows animate again when they are scrolled back into view.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_topleft_to_bottomright);
		rowView.startAnimation(animation);
		
		rowView.setTag(holder);
		return rowView;
   }
	
	 /**
	  * Holds references to the row's child views; getView stores it as the row's tag.
	  */
	 public class ViewHolder {
			public TextView time;
			public TextView title;
			public ImageView image;
			public RelativeLayout areasemua;
		}
}
