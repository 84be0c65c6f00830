/*
 * Builds one row per vote candidate, showing the name, the vote count and an image loaded by the
 * supplied ImageLoader with the given options. Each call inflates a new row, colors its line area
 * by position for the first four rows and starts a grow animation.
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

import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.object.VoteCandidateObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VoteAdapter extends ArrayAdapter<VoteCandidateObject> {
	Context mContext;
	private ArrayList<VoteCandidateObject> listObject;
	ImageLoader imageloader;
	DisplayImageOptions options;

	public VoteAdapter(Context context, int resource,
			List<VoteCandidateObject> objects, ImageLoader image, DisplayImageOptions option) {
		super(context, resource, objects);
		this.mContext = context;
		// The cast keeps the caller's list instance, which must be an ArrayList or the constructor
		// throws ClassCastException.
		this.listObject = (ArrayList<VoteCandidateObject>) objects;
		this.imageloader = image;
		this.options =option;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		// convertView is ignored, so every row is freshly inflated.
		View rowView = inflater.inflate(R.layout.adapter_candidate2, null);
		ViewHolder holder = new ViewHolder();
		
		holder.name = (TextView) rowView.findViewById(R.id.name);
		holder.count = (TextView) rowView.findViewById(R.id.count);
		holder.ava = (ImageView) rowView.findViewById(R.id.ava);
		holder.line = (RelativeLayout) rowView.findViewById(R.id.arealine);
		
		// Only positions 0 to 3 get a color; position 4 and beyond keep the layout's own
		// background. Because rows are never reused, no color from another position carries over.
		if(position == 0)
			holder.line.setBackgroundResource(R.color.blue);
		else if(position == 1)
			holder.line.setBackgroundResource(R.color.hijau);
		else if(position == 2)
			holder.line.setBackgroundResource(R.color.kuningtua);
		else if(position == 3)
			holder.line.setBackgroundResource(R.color.red);
		
		holder.name.setText(listObject.get(position).getName());
		holder.count.setText(listObject.get(position).getVote_count());
		// The image loader fetches and sets the picture itself, so the row can appear before its
		// image does.
		imageloader.displayImage(listObject.get(position).getImage(), holder.ava, options);
		
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.grow_from_topleft_to_bottomright);
		rowView.startAnimation(animation);
		rowView.setTag(holder);
		return rowView;

	}

	public class ViewHolder {
		public ImageView ava;
		public TextView name,count;
		public RelativeLayout line;
	}

}
