/*
 * Builds each schedule row from a ScheduleObject: the when and where values go into two TextViews,
 * and the HTML detail is wrapped in a styled page and shown in a WebView. The constructor derives
 * a text size H24 from the screen height once. settingWebViewClient then combines H24 with the
 * density values for every row's WebView. Each getView inflates a new row and starts a grow
 * animation on it.
 */
package com.calnevel.munashipmi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.object.ScheduleObject;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends ArrayAdapter<ScheduleObject> {
	Context mContext;
	private ArrayList<ScheduleObject> listObject;
	private int w, h, H24, WLeft;
	private int wl;
	private float scaledDensity;
	private float mDensity;

	
	public ScheduleAdapter(Context context, int resource, List<ScheduleObject> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.listObject = (ArrayList<ScheduleObject>) objects;
		w = mContext.getResources().getDisplayMetrics().widthPixels;
		h = mContext.getResources().getDisplayMetrics().heightPixels;		
		// The 480x800 screen gets a larger ratio: a height of 800 gives round(21.6) = 22, while a
		// 1280-pixel-high screen gets round(30.72) = 31.
		if (w == 480 && h == 800) {
			H24 = (int) Math.round(0.027 * h);
		} else {
			H24 = (int) Math.round(0.024 * h);
		}
		WLeft = 20;
		scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
		mDensity = mContext.getResources().getDisplayMetrics().density;
		
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_schedule, null);
		ViewHolder holder = new ViewHolder();
		holder.time = (TextView) rowView.findViewById(R.id.time);
		holder.place = (TextView) rowView.findViewById(R.id.place);
		holder.desc = (WebView) rowView.findViewById(R.id.desc);

		// The WebView is configured and loaded before the text fields are set; its page renders
		// asynchronously, so the row can show before the HTML appears.
		settingWebViewClient(holder.desc,listObject.get(position).getSchedule_detail());

		holder.time.setText(listObject.get(position).getSchedule_event_when());
		holder.place.setText(listObject.get(position).getSchedule_event_where());
		
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.grow_from_topleft_to_bottomright);
		rowView.startAnimation(animation);
		rowView.setTag(holder);
		return rowView;
	}

	private void settingWebViewClient(WebView webViewContent, String body) {
		String content;
		int size = (int) (H24/ mDensity);
		// wl takes an offset from WLeft by exact screen size: 11 for 800x1280, 10 for 720x1280, 20
		// for 320x480 and 14 for any other size.
		if (w == 800 && h == 1280)
			wl = WLeft-9;
		else if (w == 720 && h == 1280)
			wl = WLeft-10;
		else if (w == 320 && h == 480)
			wl = WLeft;
		else
			wl = WLeft-6;

		// The head ends by opening body, and contentAkhir closes a p, body and html, so the detail
		// HTML sits between them exactly as received.
		String contentAwal = "<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
				"<style type='text/css'>body {font-size: 14px; " +
				"text-align: justify; width: 95%; " +
				" display:block;color:#000000; }" +
				"p" + "{" +
				"margin-left: 0px; margin-right: 0px; line-height:130%; color:#000000;}" +
				" p.image{margin: 0em;} img{max-width: 100%; height: auto ;}iframe{max-width: 100%;}</style><body width='95%' >";
		String contentTengah = body;
		String contentAkhir = "</p></body></html>";
		content = contentAwal + contentTengah + contentAkhir;
		webViewContent.setBackgroundColor(Color.TRANSPARENT);
		webViewContent.clearView();
		// Converts H24 from pixels using scaledDensity; e.g. H24 of 31 at scaledDensity 2.0 gives
		// 15.5, which the int cast turns into 15.
		webViewContent.getSettings().setDefaultFontSize((int) (H24/ scaledDensity));
		webViewContent.setHorizontalScrollBarEnabled(false);
		// Scripts embedded in the detail HTML run, and file URLs can load.
		webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.getSettings().setAllowFileAccess(true);
		webViewContent.setWebViewClient(new WebViewClient() {
		    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		        
		    }
		    public void onPageFinished(WebView view, String url ){
		        
		        
		    }
		     // Loading the URL in the same view and returning true keeps link taps inside this
		     // row's WebView instead of handing them to another app.
		     @Override
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {
		         view.loadUrl(url);
		         return true;
		     }
		});
		// With a null base URL the page resolves against about:blank, so relative links and image
		// paths in the detail have no site to resolve against.
		webViewContent.loadDataWithBaseURL(null, content,
		       "text/html", "utf-8", null);


	}

	public class ViewHolder {
		public TextView time, place;
		public WebView desc;
	}
}
