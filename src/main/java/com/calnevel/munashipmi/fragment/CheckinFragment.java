/*
 * Shows check-in counts taken from two GET requests to the same service, which differ only in the
 * id parameter. Each resume runs OpenData for id=1 into listItem. Only a successful, non-empty
 * result makes showView start OpenData2, which fetches id=2 into listItem2. OpenData2 then writes
 * the first entry of each list into four text views, so that display step runs only once both
 * requests have succeeded. networkSlow and isNoContent are shared by both tasks, and mTask tracks
 * whichever task is running so onStop can cancel it.
 */
package com.calnevel.munashipmi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.AnalyticsSampleApp;
import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.object.CheckinObject;
import com.calnevel.munashipmi.parse.ParseCheckin;
import com.calnevel.munashipmi.util.Api;
import com.calnevel.munashipmi.util.GetInputStream;
import com.calnevel.munashipmi.util.GetStringFromInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;

public class CheckinFragment extends Fragment {
	/**
	 * Bound in onCreateView; showView2 fills all four from the first entry of each list.
	 */
	private TextView count1, count2, count3, count4;
	private ArrayList<CheckinObject> listItem, listItem2;
	public SharedPreferences prefData;
	private ProgressBarCircularIndeterminate pr;	
	public boolean networkSlow;
	private boolean isNoContent;
	String i;
	private String KEY_DATA;
	private String KEY_DATA2;
	private Api mApi = new Api();
	private AsyncTask<?, ?, ?> mTask = null;

	@Override
	public void onStart() {
		super.onStart();
		Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - Check-in");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_checkin, container,
				false);

		pr = (ProgressBarCircularIndeterminate) v.findViewById(R.id.pr);
		count1 = (TextView) v.findViewById(R.id.count1);
		count2 = (TextView) v.findViewById(R.id.count3);
		count3 = (TextView) v.findViewById(R.id.count4);
		count4 = (TextView) v.findViewById(R.id.count5);
		
		init();
		return v;
	}
	
	@Override
	public void onResume() {
		// Each resume restarts the chain from the first request.
		mTask = new OpenData()
		.execute();
		
		super.onResume();
	}

	public void init() {
		KEY_DATA = "checkin_data";
		KEY_DATA2 = "checkin2_data";
		listItem = new ArrayList<CheckinObject>();
		listItem2 = new ArrayList<CheckinObject>();
		prefData = getActivity().getPreferences(Context.MODE_PRIVATE);
	}
	
	/**
	 * A null stream, IOException or JSONException sets networkSlow; an IllegalStateException is
	 * only printed.
	 */
	public void fetchData() {
		try {
			InputStream is;
			is = postData("https://checkin.example/countcheckin?url=munas&u=YOUR_USERNAME&p=YOUR_PASSWORD&id=1");
			if (is == null) {
				networkSlow = true;
			} else {
				networkSlow = false;
				parsing(is);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			networkSlow = true;
			e.printStackTrace();
		} catch (JSONException e) {
			networkSlow = true;
			e.printStackTrace();
		}
	}

	// Loads the second counter once the first has arrived
	public void showView() {
		mTask = new OpenData2().execute();
	}
	
	/**
	 * Plain GET: all parameters travel in the URL's query string.
	 */
	private InputStream postData(String url) {
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.getInputStream(url);
	}

	/**
	 * A body of exactly "[]" sets isNoContent and keeps the previous listItem, which is the empty
	 * list from init on the first run.
	 */
	private void parsing(InputStream is) throws JSONException, IOException {
				String insStr = GetStringFromInputStream
						.parsingInputStreamToString(is);

				if (insStr.equals("[]")) {
					isNoContent = true;
				} else {
					isNoContent = false;
					ParseCheckin parse = new ParseCheckin();
					parse.fetchingData(insStr);
					listItem = parse.getList();
				}
		
	}
	
	public void fetchData2() {
		try {
			InputStream is;
			is = postData2("https://checkin.example/countcheckin?url=munas&u=YOUR_USERNAME&p=YOUR_PASSWORD&id=2");
			if (is == null) {
				networkSlow = true;
			} else {
				networkSlow = false;
				parsing2(is);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			networkSlow = true;
			e.printStackTrace();
		} catch (JSONException e) {
			networkSlow = true;
			e.printStackTrace();
		}
	}

	/**
	 * Reads index 0 of both lists. It runs only after OpenData2 succeeds, and OpenData2 starts
	 * only after the first request succeeded.
	 */
	public void showView2() {
			
		count1.setText(listItem.get(0).getPeserta());
		count3.setText(listItem.get(0).getPeninjau());
		count2.setText(listItem2.get(0).getPeserta());
		count4.setText(listItem2.get(0).getPeninjau());
	}
	
	private InputStream postData2(String url) {
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.getInputStream(url);
	}

	/**
	 * Same rule as parsing, but it fills listItem2.
	 */
	private void parsing2(InputStream is) throws JSONException, IOException {
				String insStr = GetStringFromInputStream
						.parsingInputStreamToString(is);

				if (insStr.equals("[]")) {
					isNoContent = true;
				} else {
					isNoContent = false;
					ParseCheckin parse = new ParseCheckin();
					parse.fetchingData(insStr);
					listItem2 = parse.getList();
				}
		
	}
	
	/**
	 * First request of the chain; a non-empty result leads to the second.
	 */
	class OpenData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pr.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			fetchData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared first: showView hands mTask the second task, which onStop must still cancel.
			mTask = null;

			if (networkSlow) {
				Toast toast = Toast
						.makeText(
								getActivity(),
								"You have network problem. Check Your network setting",
								Toast.LENGTH_LONG);
				toast.show();
				
			} else {
				if (!isNoContent) {
					showView();
				}
			}
			
		// Runs after showView, whose new task made the spinner visible during its own
		// onPreExecute.
		pr.setVisibility(View.INVISIBLE);
		
		}
	}
	
	/**
	 * Second request; its success triggers the counter display.
	 */
	class OpenData2 extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pr.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			fetchData2();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On failure the counters keep their earlier text.
			if (networkSlow) {
				Toast toast = Toast
						.makeText(
								getActivity(),
								"You have network problem. Check Your network setting",
								Toast.LENGTH_LONG);
				toast.show();
				
			} else {
				if (!isNoContent) {
					showView2();
				}
			}
			pr.setVisibility(View.INVISIBLE);
			// Clears mTask after the final step so onStop no longer cancels a finished task.
			mTask = null;	
			
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels whichever task of the chain is still running.
		mApi.killAsync(mTask);
	}
}
